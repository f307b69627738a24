/*
 * Runs native media jobs (trim, audio-only trim, audio merge, compress) through one native context
 * per runner. A create* call builds the job and must come before start. Progress arrives through
 * the inherited onEvent as event/detail strings. runCompress wraps this into a blocking call. The
 * nested descriptor classes carry the settings passed to the native constructors.
 */
package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;

import hl.productor.aveditor.AVEditorEnvironment;
import hl.productor.aveditor.MediaSourceInfo;

import java.lang.ref.WeakReference;

import job.JobInfo;
import editor.ToneParams;

public class AmFFmpegCmdRunner extends JobInfo {
    public AmFFmpegCmdRunner() {
        AVEditorEnvironment.loadAveditor();
    }

    private native long nCreateTrimmer(Object javaObject, Object jobDesc, boolean cutVideo, boolean reEncodeVideo, Object encSetting);

    private native long nCreateAudoMerger(Object javaObject, Object jobDescs_list);

    private native long nCreateCompress(Object javaObject, Object jobDesc, boolean fitSize);

    private native void nFinalize(long mNativeContext);

    private native void nStopJob(long mNativeContext);

    private native boolean nStartJob(long mNativeContext);

    @Override
    public final void finalize() throws Throwable {
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }

    @Override
    public final void stop() {
        nStopJob(getNativePtr());
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each create* call frees the previous native context before storing the new one, so a runner
     * holds at most one job. Here video is cut but not re-encoded, and no encoder setting is
     * passed.
     */
    public final void createTrimmerWithoutSetting(AmJobDesc jobDesc) {
        nFinalize(getNativePtr());
        setNativePtr(nCreateTrimmer(new WeakReference<>(this), jobDesc, true, false, null));
    }

    /**
     * Cuts the audio of the inputs alone (no video) into the output file.
     */
    public final void createAudioTrimmer(AmJobDesc jobDesc) {
        nFinalize(getNativePtr());
        setNativePtr(nCreateTrimmer(new WeakReference<>(this), jobDesc, false, false, null));
    }

    /**
     * Cuts video and re-encodes it with the given encoder setting.
     */
    public final void createTrimmer(AmJobDesc jobDesc, VideoEncSetting videoEncSetting) {
        nFinalize(getNativePtr());
        setNativePtr(nCreateTrimmer(new WeakReference<>(this), jobDesc, true, true, videoEncSetting));
    }

    public final void createAudioMerger(AudioMergeTaskDescriptor jobDescs_list) {
        nFinalize(getNativePtr());
        setNativePtr(nCreateAudoMerger(new WeakReference<>(this), jobDescs_list));
    }

    public final void createCompress(AmCompressDesc jobDesc, boolean fitSize) {
        nFinalize(getNativePtr());
        setNativePtr(nCreateCompress(new WeakReference<>(this), jobDesc, fitSize));
    }

    /**
     * Runs a compress (re-encode) job to its end on the calling thread: 0 when the output was
     * written, -1 when the job could not start or failed.
     */
    public static int runCompress(AmCompressDesc desc) {
        // The latch is released by a complete notification or by an error. Each path counts down
        // once, so await returns after the first of them.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // A one-element array lets the anonymous subclass record the outcome. Writes made before
        // countDown are visible after await returns.
        final boolean[] ok = {false};
        AmFFmpegCmdRunner runner = new AmFFmpegCmdRunner() {
            @Override
            public void onEvent(String event, String detail) {
                // The inherited handling runs first, so the base class still sees every event.
                super.onEvent(event, detail);
                if ("notify".equals(event) && "complete".equals(detail)) {
                    ok[0] = true;
                    done.countDown();
                } else if ("error".equals(event)) {
                    done.countDown();
                }
            }
        };
        // fitSize is false, so the descriptor's own encoder settings are passed unchanged.
        runner.createCompress(desc, false);
        if (!runner.start()) {
            return -1;
        }
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the native job is stopped and the interrupt flag is restored before -1
            // is returned.
            runner.stop();
            Thread.currentThread().interrupt();
            return -1;
        }
        return ok[0] ? 0 : -1;
    }

