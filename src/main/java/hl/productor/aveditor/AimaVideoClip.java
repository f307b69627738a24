/*
 * Video clip wrapper that adds raw picture queries, output aspect control, frame capture and Java
 * wrappers around its bound native effects and effect managers. Each of these getters asks the
 * native side for a handle only on first use and caches the wrapper in a public field, so later
 * calls return the same object until that field is reset to null.
 */
package hl.productor.aveditor;

import hl.productor.aveditor.effect.VideoNormEffect;

import app.timeline2.EffectManager;

public class AimaVideoClip extends AimaClip
{
    /////////////////////////////////////////////////////// native func
    private native void nSetOutAspect(long matHandle, float aspect);

    private native int nGetRawRotation(long nativePtr);
    private native int nGetRawWidth(long nativePtr);
    private native int nGetRawHeight(long nativePtr);

    private native int nCaptureFrame(long nativePtr, boolean async);
    private native long nGetBindEffect(long nativePtr, String effName);
    private native long nGetPreNormEffectMgr(long nativePtr);

    ///////////////////////////////////////////////////// base function

    public EffectManager effectMgr = null;
    public Effect adjustEffect = null;
    public VideoNormEffect normEffect = null;
    public Effect enhanceEffect = null;
    public EffectManager preNormEffectMgr = null;
    public AimaVideoClip(long nativePtr)
    {
        super(nativePtr);
    }

    public final VideoNormEffect getNormEffect()
    {
        if(normEffect == null)
        {
            // Bound effects are looked up by a name key, here "vnorm"; the adjust and enhance
            // getters use "vadjust" and "venhance".
            long hdl = nGetBindEffect(getNativePtr(), "vnorm");
            normEffect = new VideoNormEffect(hdl);
        }
        return normEffect;
    }

    /** The clip's raw picture size (width, height as stored, before rotation). */
    public final Vec2 getVideoSize()
    {
        return new Vec2(nGetRawWidth(getNativePtr()), nGetRawHeight(getNativePtr()));
    }

    public final float getRawAspectRatio()
    {
        int width = nGetRawWidth(getNativePtr());
        int height = nGetRawHeight(getNativePtr());
        int rotation = nGetRawRotation(getNativePtr());
        // A non-positive width or height skips to the square fallback of 1.0.
        if (width > 0 && height > 0)
        {
            // A rotation that is not a multiple of 180 swaps the sides: 1920x1080 at 90 gives
            // 1080/1920 = 0.5625, while at 0 or 180 it gives 1.7778.
            if (rotation % 180 != 0)
                return height / (float)width;
            else
                return width / (float)height;
        }

        return 1.0f;
    }

    public final EffectManager getEffectMgr()
    {
        if(effectMgr == null)
        {
            // Both flags are false: not dependent on global time and not a post effector.
            long mgrHdl = nGetEffectMgr(getNativePtr(), false,false);
            effectMgr = new EffectManager(mgrHdl);
        }
        return effectMgr;
    }

    public final EffectManager getPreNormEffectMgr()
    {
        if(preNormEffectMgr == null)
        {
            // A separate native manager from getEffectMgr, cached in its own field.
            long mgrHdl = nGetPreNormEffectMgr(getNativePtr());
            preNormEffectMgr = new EffectManager(mgrHdl);
        }
        return preNormEffectMgr;
    }

    public final void setOutAspect(float aspect)
    {
        nSetOutAspect(getNativePtr(), aspect);
    }

    public final void captureFrame()
    {
        // Requests a synchronous capture by passing async as false.
        nCaptureFrame(getNativePtr(), false);
    }

    public final Effect getAdjustEffect()
    {
        if(adjustEffect == null)
        {
            long hdl= nGetBindEffect(getNativePtr(), "vadjust");
            adjustEffect = new Effect(hdl);
        }
        return adjustEffect;
    }

    public final Effect getEnhanceEffect()
    {
        if(enhanceEffect == null)
        {
            long hdl = nGetBindEffect(getNativePtr(), "venhance");
            enhanceEffect = new Effect(hdl);
        }
        return enhanceEffect;
    }
}
