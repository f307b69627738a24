/*
 * Wraps a native effect manager; its native object is released when the wrapper is finalized.
 */
package hl.productor.aveditor;

public abstract class AmAVCommEffectMgr extends AmObject {
    public AmAVCommEffectMgr(long nPtr) {
        super(nPtr);
    }
    @Override
    public final void finalize() throws Throwable {
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }

    /**
     * The mask argument selects which effect types are removed.
     */
    public final void removeAllEffects(int iFxMask) {
        nRemoveAllEffect(getNativePtr(), iFxMask);
    }

    /**
     * Public so subclasses can wrap the returned pointer of the new effect.
     */
    public native long nAppendEffect(long l_ptr, int iFxType, String strArgs);
    private native boolean nRemoveAllEffect(long l_ptr, int iFxMask);
    private native void nFinalize(long l_ptr);
}
