/*
 * Converts timestamps in milliseconds between raw media time and real (speed-changed) time through
 * a native object configured by a points string. The native object is created in the constructor,
 * release() frees it once, and finalize() calls release().
 */
package hl.productor.aveditor;

//变速计算
public class VariantSpeed {
    /**
     * Zero once released, and the conversion methods then pass 0 to native.
     */
    public long nativePtr = 0;

    public VariantSpeed() {
        AVEditorEnvironment.loadAveditor();
        nativePtr = nativeCreate();
    }

    public final void setPointsStr(String pointsStr) {
        nativeSetPointsStr(nativePtr, pointsStr);
    }

    public final long getRawPtsMs(final long realPtsMs) {
        return nativeGetRawPtsMs(nativePtr, realPtsMs);
    }

    public final long getRealPtsMs(final long rawPtsMs) {
        return nativeGetRealPtsMs(nativePtr, rawPtsMs);
    }

    public final long getRealDurationMs(final long rawPtsMs, final long rawDurationMs) {
        return nativeGetRealDurationMs(nativePtr, rawPtsMs, rawDurationMs);
    }

    private native long nativeCreate();

    private native void nativeSetPointsStr(long ptr, String str);

    private native long nativeGetRawPtsMs(long ptr, long realPtsMs);

    private native long nativeGetRealPtsMs(long ptr, long rawPtsMs);

    private native long nativeGetRealDurationMs(long ptr, long ptsMs, long durationMs);

    private native void nativeRelease(long ptr);

    /**
     * The pointer is zeroed after release, so a second call or the later finalize() does nothing.
     */
    public final void release() {
        if (nativePtr != 0) {
            nativeRelease(nativePtr);
            nativePtr = 0;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        release();
        super.finalize();
    }

}
