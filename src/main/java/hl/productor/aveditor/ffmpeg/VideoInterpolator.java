/*
 * Wraps a native interpolation job. The constructor loads the native library and creates the
 * native object from a VideoInterpDesc, storing its pointer with setNativePtr; start and stop
 * forward that pointer to native calls, and finalize frees it.
 */
package hl.productor.aveditor.ffmpeg;

import androidx.annotation.Keep;

import hl.productor.aveditor.AVEditorEnvironment;

import java.lang.ref.WeakReference;

import job.JobInfo;

public class VideoInterpolator extends JobInfo {
    @Keep
    public static class VideoInterpDesc extends AmJobDesc {
        public String modelDir;
        public String modelName;
        public int interpFps = 120;

        public VideoInterpDesc(String input, String output) {
            super(input, output);
        }
    }

    private native boolean nStartInterp(long thiz);
    private native void nStopInterp(long thiz);
    private native long nCreate(Object weak_this, Object jobDesc, Object cb);
    private native void nFinalize(long thiz);

    public VideoInterpolator(VideoInterpDesc desc) {
        AVEditorEnvironment.loadAveditor();
        // The weak reference lets the native object refer back without keeping this alive, and no
        // callback is passed.
        long nativePtr = nCreate(new WeakReference<>(this), desc, null);
        setNativePtr(nativePtr);
    }

    @Override
    public final void stopInterp() {
        nStopInterp(getNativePtr());

        handler.removeCallbacksAndMessages(null);
    }

    public final boolean startInterp() {
        // Clears queued handler messages and the cancelled flag before starting, so nothing from
        // an earlier run carries over.
        handler.removeCallbacksAndMessages(null);
        this.cancelled = false;
        return nStartInterp(getNativePtr());
    }

    @Override
    public final void finalize() throws Throwable {
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }
}
