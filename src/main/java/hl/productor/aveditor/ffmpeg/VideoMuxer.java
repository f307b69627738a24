package hl.productor.aveditor.ffmpeg;

import java.util.concurrent.CountDownLatch;

/** The engine's muxing jobs, one at a time: audioMerger mixes a descriptor's tracks into its output and returns when done. */
public class VideoMuxer {
    private static final VideoMuxer INSTANCE = new VideoMuxer();
    private AmFFmpegCmdRunner runner;

    public static VideoMuxer getInstance() {
        return INSTANCE;
    }

    /** Stops and drops the job of an earlier call. */
    public synchronized void reset() {
        if (runner != null) {
            runner.stop();
            runner = null;
        }
    }

    /** True when the merged audio was written. */
    public boolean audioMerger(AudioMergeTaskDescriptor desc) {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = {false};
        AmFFmpegCmdRunner job = new AmFFmpegCmdRunner() {
            @Override
            public void onEvent(String event, String detail) {
                super.onEvent(event, detail);
                if ("notify".equals(event) && "complete".equals(detail)) {
                    ok[0] = true;
                    done.countDown();
                } else if ("error".equals(event)) {
                    done.countDown();
                }
            }
        };
        synchronized (this) {
            runner = job;
        }
        job.createAudioMerger(desc);
        if (!job.start()) {
            return false;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            job.stop();
            Thread.currentThread().interrupt();
        }
        return ok[0];
    }
}
