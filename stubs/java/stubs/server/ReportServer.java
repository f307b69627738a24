// Stands in for the report ("举报") servers of the work report screens: the feedback server
// (/vsAnalytics/1.0.1/feedbackRecordClient/getReportTypeList.html, reportFeedBackRecord.html and
// /qiniu/getUploadToken.html, DESede request bodies with the app key) and the upload host of the
// token's bucket (/v4/query, which names this server's /upload as the bucket's upload domain, and
// the multipart upload itself). It answers a fixed reason list and keeps what is sent: the
// decrypted request fields of each call and each uploaded file with its token and key.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ReportServer {
    private static final String PREFIX = "/vsAnalytics/1.0.1";
    /** The app's DESede key (kotlin.reflect.AppStatics.appKeySecret). */
    private static final String KEY = "YOUR_APP_KEY_SECRET_24B_";
    /** The bucket the upload token is for; its policy is the token's third part. */
    private static final String BUCKET = "reports";

    /** One multipart upload: its form fields and the bytes of its file part. */
    public static final class Upload {
        public final Map<String, String> fields;
        public final String fileName;
        public final byte[] file;

        Upload(Map<String, String> fields, String fileName, byte[] file) {
            this.fields = fields;
            this.fileName = fileName;
            this.file = file;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Map<String, String>> reasonRequests = new ArrayList<>();
    private final List<Map<String, String>> tokenRequests = new ArrayList<>();
    private final List<Map<String, String>> records = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Base path to give -Dquickart.report.url (the feedback server). */
    public String url() { return "http://127.0.0.1:" + port() + PREFIX; }

    /** Host to give -Dquickart.report.uploadQuery.url (the bucket's upload host lookup). */
    public String uploadQueryUrl() { return "http://127.0.0.1:" + port(); }

    public synchronized List<Map<String, String>> reasonRequests() { return new ArrayList<>(reasonRequests); }

    public synchronized List<Map<String, String>> tokenRequests() { return new ArrayList<>(tokenRequests); }

    /** The report records sent, oldest first. */
    public synchronized List<Map<String, String>> records() { return new ArrayList<>(records); }

    /** The files uploaded, oldest first. */
    public synchronized List<Upload> uploads() { return new ArrayList<>(uploads); }

    /** The upload token: access key, a sign and the base64 policy naming the bucket. */
    public static String upToken() {
        String policy = "{\"scope\":\"" + BUCKET + ":report/\",\"deadline\":4102444800}";
        return "ak-report:sign:" + Base64.getUrlEncoder().withoutPadding().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            answer = answer(ex, path, body);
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

    private synchronized String answer(HttpExchange ex, String path, byte[] body) throws Exception {
        switch (path) {
            case PREFIX + "/feedbackRecordClient/getReportTypeList.html":
                reasonRequests.add(fields(body));
                return "{\"retCode\":1,\"data\":[{\"report_type\":\"Spam or scam\",\"need_input_box\":false},"
                        + "{\"report_type\":\"Something else\",\"need_input_box\":true}]}";
            case PREFIX + "/qiniu/getUploadToken.html":
                tokenRequests.add(fields(body));
                return "{\"retCode\":1,\"upToken\":\"" + upToken() + "\",\"keyDirPath\":\"report/\"}";
            case PREFIX + "/feedbackRecordClient/reportFeedBackRecord.html":
                records.add(fields(body));
                return "{\"retCode\":1}";
            case "/v4/query":
                return "{\"hosts\":[{\"up\":{\"domains\":[\"http://127.0.0.1:" + port() + "/upload\"]}}]}";
            case "/upload/":
                uploads.add(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body));
                return "{\"key\":\"ok\"}";
            default:
                return null;
        }
    }

    private Map<String, String> fields(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        return gson.fromJson(new String(cipher.doFinal(body), StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
    }

    /** Splits a multipart/form-data body into its text fields and its one file part. */
    private static Upload multipart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2); // the CRLF before the next boundary
            String name = between(headers, "name=\"");
            if (headers.contains("filename=\"")) {
                fileName = between(headers, "filename=\"");
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return new Upload(fields, fileName, file);
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        if (i < 0) return null;
        int from = i + start.length();
        return s.substring(from, s.indexOf('"', from));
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
