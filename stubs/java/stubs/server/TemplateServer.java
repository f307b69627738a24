// Stands in for the speech-to-subtitle server of lib_nettemplate (TemplateService): /v4/getUuid
// hands out a service id, /v4/videocaption takes the uploaded audio (multipart "head_img" with
// "pkgName" and "sign") and /v4/downLoad/<task> answers "wait" (409) once, then the captions.
// Speech recognition can't be rebuilt here: each stretch of sound between silences (found by
// Debian's ffmpeg, silencedetect) becomes one utterance "Speech N" with its start and end in ms;
// silent audio gives no utterances.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TemplateServer {
    private static final int SUCCESS = 0;
    private static final int WAIT = 409;
    private static final int LOSE_ARG = 7100;
    private static final int NOT_FOUND = 71005;

    private final HttpServer server;
    private final Gson gson = new Gson();
    /** task id -> captions JSON */
    private final Map<String, String> results = new HashMap<>();
    /** task ids already answered "wait" once */
    private final Map<String, Boolean> polled = new HashMap<>();

    public TemplateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The value for -Dquickart.template.url. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> answer;
        try {
            answer = route(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (RuntimeException e) {
            answer = reply(LOSE_ARG, e.getMessage(), "");
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<String, Object> route(String path, String contentType, byte[] body) throws IOException {
        if (path.endsWith("/v4/getUuid")) {
            return reply(SUCCESS, "success", UUID.randomUUID().toString().replace("-", ""));
        }
        if (path.endsWith("/v4/videocaption")) {
            Map<String, byte[]> parts = multipart(contentType, body);
            if (!parts.containsKey("head_img") || !parts.containsKey("pkgName") || !parts.containsKey("sign")) {
                return reply(LOSE_ARG, "missing head_img, pkgName or sign", "");
            }
            File audio = File.createTempFile("caption", ".audio");
            try {
                Files.write(audio.toPath(), parts.get("head_img"));
                String task = UUID.randomUUID().toString().replace("-", "");
                results.put(task, captions(audio));
                return reply(SUCCESS, "success", task);
            } finally {
                audio.delete();
            }
        }
        int at = path.indexOf("/v4/downLoad/");
        if (at >= 0) {
            String task = path.substring(at + "/v4/downLoad/".length());
            String result = results.get(task);
            if (result == null) {
                return reply(NOT_FOUND, "no such task", "");
            }
            if (polled.put(task, Boolean.TRUE) == null) {
                return reply(WAIT, "wait", "");
            }
            return reply(SUCCESS, "success", result);
        }
        return reply(NOT_FOUND, "no such api", "");
    }

    private static Map<String, Object> reply(int code, String message, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("currentTime", System.currentTimeMillis());
        m.put("content", content);
        m.put("message", message);
        m.put("success", code == SUCCESS);
        return m;
    }

    /** {"utterances":[{"start_time","end_time","text"}...]}: one for each stretch of sound. */
    private String captions(File audio) throws IOException {
        long durationMs = 0;
        List<long[]> silences = new ArrayList<>();
        Process p = new ProcessBuilder("ffmpeg", "-hide_banner", "-nostdin", "-i", audio.getPath(),
                "-af", "silencedetect=n=-35dB:d=0.3", "-f", "null", "-").redirectErrorStream(true).start();
        String log = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        try {
            p.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Matcher d = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)").matcher(log);
        if (d.find()) {
            durationMs = (long) ((Long.parseLong(d.group(1)) * 3600 + Long.parseLong(d.group(2)) * 60
                    + Double.parseDouble(d.group(3))) * 1000);
        }
        Matcher s = Pattern.compile("silence_start: (-?[0-9.]+)|silence_end: ([0-9.]+)").matcher(log);
        long start = -1;
        while (s.find()) {
            if (s.group(1) != null) {
                start = Math.max(0, (long) (Double.parseDouble(s.group(1)) * 1000));
            } else if (start >= 0) {
                silences.add(new long[]{start, (long) (Double.parseDouble(s.group(2)) * 1000)});
                start = -1;
            }
        }
        if (start >= 0) {
            silences.add(new long[]{start, durationMs});
        }
        List<Map<String, Object>> utterances = new ArrayList<>();
        long from = 0;
        for (long[] silence : silences) {
            addUtterance(utterances, from, silence[0]);
            from = silence[1];
        }
        addUtterance(utterances, from, durationMs);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("utterances", utterances);
        return gson.toJson(json);
    }

    private static void addUtterance(List<Map<String, Object>> list, long from, long to) {
        if (to - from < 100) {
            return;
        }
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("start_time", from);
        u.put("end_time", to);
        u.put("text", "Speech " + (list.size() + 1));
        list.add(u);
    }

    /** Form fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int headStart = pos + sep.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, sep, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                int dataStart = headEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name.group(1), data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
