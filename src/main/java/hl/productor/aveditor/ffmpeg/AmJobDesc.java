package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * What an engine job works on: its input pieces (file and time range in microseconds), the output
 * file and a directory for temporary files. Read by the native side by field name.
 */
@Keep
public class AmJobDesc {
    public final String tmpDir;
    public final String urlOut;
    public final ArrayList<AmJobInput> inputs = new ArrayList<>();

    public AmJobDesc(String tmpDir, String urlOut) {
        this.tmpDir = tmpDir;
        this.urlOut = urlOut;
    }

    @Keep
    public static class AmJobInput {
        public final String url;
        public final long startUs;
        /** Long.MAX_VALUE: to the end of the file. */
        public final long endUs;

        public AmJobInput(String url) {
            this(url, 0, Long.MAX_VALUE);
        }

        public AmJobInput(String url, long startUs, long endUs) {
            this.url = url;
            this.startUs = startUs;
            this.endUs = endUs;
        }
    }
}
