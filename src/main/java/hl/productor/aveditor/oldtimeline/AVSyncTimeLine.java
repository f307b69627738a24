/*
 * Wraps a native timeline handle, passing it to each native call while holding lock so that a
 * handle swap by setNativeTimeLine never overlaps a call that is using the old handle. The
 * duration is cached in Java when it is set, and GetDurationMs reads that cached value instead of
 * asking the native side.
 */
package hl.productor.aveditor.oldtimeline;

public class AVSyncTimeLine {
    AVSyncFlinger flinger;
    private long nativeTimeLine;
    /**
     * Written outside lock and only by SetTLDurationMs; the native side receives the same value.
     */
    private long mDurationMs;
    private Object lock = new Object();

    public AVSyncTimeLine(AVSyncFlinger flinger, long nativTimeLine) {
        this.flinger = flinger;
        this.nativeTimeLine = nativTimeLine;
    }

    public void setNativeTimeLine(long nativTimeLine) {
        synchronized (lock) {
            this.nativeTimeLine = nativTimeLine;
        }
    }

    private native void nativeStart(long nativeTL);

    private native void nativePause(long nativeTL);

    public void SetTLDurationMs(long durationMs) {
        mDurationMs = durationMs;
        synchronized (lock) {
            nativeSetTLDuration(nativeTimeLine,
                    durationMs);
        }
    }

    public void SetTLDurationSec(float DurationSec) {
        // The fractional part of a millisecond is dropped, so 1.2345 s becomes 1234 ms.
        SetTLDurationMs((long) (DurationSec * 1000));
    }

    private native void nativeSetTLDuration(long nativeTL, long durationMs);

    public void SeekMs(long currentMs) {
        synchronized (lock) {
            nativeSeek(nativeTimeLine, currentMs);
        }
    }

    /**
     * Truncates the same way as SetTLDurationSec, so 2.0009 s seeks to 2000 ms.
     */
    public void SeekSec(float currentSec) {
        SeekMs((long) (currentSec * 1000));
    }

    private native void nativeSeek(long nativeTL, long currentMs);

    public long GetCurrentMs() {
        long lastMs = 0;
        synchronized (lock) {
            lastMs = nativeGetCurrentMs(nativeTimeLine);
        }

        return lastMs;
    }

    public float GetCurrentSec() {
        // Float division keeps the fraction, so 1234 ms becomes 1.234 s.
        return GetCurrentMs() / 1000.0f;
    }

    private native long nativeGetCurrentMs(long nativeTL);

    public long GetDurationMs() {
        return mDurationMs;
    }

    public float GetDurationSec() {
        return GetDurationMs() / 1000.0f;
    }

    public long GetNextMs() {
        long nextMs = 0;
        synchronized (lock) {
            nextMs = nativeGetNextMs(nativeTimeLine);
        }

        return nextMs;
    }

    private native long nativeGetNextMs(long nativeTL);
}
