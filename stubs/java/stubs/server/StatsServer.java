// Stands in for the stats server of the EnjoyStatistics client (com.obsavel.enjoystatisticssdk,
// /vsAnalytics/1.0.1/clientDevice/*, /clientEvent/*): decrypts the DESede request bodies (a JSON
// object of the report's fields) and keeps, per device uuid, the registration, the active-device
// reports, the install referrer and the uploaded event batches. A registration answers the uuid
// the device sent (or a new one); every accepted report answers retCode 1.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StatsServer {
    private static final String PREFIX = "/vsAnalytics/1.0.1";
    /** The client's key text; the DESede key is its Base64 form cut or padded with X to 24 chars. */
    private static final String KEY_TEXT = "YOUR_PUBLIC_KEY";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> registered = new LinkedHashMap<>();
    private final List<Map<String, String>> activeReports = new ArrayList<>();
    private final List<Map<String, String>> referrers = new ArrayList<>();
    private final List<Map<String, String>> eventBatches = new ArrayList<>();

    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Base path to give -Dquickart.stats.url. */
    public String url() { return "http://127.0.0.1:" + port() + PREFIX; }

    /** The registrations received, by device uuid (the fields the client sent). */
    public synchronized Map<String, Map<String, String>> registeredDevices() {
        return new LinkedHashMap<>(registered);
    }

    /** The active-device reports received, oldest first. */
    public synchronized List<Map<String, String>> activeReports() {
        return new ArrayList<>(activeReports);
    }

    /** The event batches received, oldest first. */
    public synchronized List<Map<String, String>> eventBatches() {
        return Collections.unmodifiableList(new ArrayList<>(eventBatches));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> fields = body.length == 0 ? new LinkedHashMap<>()
                    : gson.fromJson(new String(decrypt(body), StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType());
            answer = answer(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, fields);
            if (answer == null) {
                status = 404;
                answer = "{\"retCode\":0,\"retMsg\":\"unknown path\"}";
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"retCode\":0,\"retMsg\":\"bad request\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String path, Map<String, String> fields) {
        switch (path) {
            case "/clientDevice/registerNewDevice.html": {
                String uuid = fields.get("uuId");
                if (uuid == null || uuid.isEmpty()) {
                    uuid = UUID.randomUUID().toString();
                }
                registered.put(uuid, fields);
                return "{\"retCode\":1,\"uuId\":\"" + uuid + "\"}";
            }
            case "/clientDevice/activeDeviceReport.html":
                activeReports.add(fields);
                return "{\"retCode\":1}";
            case "/clientDevice/upDeviceUtmSource.html":
                referrers.add(fields);
                return "{\"retCode\":1}";
            case "/clientEvent/eventDataReport.html":
                eventBatches.add(fields);
                return "{\"retCode\":1}";
            case "/clientDevice/getServerParamInfo.html":
                return "{\"retCode\":1}";
            default:
                return null;
        }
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

    private static byte[] decrypt(byte[] body) throws Exception {
        String key = Base64.getEncoder().encodeToString(KEY_TEXT.getBytes(StandardCharsets.UTF_8));
        StringBuilder padded = new StringBuilder(key);
        while (padded.length() < 24) {
            padded.append('X');
        }
        key = padded.length() > 24 ? padded.substring(0, 12) + padded.substring(padded.length() - 12) : padded.toString();
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return cipher.doFinal(body);
    }
}
