/*
 * Wraps a native track object that is reached only through its native pointer. Each public method
 * passes getNativePtr() to a matching native method, so all state lives on the native side. The
 * clip and timeline setters take times in microseconds, going by the parameter names. On
 * finalization the native track is released and the pointer is zeroed before the superclass
 * finalizer runs.
 */
package hl.productor.aveditor;

public abstract class AimaTrack extends AmObject {

	public final int getClipCount() {
		return nGetClipCount(getNativePtr());
	}

	public final void removeAllClips() {
		nRemoveAllClips(getNativePtr());
	}

	public AimaTrack(long nPtr) {
		super(nPtr);
	}

	@Override
	public final void finalize() throws Throwable {
		nFinalize(getNativePtr());
		// Zeroed after release, so later use of this wrapper passes 0 rather than a freed address.
		setNativePtr(0);
		super.finalize();
	}

	public final void removeClip(final int iIndex) {
		nRemoveClip(getNativePtr(), iIndex);
	}

	public final void setFadeDuration(final long lFadeIn, final long lFadeOut) {
		nSetFadeDur(getNativePtr(), lFadeIn, lFadeOut);
	}

	public final void resetTimelineIn() {
		// Resetting the timeline start means setting it to position 0.
		nSetTimelineIn(getNativePtr(), 0);
	}

	public final void setTimelineOut(final long lTimelineOutUs) {
		nSetTimelineOut(getNativePtr(), lTimelineOutUs);
	}

	public final void setVolume(final double dVolume) {
		nSetVolume(getNativePtr(), dVolume);
	}

	/**
	 * Returns the native result, where false means the split was not made.
	 */
	public final boolean splitClip(final int iIndex, final long lSplitPos) {
		return nSplitClip(getNativePtr(), iIndex, lSplitPos);
	}

	/**
	 * Public so subclasses can wrap the returned pointer; a pointer of 0 means no clip.
	 */
	public native long nGetClipByIndex(long l_ptr, int iIndex);
	public native long nInsertClip(long l_ptr, String strAbsPath, int iAddIdx, long lTrimInUs, long lTrimOutUs);

	private native int nGetClipCount(long l_ptr);
	private native boolean nRemoveAllClips(long l_ptr);
	private native void nFinalize(long l_ptr);
	private native boolean nRemoveClip(long l_ptr, int iIndex);
	private native void nSetFadeDur(long l_ptr,long l_dur_i, long l_dur_o);
	private native void nSetTimelineIn(long l_ptr, long l_pos);
	private native void nSetTimelineOut(long l_ptr, long l_pos);
	private native void nSetVolume(long l_ptr, double v);
	private native boolean nSplitClip(long l_ptr, int iIndex, long l_position);
}