    public final boolean start() {
        // Pending handler messages are dropped and finished is reset, so events queued by an
        // earlier run cannot reach this one.
        handler.removeCallbacksAndMessages(null);
        finished = false;
        return nStartJob(getNativePtr());
    }

    @Keep
    public static class AmMultiSpeedDesc extends AmCompressDesc {
        public double speed = 1.0;

        public AmMultiSpeedDesc(String urlIn, String urlOut) {
            super(urlIn, urlOut);
        }
    }

    @Keep
    public static class AmCompressDesc extends AmJobDesc {
        public AudioEncSetting audioEncSetting = new AudioEncSetting();
        public VideoEncSetting videoEncSetting = new VideoEncSetting();

        public AmCompressDesc(String urlIn, String urlOut) {
            super(urlIn, urlOut);
        }

        /**
         * setHighQualityEnc gets true only for hevc sources. The settings are refs 1, no B-frames
         * and gopsec 0.
         */
        public AmCompressDesc setDefaultCompress(MediaSourceInfo src) {
            this.videoEncSetting.setHighQualityEnc("hevc".equals(src.videoCodecName()));
            this.videoEncSetting.refs = 1;
            this.videoEncSetting.maxbframes = 0;
            this.videoEncSetting.gopsec = 0;
            return this;
        }

        /**
         * Same as setDefaultCompress, but with one B-frame, gopsec 8, and swbitrate taken from the
         * source's lossless-compress bitrate.
         */
        public AmCompressDesc setLosslessCompress(MediaSourceInfo src) {
            this.videoEncSetting.setHighQualityEnc("hevc".equals(src.videoCodecName()));
            this.videoEncSetting.refs = 1;
            this.videoEncSetting.maxbframes = 1;
            this.videoEncSetting.gopsec = 8;
            this.videoEncSetting.swbitrate = src.getLosslessCompressBitrate();
            return this;
        }
    }

    @Keep
    public static class AmToneCvtDesc extends AmAudioCvtDesc {
        /**
         * setFreq sets this flag and setVoiceToneParameter clears it, so whichever is called last
         * decides which group of fields is marked in use.
         */
        private boolean useFreq = false;

        private double freq = 1.0;

        private double pitch = 1.0;
        private double tempo = 1.0;
        private double rate = 1.0;

        public AmToneCvtDesc(String urlIn, String urlOut) {
            super(urlIn, urlOut);
        }

        public AmToneCvtDesc setFreq(float freq) {
            useFreq = true;
            this.freq = freq;
            return this;
        }

        public AmToneCvtDesc setVoiceToneParameter(ToneParams toneParams) {
            useFreq = false;
            // semitones (clamped to one octave) to pitch ratio, percents to speed factors
            double pitchRatio = Math.exp(Math.min(Math.max(toneParams.pitchSemitones, -12d), 12d) * 0.69314718056 / 12d);
            // Percent is clamped to [-50, 100] and mapped to 1 + p/100. For example, 50 gives 1.5,
            // -80 clamps to 0.5, and 150 clamps to 2.0.
            double inputRate = Math.min(Math.max(toneParams.tempoPercent, -50d), 100d) * 0.01d + 1d;
            double playRate = Math.min(Math.max(toneParams.ratePercent, -50d), 100d) * 0.01d + 1d;

            pitch = pitchRatio;
            tempo = inputRate;
            rate = playRate;
            return this;
        }
    }

    @Keep
    public static class AmAudioCvtDesc extends AmJobDesc {
        public AudioEncSetting audioEncSetting = new AudioEncSetting();

        public AmAudioCvtDesc(String urlIn, String urlOut) {
            super(urlIn, urlOut);
        }
    }
}
