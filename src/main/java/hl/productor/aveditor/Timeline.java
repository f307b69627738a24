/*
 * Java handle over a native timeline: it inserts audio and video tracks, clears content, reads
 * duration and aspect, sets the output size and an FPS display flag, and hands out effect
 * managers. The three managers come lazily from one native getter whose flags select main, sub or
 * audio, and each is cached in a public field so repeated calls share one wrapper. The output size
 * is mirrored in Java so it can be read back without a native call.
 */
package hl.productor.aveditor;

import app.timeline2.EditorTrack;
import app.timeline2.EffectManager;

public class Timeline extends AmObject
{
    public EffectManager effectMgr = null;
    public EffectManager subEffectMgr = null;
    public EffectManager audioEffectMgr = null;
    /////////////////////////////////////////////////////// native func

    private native long nGetDuration(long nativePtr);
    private native void nClear(long nativePtr, boolean clearVideo, boolean clearAudio);
    private native void nFinalize(long nativePtr);
    private native long nInsertVtrack(long nativePtr, int organizeType, int nWant);
    private native long nInsertAtrack(long nativePtr, int nWant);
    private native long nGetEffectMgr(long nativePtr, boolean bPrior, boolean bSub, boolean bAudio);

    private native void nChangeVideoSize(long nativePtr, int width, int height);
    private native float nGetVideoAspect(long nativePtr);

    private native void nSetShowFPS(long nativePtr, boolean isShow);
    ///////////////////////////////////////////////////// base function
    public Timeline(long nativePtr)
    {
        super(nativePtr);
    }

    /**
     * Starts at (0, 0), which getOutputSize returns until changeVideoSize is called.
     */
    private final Vec2 outputSize = new Vec2(0f, 0f);

    public final void changeVideoSize(int width, int height)
    {
        // The native resize happens first, and the Java copy is updated after it to match what was
        // sent.
        nChangeVideoSize(getNativePtr(), width, height);
        outputSize.x = width;
        outputSize.y = height;
    }

    /** The output size last set by changeVideoSize. */
    public final Vec2 getOutputSize()
    {
        // Returns a fresh Vec2 on each call, so callers cannot change the stored size through it.
        return new Vec2(outputSize.x, outputSize.y);
    }

    public final void clear()
    {
         nClear(getNativePtr(), true, true);
    }

    public final long getDuration()
    {
        return nGetDuration(getNativePtr());
    }

    public final EditorTrack insertAudioTrack()
    {
        // Passes Integer.MAX_VALUE as nWant; a zero handle yields null, so callers must check the
        // result.
        long handle = nInsertAtrack(getNativePtr(), Integer.MAX_VALUE);
        EditorTrack track = null;
        if(handle != 0)
            track = new EditorTrack(handle);
        return track;
    }

    public final AimaVideoTrack insertVideoTrack()
    {
        // Organize type 0 with the same nWant as the audio insert; a zero handle again yields
        // null.
        long handle = nInsertVtrack(getNativePtr(), 0, Integer.MAX_VALUE);
        AimaVideoTrack track = null;
        if(handle != 0)
            track = new AimaVideoTrack(handle);
        return track;
    }

    public final EffectManager getAudioEffectMgr()
    {
        if(audioEffectMgr == null)
        {
            long handle = nGetEffectMgr(getNativePtr(), false, false, true);
            audioEffectMgr = new EffectManager(handle);
        }
        return audioEffectMgr;
    }

    public final float getVideoAspect()
    {
        return nGetVideoAspect(getNativePtr());
    }
    public final EffectManager getEffectMgr()
    {
        if(effectMgr ==null)
        {
            long handle = nGetEffectMgr(getNativePtr(), false, false,false);
            effectMgr = new EffectManager(handle);
        }
        return effectMgr;
    }

    public final EffectManager getSubEffectMgr()
    {
        if(subEffectMgr ==null)
        {
            // Only the sub flag differs from getEffectMgr, while the audio manager sets the third
            // flag instead.
            long handle = nGetEffectMgr(getNativePtr(), false, true,false);
            subEffectMgr = new EffectManager(handle);
        }
        return subEffectMgr;
    }

    public final void setShowFPS(boolean isShow)
    {

        nSetShowFPS(getNativePtr(),isShow);
    }
    //////////////////////////////////////////////////// native
    @Override
    public final void finalize() throws Throwable
    {
        nFinalize(getNativePtr());
        setNativePtr(0);
        super.finalize();
    }
}
