package hl.productor.aveditor;

/**
 * What a media file holds (size, length, codec, bit rate), read by the engine's probe.
 * A file that can't be read gives zeros.
 */
public class MediaSourceInfo {
    private final String path;
    private int width;
    private int height;
    private long durationMs;
    private long bitrate;
    private long videoBitrate;
    private String videoCodec = "";
    private boolean hasAudio;

    private static native String nProbe(String path);

    public MediaSourceInfo(String path) {
        AVEditorEnvironment.loadAveditor();
        this.path = path;
        String report = path == null ? null : nProbe(path);
        if (report == null) {
            return;
        }
        // ffprobe's report: one [STREAM] ... [/STREAM] block a stream, then [FORMAT] ... [/FORMAT]
        java.util.Map<String, String> block = new java.util.HashMap<>();
        for (String line : report.split("\n")) {
            line = line.trim();
            if (line.startsWith("[/")) {
                take(line, block);
                block.clear();
            } else {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    block.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }
    }

    private void take(String end, java.util.Map<String, String> block) {
        if (end.equals("[/FORMAT]")) {
            durationMs = (long) (toDouble(block.get("duration")) * 1000);
            bitrate = toLong(block.get("bit_rate"));
        } else if ("audio".equals(block.get("codec_type"))) {
            hasAudio = true;
        } else if ("video".equals(block.get("codec_type")) && width == 0) {
            videoCodec = String.valueOf(block.get("codec_name"));
            width = toInt(block.get("width"));
            height = toInt(block.get("height"));
            videoBitrate = toLong(block.get("bit_rate"));
        }
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private static long toLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getMediaSourceDurationMs(String path) {
        return new MediaSourceInfo(path).durationMs();
    }

    public String path() {
        return path;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public long durationMs() {
        return durationMs;
    }

    public String videoCodecName() {
        return videoCodec;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    /** Bit rate for a compress that keeps the quality: the source's video bit rate (or the file's). */
    public long getLosslessCompressBitrate() {
        return videoBitrate > 0 ? videoBitrate : bitrate;
    }

    public void release() {
    }
}
