// Stands in for the HIFIVE open music platform that the music picker's SDK (com.hfopen stand-in)
// calls: TrafficTrial and TrafficHQListen answer a track's address on this server (expiring in an
// hour), whose bytes are a short WAV tone made for the track id (/files/{id}.mp3, the format the app
// asks for by name); TrafficReportListen keeps each listen report (listens()).
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MusicServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Map<String, String>> listens = new ArrayList<>();

    public MusicServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    /** The domain to give -Ddid.music.url (no trailing '/'). */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** The listen reports received, oldest first (their query parameters). */
    public synchronized List<Map<String, String>> listens() { return new ArrayList<>(listens); }

    /** The bytes served for a track. */
    public static byte[] track(String musicId) {
        int rate = 8000, samples = rate / 2;
        double hz = 220 + Math.abs(musicId.hashCode() % 440);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] out;
        String type = "application/json;charset=UTF-8";
        String id = q.get("musicId");
        if (path.startsWith("/files/")) {
            out = track(path.substring("/files/".length()).replace(".mp3", ""));
            type = "audio/mpeg";
        } else if ((path.equals("/TrafficTrial") || path.equals("/TrafficHQListen")) && id != null && !id.isEmpty()) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fileUrl", url() + "/files/" + id + ".mp3");
            data.put("fileSize", track(id).length);
            data.put("expires", System.currentTimeMillis() / 1000 + 3600);
            out = answer(200, "success", data);
        } else if (path.equals("/TrafficReportListen") && id != null && !id.isEmpty()) {
            synchronized (this) { listens.add(q); }
            out = answer(200, "success", new HashMap<>());
        } else {
            out = answer(10200, "unknown music or method", null);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private byte[] answer(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        r.put("taskId", Long.toHexString(System.nanoTime()));
        if (data != null) r.put("data", data);
        return gson.toJson(r).getBytes(StandardCharsets.UTF_8);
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
}
