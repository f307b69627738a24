// Stands in for the material server: pipNewClient/getTypeList, getMaterialList, getTypeMaterialList,
// getMaterial (DESede-encrypted JSON bodies, as the app sends them), the did music picker's
// musicClient/getMusicTypeList.htm and getMusics.htm (DESede bodies under the did key; the songs are
// HIFIVE tracks, music_type 5, whose sound comes from MusicServer), media/api/v2/config (with
// type=homeTopAdvert: the home banners),
// without it: the config and the operation promos as advertlist), appMagicCutApi/v1.0.4/themePackage,
// homeTab, homeListByTab and themeInfo, materialOperationClient/getHomeTopAdvert.htm and the did
// text editor's fontClient/getFonts.htm, all served from a small data file (stubs/data/materials.json).
// Media paths in the file are served as placeholder images, one solid colour per name; a ".wav"
// media path is served as a tone (tone()), a template's ".json" config address as its config from
// the file's templateConfigs, and a path naming a file beside the data file (the fonts, the
// motion-control template's video) as that file (with ".zip" added: that file zipped, as material
// packages come). The data file's Portrait group offers a motion-control, a videofaceswap and a
// changefacevideo template.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class MaterialServer {
    /** The app's key for its DESede bodies (the placeholder the code holds, x_2.appKeySecret). */
    private static final String APP_KEY = "YOUR_APP_KEY_SECRET_24B_";
    /** The did material requests' key (beldarex HttpUtils.sendPostPrivateKey: the placeholder public key in Base64, padded to 24). */
    private static final String DID_KEY = "WU9VUl9QVUJMSUNfS0VZXXXX";

    private final HttpServer server;
    private final JsonObject data;
    private final java.io.File dataDir;
    private final Gson gson = new Gson();

    public MaterialServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        dataDir = new java.io.File(dataFile).getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    /** Base URL to give -Dquickart.material.url. */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            java.io.File file = new java.io.File(dataDir, path.replaceFirst("^media/", ""));
            if (path.startsWith("media/") && path.endsWith(".wav")) {
                out = tone();
                type = "audio/wav";
            } else if (path.startsWith("media/") && path.endsWith(".json")) {
                // a template's config: its entry in templateConfigs (none: not found)
                JsonElement config = data.getAsJsonObject("templateConfigs").get(path);
                if (config == null) status = 404;
                out = (config == null ? "{}" : gson.toJson(config)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("media/") && !path.contains("..") && file.isFile()) {
                out = Files.readAllBytes(file.toPath());
                type = "application/octet-stream";
            } else if (path.startsWith("media/") && !path.contains("..") && path.endsWith(".zip")
                    && new java.io.File(file.getPath().replaceFirst("\\.zip$", "")).isFile()) {
                // a material package (a font's down_zip_url): the file beside the data file, zipped
                java.io.File packed = new java.io.File(file.getPath().replaceFirst("\\.zip$", ""));
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
                    z.putNextEntry(new java.util.zip.ZipEntry(packed.getName()));
                    z.write(Files.readAllBytes(packed.toPath()));
                }
                out = zip.toByteArray();
                type = "application/zip";
            } else if (path.startsWith("media/") && !path.equals("media/api/v2/config")) {
                out = placeholder(path);
                type = "image/png";
            } else {
                out = gson.toJson(route(path, ex, body)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            out = ("{\"retCode\":0,\"retMsg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonObject route(String path, HttpExchange ex, byte[] body) throws Exception {
        if (path.startsWith("pipNewClient/")) {
            JsonObject p = JsonParser.parseString(new String(decrypt(body), StandardCharsets.UTF_8)).getAsJsonObject();
            String localType = str(p, "localType");
            JsonObject r = ok();
            switch (path) {
                case "pipNewClient/getTypeList.html":
                    r.add("typeList", filter(data.getAsJsonArray("types"), localType, null));
                    return r;
                case "pipNewClient/getMaterialList.html":
                    r.addProperty("resource_url", url());
                    r.add("materiallist", page(filter(data.getAsJsonArray("materials"), localType, str(p, "typeId")),
                            num(p, "startId"), num(p, "pageNum")));
                    return r;
                case "pipNewClient/getTypeMaterialList.html": {
                    JsonArray types = new JsonArray();
                    for (JsonElement t : filter(data.getAsJsonArray("types"), localType, null)) {
                        JsonObject type = t.getAsJsonObject().deepCopy();
                        type.add("materiallist", page(filter(data.getAsJsonArray("materials"), localType,
                                str(type, "typeId")), num(p, "startId"), num(p, "pageNum")));
                        types.add(type);
                    }
                    r.addProperty("resource_url", url());
                    r.add("typeList", types);
                    return r;
                }
                case "pipNewClient/getMaterial.html":
                    for (JsonElement m : data.getAsJsonArray("materials")) {
                        if (str(m.getAsJsonObject(), "materialId").equals(str(p, "materialId"))) {
                            // relative addresses in the app's model are read against resource_url
                            r.addProperty("resource_url", url());
                            r.add("material", withUrls(m.getAsJsonObject()));
                            return r;
                        }
                    }
                    return fail("no such material");
                default:
                    return fail("unknown function");
            }
        }
        if (path.equals("media/api/v2/config")) {
            // The home banners come from this path with type=homeTopAdvert (TemplateRepository.getBannerList).
            String query = ex.getRequestURI().getQuery();
            if (query != null && java.util.Arrays.asList(query.split("&")).contains("type=homeTopAdvert")) {
                JsonArray list = new JsonArray();
                for (JsonElement b : data.getAsJsonArray("banners")) list.add(withUrls(b.getAsJsonObject()));
                JsonObject r = ok();
                r.add("advertlist", list);
                return r;
            }
            // without a type: the config and the operation promos the main screen shows
            JsonObject r = ok();
            r.add("data", data.getAsJsonObject("config"));
            JsonArray promos = new JsonArray();
            for (JsonElement o : data.getAsJsonArray("operations")) promos.add(withUrls(o.getAsJsonObject()));
            r.add("advertlist", promos);
            return r;
        }
        if (path.equals("appMagicCutApi/v1.0.4/themePackage")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            JsonArray list = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("themePackages")) {
                if (str(t.getAsJsonObject(), "apiType").equals(form.getOrDefault("type", ""))) list.add(withUrls(t.getAsJsonObject()));
            }
            int pageNo = Math.max(1, parse(form.get("currentPage"), 1));
            int size = Math.max(1, parse(form.get("showCount"), 20));
            JsonObject d = new JsonObject();
            d.addProperty("totalSize", list.size());
            JsonArray paged = page(list, (pageNo - 1) * size, size);
            d.addProperty("size", paged.size());
            d.add("themePackageList", paged);
            JsonObject r = ok();
            r.add("data", d);
            return r;
        }
        if (path.equals("appMagicCutApi/v1.0.4/homeTab") || path.equals("appMagicCutApi/v1.0.4/themeInfo")) {
            // homeTab: the theme package of packageId, its themes being the home tabs; themeInfo: the theme of themeId
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            boolean tabs = path.endsWith("homeTab");
            for (JsonElement t : data.getAsJsonArray("themePackages")) {
                JsonObject pkg = t.getAsJsonObject();
                if (tabs) {
                    if (str(pkg, "themePackageId").equals(form.getOrDefault("packageId", ""))) return okData(withUrls(pkg));
                    continue;
                }
                for (JsonElement theme : pkg.getAsJsonArray("themeList")) {
                    if (str(theme.getAsJsonObject(), "themeId").equals(form.getOrDefault("themeId", ""))) return okData(withUrls(theme.getAsJsonObject()));
                }
            }
            return fail(tabs ? "no such package" : "no such theme");
        }
        if (path.equals("appMagicCutApi/v1.0.4/homeListByTab")) {
            // the materials of the tab (their type), a page of showCount from currentPage 1
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            JsonArray list = filter(data.getAsJsonArray("materials"), "", form.getOrDefault("tabId", ""));
            int size = Math.max(1, parse(form.get("showCount"), 20));
            JsonArray paged = page(list, (Math.max(1, parse(form.get("currentPage"), 1)) - 1) * size, size);
            JsonObject d = new JsonObject();
            d.addProperty("totalSize", list.size());
            d.addProperty("size", paged.size());
            d.add("materialList", paged);
            return okData(d);
        }
        if (path.equals("materialOperationClient/getHomeTopAdvert.htm")) {
            JsonArray list = new JsonArray();
            for (JsonElement b : data.getAsJsonArray("banners")) list.add(withUrls(b.getAsJsonObject()));
            JsonObject r = ok();
            r.add("advertList", list);
            return r;
        }
        // the did requests' paths: the API version ("1.0.1") then the function
        String music = path.replaceFirst("^[0-9.]+/+", "");
        if (music.startsWith("musicClient/")) {
            JsonObject p = JsonParser.parseString(new String(decrypt(body, DID_KEY), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject r = ok();
            r.addProperty("nextStartId", 0);
            if (music.equals("musicClient/getMusicTypeList.htm")) {
                JsonArray types = new JsonArray();
                for (JsonElement t : data.getAsJsonArray("musicTypes")) types.add(withUrls(t.getAsJsonObject()));
                r.add("musicTypelist", types);
                return r;
            }
            if (music.equals("musicClient/getMusics.htm")) {
                // icons are relative to resource_url, which the app puts in front of them
                JsonArray songs = new JsonArray();
                for (JsonElement m : data.getAsJsonArray("musics")) {
                    if (str(m.getAsJsonObject(), "type_id").equals(str(p, "typeId"))) songs.add(m);
                }
                // startId is the index of the first song (the nextStartId of the page before); past the end, none
                JsonArray rest = page(songs, num(p, "startId"), 0);
                r.addProperty("nextStartId", num(p, "startId") + rest.size());
                r.addProperty("resource_url", url());
                r.add("materiallist", rest);
                return r;
            }
        }
        if (music.equals("fontClient/getFonts.htm")) {
            // the text editor's downloadable fonts; each down_zip_url is a font file beside the data file
            decrypt(body, DID_KEY);
            JsonObject r = ok();
            JsonArray fonts = new JsonArray();
            for (JsonElement f : data.getAsJsonArray("fonts")) fonts.add(withUrls(f.getAsJsonObject()));
            r.addProperty("resource_url", url());
            r.addProperty("nextStartId", 0);
            r.add("materiallist", fonts);
            return r;
        }
        return fail("unknown path " + path);
    }

    private JsonArray filter(JsonArray items, String localType, String typeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (!localType.isEmpty() && !localType.equals(str(o, "localType"))) continue;
            if (typeId != null && !typeId.isEmpty() && !typeId.equals(str(o, "typeId"))) continue;
            out.add(withUrls(o));
        }
        return out;
    }

    /** startId is the index of the first item, pageNum the page size (0 or less: all). */
    private static JsonArray page(JsonArray items, int start, int size) {
        JsonArray out = new JsonArray();
        int end = size <= 0 ? items.size() : Math.min(items.size(), start + size);
        for (int i = Math.max(0, start); i < end; i++) out.add(items.get(i));
        return out;
    }

    /** Relative media paths in the data file become URLs of this server. */
    private JsonObject withUrls(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsString().startsWith("media/")) c.addProperty(e.getKey(), url() + v.getAsString());
            else if (v.isJsonArray()) {
                JsonArray arr = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) arr.add(x.isJsonObject() ? withUrls(x.getAsJsonObject()) : x);
                c.add(e.getKey(), arr);
            }
        }
        return c;
    }

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** A song for a ".wav" media path: 20 s of 8 kHz mono 16-bit PCM, a 440 Hz tone, then silence from 10 s. */
    public static byte[] tone() {
        int rate = 8000, samples = rate * 20;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort(i < samples / 2 ? (short) (12000 * Math.sin(2 * Math.PI * 440 * i / rate)) : 0);
        return b.array();
    }

    private static byte[] decrypt(byte[] body) throws Exception {
        return decrypt(body, APP_KEY);
    }

    private static byte[] decrypt(byte[] body, String key) throws Exception {
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return c.doFinal(body);
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", 1);
        return r;
    }

    private static JsonObject okData(JsonElement d) {
        JsonObject r = ok();
        r.add("data", d);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", 0);
        r.addProperty("retMsg", msg);
        return r;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k) { return parse(str(o, k), 0); }

    private static int parse(String s, int def) {
        try { return Integer.parseInt(s); } catch (Exception e) { return def; }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        MaterialServer s = new MaterialServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/data/materials.json");
        s.start();
        System.out.println(s.url());
    }
}
