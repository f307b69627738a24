// Stands in for the AI generation server and its storage bucket. It cannot generate anything: it
// checks each job's signed, RSA-encrypted parameters (with its own key pair, whose public key the
// app is given through -Dquickart.ai.publicKey), keeps the uploaded input, answers 409 to the
// first polls of v5/downLoad/{key} and then the URL of a result made from the input (an image
// mirrored left to right, other data as sent). Bucket uploads go to presigned PUT addresses.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class AiServer {
    /** Polls answered 409 before a job is done. */
    public static final int POLLS_BEFORE_DONE = 2;

    private static final class Job {
        final String action;
        final byte[] input;
        final String type;
        int polls;
        boolean cancelled;

        Job(String action, byte[] input, String type) {
            this.action = action;
            this.input = input;
            this.type = type;
        }
    }

    private final HttpServer server;
    private final KeyPair keys;
    private final Gson gson = new Gson();
    private final Map<String, Job> jobs = new HashMap<>();
    private final Map<String, byte[]> results = new HashMap<>();
    private final Map<String, byte[]> bucket = new HashMap<>();
    private final Map<String, String> presigned = new HashMap<>();
    private String lastKey;

    public AiServer(int port) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    /** Base URL to give -Dquickart.ai.url. */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** Public key (Base64 X.509) to give -Dquickart.ai.publicKey. */
    public String publicKey() { return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()); }

    public synchronized byte[] bucketObject(String url) {
        return bucket.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Key of the job submitted last (null before any). */
    public synchronized String lastJobKey() {
        return lastKey;
    }

    public synchronized boolean isCancelled(String key) {
        Job j = jobs.get(key);
        return j != null && j.cancelled;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        synchronized (this) {
            if (path.startsWith("/files/") || (path.startsWith("/bucket/") && "GET".equals(ex.getRequestMethod()))) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                out = path.startsWith("/files/") ? results.get(name) : bucket.get(name);
                type = "application/octet-stream";
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (path.startsWith("/bucket/")) {
                String name = path.substring("/bucket/".length());
                String sig = query(ex.getRequestURI().getRawQuery()).get("sig");
                if (sig == null || !sig.equals(presigned.remove(name))) {
                    status = 403;
                    out = new byte[0];
                } else {
                    bucket.put(name, body);
                    out = new byte[0];
                }
            } else {
                JsonObject answer = api(path.substring(1), ex.getRequestHeaders().getFirst("Content-Type"), body);
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonObject api(String fn, String contentType, byte[] body) {
        if (fn.equals("v5/getBucketInfo")) {
            String name = UUID.randomUUID().toString().replace("-", "");
            String sig = UUID.randomUUID().toString().replace("-", "");
            presigned.put(name, sig);
            JsonObject other = new JsonObject();
            other.addProperty("bucketType", "presigned");
            other.addProperty("fileKey", url() + "bucket/" + name);
            JsonObject r = result(0, "ok", url() + "bucket/" + name + "?sig=" + sig);
            r.add("other", other);
            return r;
        }
        if (fn.equals("v5/getUuid")) return result(0, "ok", UUID.randomUUID().toString());
        if (fn.startsWith("v5/downLoad/")) {
            Job job = jobs.get(fn.substring("v5/downLoad/".length()));
            if (job == null) return result(8100, "unknown key", null);
            if (job.cancelled) return result(410, "cancelled", null);
            if (job.polls++ < POLLS_BEFORE_DONE) return result(409, "processing", null);
            String rewrite = moderationRewrite(job);
            if (rewrite != null) return result(54100, "refused by moderation", rewrite);
            String key = fn.substring("v5/downLoad/".length());
            String name = key + (job.type.startsWith("image/") ? ".png" : ".bin");
            results.put(name, makeResult(job));
            return result(0, "ok", url() + "files/" + name);
        }
        // Every other function is a job (or a cancel): multipart with signed parameters.
        if (contentType == null || !contentType.startsWith("multipart/form-data")) return result(7100, "multipart expected", null);
        Map<String, Part> parts = Part.parse(body, contentType);
        Map<String, Object> params;
        try {
            params = decrypt(parts.get("decrypt"), parts.get("sign"));
        } catch (Exception e) {
            return result(71004, "bad sign or parameters", null);
        }
        if (fn.equals("v5/cancelVideo")) {
            Job job = jobs.get(String.valueOf(params.get("fileId")));
            if (job == null) return result(8100, "unknown fileId", null);
            job.cancelled = true;
            return result(0, "ok", null);
        }
        byte[] input = null;
        String type = "application/octet-stream";
        for (Part p : parts.values()) {
            if (p.fileName != null) { input = p.data; type = sniff(p.data); break; }
        }
        if (input == null) {
            for (Object v : params.values()) {
                String s = String.valueOf(v);
                if (s.startsWith(url() + "bucket/")) { input = bucketObject(s); break; }
            }
            if (input != null) type = sniff(input);
        }
        if (input == null && parts.containsKey("content")) input = parts.get("content").data;
        if (input == null) return result(7100, "no input", null);
        String key = UUID.randomUUID().toString().replace("-", "");
        jobs.put(key, new Job(fn, input, type));
        lastKey = key;
        return result(0, "ok", key);
    }

    private Map<String, Object> decrypt(Part data, Part sign) throws Exception {
        byte[] enc = Base64.getMimeDecoder().decode(new String(data.data, StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < enc.length; i += 128) plain.write(c.doFinal(enc, i, Math.min(128, enc.length - i)));
        @SuppressWarnings("unchecked")
        Map<String, Object> params = gson.fromJson(plain.toString("UTF-8"), Map.class);
        // The volcano form signs the fields of its "original" object; the others sign top-level ones.
        Object original = params.get("original");
        Map<?, ?> signed = original instanceof Map ? (Map<?, ?>) original : params;
        String expected = md5(signed.get("pkgName") + "" + signed.get("appTime"));
        if (!expected.equals(new String(sign.data, StandardCharsets.UTF_8))) throw new SecurityException("sign");
        return params;
    }

    /** An image comes back mirrored left to right (as PNG); anything else comes back as sent. */
    private static byte[] makeResult(Job job) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(job.input));
            if (img == null) return job.input;
            BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++) out.setRGB(img.getWidth() - 1 - x, y, img.getRGB(x, y));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bos);
            return bos.toByteArray();
        } catch (IOException e) {
            return job.input;
        }
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 12 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        return "application/octet-stream";
    }

    private static JsonObject result(int code, String msg, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", msg);
        r.addProperty("success", code == 0);
        r.addProperty("currentTime", System.currentTimeMillis());
        if (data != null) r.addProperty("data", data);
        return r;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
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

    /** One part of a multipart/form-data body. */
    private static final class Part {
        String fileName;
        byte[] data;

        static Map<String, Part> parse(byte[] body, String contentType) {
            Map<String, Part> parts = new LinkedHashMap<>();
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, sep, headerEnd);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attr(headers, "name");
                p.fileName = attr(headers, "filename");
                if (name != null) parts.put(name, p);
                pos = next;
            }
            return parts;
        }

        private static String attr(String headers, String key) {
            int i = headers.indexOf(" " + key + "=\"");
            if (i < 0) i = headers.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int s = i + key.length() + 3;
            return headers.substring(s, headers.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    // Moderation: a job whose prompt holds a word listed in stubs/data/moderation.json ("rewrites":
    // word to its stand-in) is refused (54100) with the prompt rewritten, each listed word replaced.
    static final String MODERATION_DATA = "stubs/data/moderation.json";

    /** The rewritten prompt of a refused job; null when moderation lets it through. */
    private String moderationRewrite(Job job) {
        if (job.type.startsWith("image/")) return null;
        String prompt = new String(job.input, StandardCharsets.UTF_8);
        JsonObject rewrites;
        try {
            JsonObject request = gson.fromJson(prompt, JsonObject.class);
            if (request != null && request.has("prompt")) prompt = request.get("prompt").getAsString();
        } catch (RuntimeException notJson) {
            // A plain text input is the prompt as sent.
        }
        try {
            rewrites = gson.fromJson(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(MODERATION_DATA)),
                    StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("rewrites");
        } catch (IOException e) {
            return null;
        }
        String rewritten = prompt;
        for (String word : rewrites.keySet()) {
            rewritten = rewritten.replaceAll("(?i)\\b" + java.util.regex.Pattern.quote(word) + "\\b",
                    java.util.regex.Matcher.quoteReplacement(rewrites.get(word).getAsString()));
        }
        return rewritten.equals(prompt) ? null : rewritten;
    }

    public static void main(String[] args) throws Exception {
        AiServer s = new AiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println(s.url() + " " + s.publicKey());
    }
}
