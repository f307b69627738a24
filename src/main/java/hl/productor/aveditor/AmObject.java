package hl.productor.aveditor;

/**
 * Base of the engine's Java objects that own a native object: holds its pointer (0 when there is
 * none or it was released).
 */
public class AmObject {
    private long nativePtr;

    public AmObject() {
    }

    public AmObject(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public final long getNativePtr() {
        return nativePtr;
    }

    public final void setNativePtr(long nativePtr) {
        this.nativePtr = nativePtr;
    }
}
