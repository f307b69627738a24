/*
 * Maps points between screen and video coordinates through a native object. The object is set up
 * with an aspect pair and a transform (rotation, scale, position), and these have to be set before
 * points are converted so that the mapping uses them. Both directions go through one native call,
 * with a flag choosing the direction, useInvMvp always false, and a caller-supplied inset.
 */
package hl.productor.aveditor;

public class VideoLayoutAssistant extends AmObject {
    public VideoLayoutAssistant() {
        super(0);
        setNativePtr(nCreate());
    }

    private native long nCreate();

    private native void nFinalize(long nativePtr);

    private native Object[] nScreenVideoPointExchange(long nativePtr, boolean toScreen, Object[] points, boolean useInvMvp, int inset);

    private native void nSetAspect(long nativePtr, float aspectX, float aspectY);

    private native void nSetScale(long nativePtr, Object obj);

    private native void nSetPosition(long nativePtr, Object obj, boolean addPercentPosition);

    private native void nSetRotate(long nativePtr, double rotate);

    /**
     * Frees the native object and zeroes the pointer, and finalize() later makes the same native
     * call with that zeroed pointer.
     */
    public final void destroy() {
        nFinalize(getNativePtr());
        setNativePtr(0);
    }

    @Override
    public final void finalize() throws Throwable {
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }

    public final Vec3[] toScreenPoints(final Vec3[] points, int inset) {
        // The native call returns a generic array, which is cast to Vec3[].
        return (Vec3[])nScreenVideoPointExchange(getNativePtr(), true, points, false, inset);
    }

    public final Vec3[] toVideoPoints(final Vec3[] points, int inset) {
        return (Vec3[])nScreenVideoPointExchange(getNativePtr(), false, points, false, inset);
    }

    public final void setTransform(double rotate, final Vec2 scale, final Vec3 position) {
        nSetRotate(getNativePtr(), rotate);
        nSetScale(getNativePtr(), scale);
        nSetPosition(getNativePtr(), position, false);
    }

    public final void setAspect(float aspectX, float aspectY) {
        nSetAspect(getNativePtr(), aspectX, aspectY);
    }

    /** The output (canvas) size and the video size the points are mapped between. */
    public final void setSize(final Vec2 outputSize, final Vec2 videoSize) {
        // Each aspect is width divided by height, and 1 is used when the height is 0; for example
        // an output of 1080 by 1920 gives 0.5625.
        setAspect(outputSize.y != 0 ? outputSize.x / outputSize.y : 1f, videoSize.y != 0 ? videoSize.x / videoSize.y : 1f);
    }

    /** The clip transform with one scale for both axes. */
    public final void setTransform(float scale, float rotate, final Vec3 position) {
        setTransform(rotate, new Vec2(scale, scale), position);
    }
}
