/*
 * Java handle over a native clip: each call forwards the stored native pointer and its arguments
 * to a native method and returns the native result unchanged, with no state kept on the Java side.
 * Setters cover the source file, constant or curve-based speed, looping, pitch, tone, volume and
 * the track and trim ranges, while getters convert between raw and real timestamps and read track
 * positions. Finalization releases the native clip and zeroes the pointer, so the wrapper must not
 * be used afterward.
 */
package hl.productor.aveditor;

import editor.ToneParams;

public abstract class AimaClip extends AmObject
{
    /////////////////////////////////////////////////////// native func
    private native void nSetFilePath(long nativePtr, String fileName);

    /**
     * @param nativePtr
     * @param pitch true: change pitch when tempo changes, false: not change pitch.
     */
    private native void nSetChangePitch(long nativePtr, boolean pitch);
    private native void nSetVaraintSpeed(long nativePtr, String speedCurve);

    private native void nSetSpeed(long nativePtr, double speed);

    /**
     * @param nativePtr
     * @param bLoop if clip is loop content
     */
    private native void nSetLoop(long nativePtr, boolean bLoop);

    private native void nSetTrackIn(long nativePtr, long time);

    private native void nSetTrackOut(long nativePtr, long time);

    private native void nSetTrackRange(long nativePtr, long start, long duration);

    private native void nRemoveFromParent(long nativePtr);

    private native void nSetTrimIn(long trackHandle, long us);

    private native void nSetTrimOut(long trackHandle, long us);

    private native long nGetTrackClipPoint(long trackHandle, boolean bStartPts, boolean bMainTrack);
    private native long nGetTrackPoint(long trackHandle, boolean bStartPts, boolean bMainTrack);
    private native long nGetTrimIn(long trackHandle);
    private native long nGetRealPtsFromRawPts(long nativePtr, long realPts);
    private native long nGetRawPtsFromRealPts(long nativePtr, long rawPts);
    public native long nGetEffectMgr(long nativePtr, boolean bDependOnGlobalTim,
                                      boolean isPostEffector);
    private native void nSetMinDur(long nativePtr, long dur);
    private native void nSetTone(long nativePtr, double left, double range, double right);
    private native void nSetVolume(long nativePtr, double volume);
    private native void nFinalize(long trackHandle);

    /**
     * Inverse of getRealPtsFromRawPts; both pass the value straight to native and return its
     * answer.
     */
    public final long getRawPtsFromRealPts(long us)
    {
        return nGetRawPtsFromRealPts(getNativePtr(), us);
    }

    public final long getRealPtsFromRawPts(long us)
    {
        return nGetRealPtsFromRawPts(getNativePtr(), us);
    }

    @Override
    public final void finalize() throws Throwable
    {
        // Releases the native clip first, then zeroes the pointer so any later call through this
        // wrapper passes 0 instead of a released address.
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }

    public final long getTrackClipPoint(boolean isStart)
    {
        // isStart is passed as the start-point flag, and the main-track flag is fixed to true.
        return nGetTrackClipPoint(getNativePtr(), isStart, true);
    }

    /**
     * 获取main track上的开始点， 参考 nGetTrackPoint
     *
     */
    public final long getTrackPoint()
    {
        // Both flags are true: the start point on the main track.
        return nGetTrackPoint(getNativePtr(), true, true);
    }

    public final long getTrimIn()
    {
        return nGetTrimIn(getNativePtr());
    }

    public final void removeFromParent()
    {
        nRemoveFromParent(getNativePtr());
    }

    public final void setChangePitch(boolean bPitch)
    {
        nSetChangePitch(getNativePtr(), bPitch);
    }

    public final void setFilePath(String fileName)
    {
        nSetFilePath(getNativePtr(), fileName);
    }

    public final void setLoop(boolean bLoop)
    {
        nSetLoop(getNativePtr(), bLoop);
    }

    public final void setMinDur(long dur)
    {
        nSetMinDur(getNativePtr(), dur);
    }

    public final void setSpeed(double speed)
    {
        nSetSpeed(getNativePtr(), speed);
    }

    /**
     * param must not be null. Its pitch (semitones), tempo and rate values are passed in that order.
     */
    public final void setTone(ToneParams param)
    {
        // The native parameters are named left, range and right, so pitch goes to left, tempo to
        // range and rate to right.
        nSetTone(getNativePtr(), param.pitchSemitones, param.tempoPercent, param.ratePercent);
    }

    public final void setTrackIn(long trackIn)
    {
        nSetTrackIn(getNativePtr(), trackIn);
    }

    public final void setTrackOut(long trackOut)
    {
        nSetTrackOut(getNativePtr(), trackOut);
    }

    public final void setTrackRange(long start, long duration)
    {
        // Takes a start and a duration, not an end point, unlike setTrackOut.
        nSetTrackRange(getNativePtr(), start, duration);
    }

    public final void setTrimIn(long trimIn)
    {
        nSetTrimIn(getNativePtr(), trimIn);
    }

    public final void setTrimOut(long trimOut)
    {
        nSetTrimOut(getNativePtr(), trimOut);
    }

    public final void setVariantSpeed(String speedCurve)
    {
        // The curve string is passed through unparsed; nothing on the Java side checks its format.
        nSetVaraintSpeed(getNativePtr(), speedCurve);
    }

    public final void setVolume(double volume)
    {
        nSetVolume(getNativePtr(), volume);
    }

    public final void setSpeed(float speed)
    {
        // The float overload widens to double and reuses the double setter, so both paths reach
        // the same native call.
        setSpeed((double) speed);
    }

    public final void setVolume(float volume)
    {
        // Same widening as the float speed overload.
        setVolume((double) volume);
    }

    ///////////////////////////////////////////////////// base function

    public AimaClip(long nativePtr)
    {
        // Takes ownership of an existing native clip pointer, which finalize later releases; the
        // wrapper never creates the native object itself.
        super(nativePtr);
    }
}
