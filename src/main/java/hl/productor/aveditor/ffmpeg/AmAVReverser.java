/*
 * Wraps a native job that reverses media, built from a job description and video encoder settings;
 * the native side holds this object only through a weak reference. start clears pending handler
 * messages and the finished flag before starting the native job, stop halts it, and finalize frees
 * the native context.
 */
package hl.productor.aveditor.ffmpeg;

import java.lang.ref.WeakReference;

import job.JobInfo;

public class AmAVReverser extends JobInfo {
    public AmAVReverser(AmJobDesc jobDesc, VideoEncSetting videoEncSetting) {
        setNativePtr(nCreate(new WeakReference<>(this), jobDesc, videoEncSetting));
    }

    private native long nCreate(Object javaObject, Object jobDesc, Object videoEncSetting);

    private native void nFinalize(long mNativeContext);

    private native void nStopRev(long mNativeContext);

    private native boolean nStartRev(long mNativeContext);

    @Override
    public final void finalize() throws Throwable {
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }

    @Override
    public final void stop() {
        nStopRev(getNativePtr());
        handler.removeCallbacksAndMessages(null);
    }

    public final boolean start() {
        handler.removeCallbacksAndMessages(null);
        finished = false;
        return nStartRev(getNativePtr());
    }
}
