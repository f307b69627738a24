// Stands in for the ThinkingData remote-config server the copied remote-config module fetches from
// (cn/thinkingdata/remoteconfig): GET /v1/remote-config/config?appid= answers the system config (one
// object per module: disabled, disabled_version_list); POST /v1/remote-config/get (and /debug) checks
// the request's sign header (SHA-256 of timestamp + body + "thinkingdata-remote-config") and answers
// {code: 0, msg, data} where data is the template's config (localUserId, templateInfo with the template's
// activationStrategy, "immediately" unless it names another, config, type)
// gzipped and Base64-encoded, with timestamp and sign (SHA-256 of timestamp + data + the same suffix)
// headers, as RemoteConfigUtils.parseNetResponse checks them. The configs come from a JSON file
// (stubs/data/remote_config.json: "system" and "templates" by template code, "default" for none).
// The module's settings carry the server URL (TDAnalytics.init's serverUrl): give it url().
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public final class RemoteConfigServer {
    private static final String SUFFIX = "thinkingdata-remote-config";

    private final HttpServer server;
    private final JsonObject configs;
    private final List<String> fetchBodies = new ArrayList<>();

    public RemoteConfigServer(int port, String configFile) throws IOException {
        configs = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The server URL to give the remote-config settings. */
    public String url() { return "http://127.0.0.1:" + port(); }

    /** The bodies of the accepted fetches, oldest first. */
    public synchronized List<String> fetchBodies() { return new ArrayList<>(fetchBodies); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/v1/remote-config/config")) {
                answer = configs.has("system") ? configs.get("system").toString() : "{}";
            } else if (path.equals("/v1/remote-config/get") || path.equals("/v1/remote-config/debug")) {
                String timestamp = ex.getRequestHeaders().getFirst("timestamp");
                String sign = ex.getRequestHeaders().getFirst("sign");
                if (timestamp == null || sign == null || !sign.equals(sha256(timestamp + body + SUFFIX))) {
                    answer = "{\"code\":-1,\"msg\":\"sign illegal\"}";
                } else {
                    synchronized (this) {
                        fetchBodies.add(body);
                    }
                    String template = ex.getRequestHeaders().getFirst("template_code");
                    String data = gzipBase64(templateConfig(template == null || template.isEmpty() ? "default" : template));
                    String now = String.valueOf(System.currentTimeMillis());
                    ex.getResponseHeaders().set("timestamp", now);
                    ex.getResponseHeaders().set("sign", sha256(now + data + SUFFIX));
                    answer = "{\"code\":0,\"msg\":\"\",\"data\":\"" + data + "\"}";
                }
            } else {
                status = 404;
                answer = "{\"code\":-404,\"msg\":\"unknown path\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":-500,\"msg\":\"server error\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String templateConfig(String template) {
        JsonObject templates = configs.has("templates") ? configs.getAsJsonObject("templates") : new JsonObject();
        JsonObject chosen = templates.has(template) ? templates.getAsJsonObject(template) : new JsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("localUserId", UUID.randomUUID().toString());
        JsonObject info = new JsonObject();
        info.addProperty("userIdPeriod", 2592000L);
        info.addProperty("expirationPeriod", 86400L);
        // "immediately": the module puts the fetched config in force at once ("next": on the next start).
        info.addProperty("activationStrategy", chosen.has("activationStrategy")
                ? chosen.get("activationStrategy").getAsString() : "immediately");
        body.add("templateInfo", info);
        body.add("config", chosen.has("config") ? chosen.get("config") : new JsonObject());
        body.add("type", chosen.has("type") ? chosen.get("type") : new JsonObject());
        return body.toString();
    }

    private static String gzipBase64(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String sha256(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
