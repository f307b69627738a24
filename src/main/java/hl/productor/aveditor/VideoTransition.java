/*
 * A video transition effect over an existing native pointer; setDuration passes milliseconds
 * straight to native.
 */
package hl.productor.aveditor;

public class VideoTransition extends Effect {

    private native void nSetTransitionDuration(long nativePtr, long duration);

    public final void setDuration(long ms) {
        nSetTransitionDuration(getNativePtr(), ms);
    }

    public VideoTransition(long nativePtr) {
        super(nativePtr);
    }
}
