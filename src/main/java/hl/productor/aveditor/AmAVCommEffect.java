/*
 * Base class for effects with an in point and an out point on the native side. Each method passes
 * getNativePtr() and its arguments to the matching native call, and the getters read values back
 * from native code. The effect can be switched on or off, and clip range mode can be turned on.
 */
package hl.productor.aveditor;

public abstract class AmAVCommEffect extends Effect {
	public AmAVCommEffect(final long nPtr) {
		super(nPtr);
    }

	/**
	 * Sets both points in a single native call.
	 */
	public final void setInOutPoint(final long lInPoint, final long lOutPoint) {
		nSetInOutPoint(getNativePtr(), lInPoint, lOutPoint);
	}
	public final void setInPoint(final long lInPoint) {
		nSetInPoint(getNativePtr(), lInPoint);
	}
	public final void setOutPoint(final long lOutPoint) {
		nSetOutPoint(getNativePtr(), lOutPoint);
	}

	public final long getInPoint() {
		return nGetInPoint(getNativePtr());
	}
	public final long getOutPoint() {
		 return nGetOutPoint(getNativePtr());
	}

	/**
	 * Only turns clip range mode on; no method here turns it off.
	 */
	public final void enableClipRangeMode() {
		nSetClipRangeMode(getNativePtr(), true);
	}
	public final void setEnabled(boolean bEnable) {
		nSetEnable(getNativePtr(), bEnable);
	}

	private native void nSetInOutPoint(long l_ptr, long lInPoint, long lOutPoint);
	private native void nSetInPoint(long l_ptr, long lInPoint);
	private native void nSetOutPoint(long l_ptr, long lOutPoint);

	private native long nGetInPoint(long l_ptr);
	private native long nGetOutPoint(long l_ptr);

	private native void nSetClipRangeMode(long l_ptr, boolean bUse);
	private native void nSetEnable(long l_ptr, boolean bEnable);

}
