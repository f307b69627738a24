// Stands in for the AI generation server and its storage bucket. It cannot generate anything: it
// checks each job's signed, RSA-encrypted parameters (with its own key pair, whose public key the
// app is given through -Dquickart.ai.publicKey), keeps the uploaded input, answers 409 to the
// first polls of v5/downLoad/{key} and then the URL of a result made from the inputs: the images
// sent as files or named by bucket address anywhere in the parameters or text, a sound file, the
// text, a song the content's "audioUrl" names elsewhere (fetched), a video its "video_id" names (in
// the bucket or fetched). An image job gets the first image mirrored left to right (blended with
// the others); a voice job the text spoken (ffmpeg's flite); a job on a video that video's frames
// with its images blended over them, or without images (a video extension, which reaches the same
// endpoint as every video job) the video continued past its end, its last frame held 2 s (so too a
// continuation, v5/videoextend, of the result of its own that the content's "video_id" names: the
// result's file name without extension); another video job a video made with ffmpeg (the images
// as frames, else a colour from the text, with the sound sent, its part from the content's
// "startPos" to "endPos" (ms) where given, or the text spoken, ending where its sound ends); other
// data comes back as sent. A face swap (v5/videofaceswap, v5/changeFaceVideo) works on the
// template's video that its material id names, stubs/data/{id}.mp4, with the face photos blended
// over its frames. Bucket uploads go to presigned PUT addresses.
// Made with the points stand-in beside it, it charges each job it accepts its consumeType's price
// to the job's pointId there.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class AiServer {
    /** Polls answered 409 before a job is done. */
    public static final int POLLS_BEFORE_DONE = 2;

    private static final class Job {
        final String action;
        final byte[] input;
        final List<byte[]> files;
        /** The video the job works on (null: none). */
        final byte[] video;
        final String text;
        int polls;
        boolean cancelled;

        Job(String action, byte[] input, List<byte[]> files, byte[] video, String text) {
            this.action = action;
            this.input = input;
            this.files = files;
            this.video = video;
            this.text = text;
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
    /** The points server running beside this one (null: jobs are charged nowhere). */
    private final PointsServer points;

    public AiServer(int port) throws Exception {
        this(port, null);
    }

    /** Charges each job it accepts the price of its consumeType to its pointId on [points]. */
    public AiServer(int port, PointsServer points) throws Exception {
        this.points = points;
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

    /** The content text of the job [key] (null: no such job). */
    public synchronized String jobText(String key) {
        Job j = jobs.get(key);
        return j == null ? null : j.text;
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
            byte[] made = makeResult(job);
            String name = key + extension(made);
            results.put(name, made);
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
        Job job = fn.equals("v5/videoextend") ? continuation(fn, parts)
                : FACE_SWAP_IDS.containsKey(fn) ? faceSwapJob(fn, parts, params) : job(fn, parts, params);
        if (job == null) return result(7100, "no input", null);
        String key = UUID.randomUUID().toString().replace("-", "");
        jobs.put(key, job);
        lastKey = key;
        // Priority 99 is the app id of a VIP's request; a music MV is priced per second of its song's part.
        String consumeType = String.valueOf(params.get("consumeType"));
        List<String> part = consumeType.equals("photo_to_MV") ? soundPart(job.text) : Collections.emptyList();
        int units = part.isEmpty() ? 1 : (int) Math.ceil(Double.parseDouble(part.get(3)));
        if (points != null) points.charge(String.valueOf(params.get("pointId")), consumeType, "99".equals(params.get("priority")), units);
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

    /**
     * A job's inputs: its file parts, then the bucket objects its parameters or its content text
     * name (at the top or inside a JSON value, as the fusion request's style and the video
     * request's content name their images), each once, a song its content's "audioUrl" names
     * outside the bucket (a template's), the video its content's "video_id" names (in the bucket or
     * fetched, kept apart from the files), and its content text; null without any.
     */
    private Job job(String fn, Map<String, Part> parts, Map<String, Object> params) {
        List<byte[]> files = new ArrayList<>();
        for (Part p : parts.values()) if (p.fileName != null) files.add(p.data);
        byte[] content = parts.containsKey("content") ? parts.get("content").data : null;
        String text = content == null ? "" : new String(content, StandardCharsets.UTF_8);
        Matcher named = Pattern.compile(Pattern.quote(url() + "bucket/") + "(\\w+)").matcher((params + text).replace("\\/", "/"));
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        while (named.find()) names.add(named.group(1));
        Matcher clip = Pattern.compile("\"video_id\":\"(http[^\"]+)\"").matcher(text.replace("\\/", "/"));
        String videoUrl = clip.find() ? clip.group(1) : "";
        byte[] video = videoUrl.isEmpty() ? null : videoUrl.startsWith(url()) ? bucketObject(videoUrl) : fetch(videoUrl);
        for (String name : names) {
            byte[] b = bucket.get(name);
            if (b != null && b != video) files.add(b);
        }
        Matcher song = Pattern.compile("\"audioUrl\":\"(http[^\"]+)\"").matcher(text.replace("\\/", "/"));
        byte[] fetchedSong = song.find() && !song.group(1).startsWith(url()) ? fetch(song.group(1)) : null;
        if (fetchedSong != null) files.add(fetchedSong);
        byte[] input = files.isEmpty() ? content : files.get(0);
        return input == null ? null : new Job(fn, input, files, video, text);
    }

    /**
     * A continuation (v5/videoextend): the video of this server's own result that its content's
     * "video_id" names (the result's file name without extension), to be continued past its end;
     * null when it names none.
     */
    private Job continuation(String fn, Map<String, Part> parts) {
        byte[] content = parts.containsKey("content") ? parts.get("content").data : new byte[0];
        String text = new String(content, StandardCharsets.UTF_8);
        Matcher id = Pattern.compile("\"video_id\":\"([^\"]+)\"").matcher(text);
        byte[] video = id.find() ? results.get(id.group(1) + ".mp4") : null;
        return video == null ? null : new Job(fn, content, new ArrayList<>(), video, text);
    }

    /**
     * A voice job: its text spoken; a video job: a video of its images (or of a colour from its
     * text) with its sound (or its text spoken); an image job: the first image mirrored left to
     * right, the others blended over it (as PNG); a job on a video: that video with its images
     * blended over it, or without images continued past its end; anything else (a video sent) comes
     * back as sent.
     */
    private static byte[] makeResult(Job job) {
        if (extension(job.input).equals(".mp4")) return job.input;
        try {
            List<BufferedImage> images = new ArrayList<>();
            byte[] sound = null;
            for (byte[] f : job.files) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f));
                if (img != null) images.add(img);
                else if (sound == null) sound = f;
            }
            if (job.video != null) return onVideo(job.video, images);
            String action = job.action.toLowerCase(java.util.Locale.ROOT);
            if (action.contains("voice") && !prompt(job.text).isEmpty()) return ffmpeg(false, images, null, prompt(job.text), Collections.emptyList());
            if (action.contains("video") || action.contains("driven")) return ffmpeg(true, images, sound, prompt(job.text), soundPart(job.text));
            if (images.isEmpty()) return job.input;
            BufferedImage first = images.get(0);
            BufferedImage out = new BufferedImage(first.getWidth(), first.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < first.getHeight(); y++)
                for (int x = 0; x < first.getWidth(); x++) out.setRGB(first.getWidth() - 1 - x, y, first.getRGB(x, y));
            java.awt.Graphics2D g = out.createGraphics();
            for (int i = 1; i < images.size(); i++) {
                g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1f / (i + 1)));
                g.drawImage(images.get(i), 0, 0, out.getWidth(), out.getHeight(), null);
            }
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bos);
            return bos.toByteArray();
        } catch (IOException | InterruptedException e) {
            return job.input;
        }
    }

    /** The words of a job's text: the prompt of a JSON payload, else the text itself. */
    private static String prompt(String text) {
        try {
            JsonObject o = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
            return o.has("prompt") ? o.get("prompt").getAsString().replace("{prompt}", "").trim() : "";
        } catch (RuntimeException e) {
            return text.trim();
        }
    }

    /** ffmpeg's input options for the part of the sound a JSON text names, "startPos" to "endPos" in ms; none without both. */
    private static List<String> soundPart(String text) {
        try {
            JsonObject o = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
            double start = o.get("startPos").getAsDouble() / 1000, end = o.get("endPos").getAsDouble() / 1000;
            return Arrays.asList("-ss", String.valueOf(start), "-t", String.valueOf(end - start));
        } catch (RuntimeException none) {
            return Collections.emptyList();
        }
    }

    /**
     * ffmpeg's work: not a video, the text spoken as a WAV; a video, an MP4 of the images (none: a
     * colour from the text), 2 s each, with the sound (its [part], else the text spoken) over its
     * length (20 s at most).
     */
    private static byte[] ffmpeg(boolean video, List<BufferedImage> images, byte[] sound, String text, List<String> part) throws IOException, InterruptedException {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("aiserver");
        try {
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
            if (video) {
                if (images.isEmpty()) {
                    BufferedImage colour = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = colour.createGraphics();
                    g.setColor(new java.awt.Color(text.hashCode() & 0xffffff));
                    g.fillRect(0, 0, 320, 320);
                    g.dispose();
                    images = Collections.singletonList(colour);
                }
                // frames of the first image's size (at least 64 px, even), 2 s each
                BufferedImage first = images.get(0);
                double up = Math.max(1, 64.0 / Math.min(first.getWidth(), first.getHeight()));
                int w = (int) (first.getWidth() * up) / 2 * 2, h = (int) (first.getHeight() * up) / 2 * 2;
                for (int i = 0; i < images.size(); i++) {
                    BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = frame.createGraphics();
                    g.drawImage(images.get(i), 0, 0, w, h, null);
                    g.dispose();
                    ImageIO.write(frame, "png", dir.resolve(String.format("%03d.png", i)).toFile());
                }
                if (sound != null || !text.isEmpty()) cmd.addAll(Arrays.asList("-loop", "1"));
                cmd.addAll(Arrays.asList("-framerate", "1/2", "-i", dir.resolve("%03d.png").toString()));
            }
            if (sound != null) {
                java.nio.file.Files.write(dir.resolve("sound"), sound);
                cmd.addAll(part);
                cmd.addAll(Arrays.asList("-i", dir.resolve("sound").toString()));
            } else if (!text.isEmpty()) {
                java.nio.file.Files.write(dir.resolve("text.txt"), text.getBytes(StandardCharsets.UTF_8));
                cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "flite=textfile=" + dir.resolve("text.txt")));
            }
            if (video && (sound != null || !text.isEmpty())) cmd.addAll(Arrays.asList("-map", "0:v", "-map", "1:a?"));
            if (video) cmd.addAll(Arrays.asList("-vf", "format=yuv420p", "-r", "10", "-c:v", "libx264",
                    "-preset", "ultrafast", "-c:a", "aac", "-shortest", "-fflags", "+shortest", "-max_interleave_delta", "0", "-t", "20"));
            java.nio.file.Path out = dir.resolve(video ? "out.mp4" : "out.wav");
            cmd.add(out.toString());
            return run(cmd, dir, out);
        } finally {
            delete(dir);
        }
    }

    /**
     * ffmpeg's work on a video: its frames with the images blended over them as an image job's
     * others are (the i-th image at 1/(i+1), the video being the first), or, without images, its
     * last frame held 2 s past its end; an MP4 with the video's own sound.
     */
    private static byte[] onVideo(byte[] video, List<BufferedImage> images) throws IOException, InterruptedException {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("aiserver");
        try {
            java.nio.file.Files.write(dir.resolve("video"), video);
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-i", dir.resolve("video").toString()));
            StringBuilder filter = new StringBuilder("[0:v]" + (images.isEmpty() ? "tpad=stop_mode=clone:stop_duration=2" : "null") + "[v0]");
            for (int i = 0; i < images.size(); i++) {
                ImageIO.write(images.get(i), "png", dir.resolve(i + ".png").toFile());
                cmd.addAll(Arrays.asList("-i", dir.resolve(i + ".png").toString()));
                // the image at the video's size, made see-through, over the frames so far
                filter.append(String.format(java.util.Locale.ROOT, ";[%1$d:v][v%2$d]scale2ref[i%2$d][w%2$d];[i%2$d]format=rgba,"
                        + "colorchannelmixer=aa=%3$.4f[a%2$d];[w%2$d][a%2$d]overlay[v%1$d]", i + 1, i, 1.0 / (i + 2)));
            }
            java.nio.file.Path out = dir.resolve("out.mp4");
            cmd.addAll(Arrays.asList("-filter_complex", filter + ";[v" + images.size() + "]format=yuv420p[out]", "-map", "[out]", "-map", "0:a?",
                    "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", out.toString()));
            return run(cmd, dir, out);
        } finally {
            delete(dir);
        }
    }

    /** Runs an ffmpeg [cmd] in [dir] (its output logged there): the bytes of [out]. */
    private static byte[] run(List<String> cmd, java.nio.file.Path dir, java.nio.file.Path out) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
        if (p.waitFor() != 0) throw new IOException("ffmpeg: " + new String(java.nio.file.Files.readAllBytes(dir.resolve("log")), StandardCharsets.UTF_8));
        return java.nio.file.Files.readAllBytes(out);
    }

    /** Deletes a work folder and all in it. */
    private static void delete(java.nio.file.Path dir) throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir)) {
            files.sorted(Collections.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    /** The bytes at an address outside the bucket (a template's media elsewhere); null when it can't be reached. */
    private static byte[] fetch(String url) {
        try (InputStream in = new java.net.URL(url).openStream()) {
            return readAll(in);
        } catch (IOException unreachable) {
            return null;
        }
    }

    /** A result's file name ending, from its first bytes. */
    private static String extension(byte[] b) {
        String type = sniff(b);
        if (type.startsWith("image/")) return type.equals("image/png") ? ".png" : type.equals("image/jpeg") ? ".jpg" : ".webp";
        if (b.length > 12 && b[0] == 'R' && b[8] == 'W' && b[9] == 'A') return ".wav";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return ".mp4";
        return ".bin";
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
        String prompt = job.text;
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

    // Face swap: v5/videofaceswap and v5/changeFaceVideo name the template by its material id ("modelfile",
    // "materialId"); its video is stubs/data/{id}.mp4, and the job is that video with the face photos
    // blended over its frames, as a job on a video is. A WebP photo (changeFaceVideo's) is read through ffmpeg.
    private static final Map<String, String> FACE_SWAP_IDS = Map.of("v5/videofaceswap", "modelfile", "v5/changeFaceVideo", "materialId");

    /** A face-swap job: its inputs with the template's video; null without the video or a photo. */
    private Job faceSwapJob(String fn, Map<String, Part> parts, Map<String, Object> params) {
        Job sent = job(fn, parts, params);
        try {
            byte[] video = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data", params.get(FACE_SWAP_IDS.get(fn)) + ".mp4"));
            List<byte[]> photos = new ArrayList<>();
            for (byte[] f : sent == null ? Collections.<byte[]>emptyList() : sent.files) photos.add(sniff(f).equals("image/webp") ? png(f) : f);
            return photos.isEmpty() ? null : new Job(fn, photos.get(0), photos, video, sent.text);
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    /** A WebP image as PNG (ImageIO reads no WebP), converted by ffmpeg. */
    private static byte[] png(byte[] webp) throws IOException, InterruptedException {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("aiserver");
        try {
            java.nio.file.Files.write(dir.resolve("in.webp"), webp);
            java.nio.file.Path out = dir.resolve("out.png");
            return run(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-i", dir.resolve("in.webp").toString(), out.toString()), dir, out);
        } finally {
            delete(dir);
        }
    }

    public static void main(String[] args) throws Exception {
        AiServer s = new AiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println(s.url() + " " + s.publicKey());
    }
}
