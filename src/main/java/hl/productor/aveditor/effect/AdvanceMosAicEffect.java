/*
 * Wraps a native mosaic effect: child effects are created through nCreateMosaic from a name
 * string, and native area data is converted to RectF. A zero handle from native becomes null
 * rather than an exception.
 */
package hl.productor.aveditor.effect;

import android.graphics.RectF;

import hl.productor.aveditor.Vec4;
import hl.productor.aveditor.Effect;

public class AdvanceMosAicEffect extends Effect {
    public AdvanceMosAicEffect(long context) {
        super(context);
    }

    public final WaterMarkRemoveEffect createWatermarkRemover() {
        // The name wmremove selects the watermark-remover child; a 0 handle means native refused,
        // and null is returned.
        long context = nCreateMosaic(getNativePtr(), "wmremove");

        if (0 != context) {
            return new WaterMarkRemoveEffect(context);
        }
        return null;
    }

    public final VideoClipSticker createStickerMosaic(int type) {
        String resPath = null;

        // Types 1 to 3 map to sticker names; any other type leaves resPath null, and that null is
        // passed to nCreateMosaic.
        switch (type) {
            case 1:
                resPath = "eng1sticker";
                break;
            case 2:
                resPath = "eng2sticker";
                break;
            case 3:
                resPath = "eng3sticker";
                break;
        }

        long context = nCreateMosaic(getNativePtr(), resPath);
        if (context != 0) {
            return new VideoClipSticker(context);
        }

        return null;
    }

    private WaterMarkRemoveEffect mosaicEffect = null;

    /** The mosaic's region effect, made on first request and kept. */
    public final WaterMarkRemoveEffect getMosaicEffect() {
        // A null result is not cached, so the next call tries again.
        if (mosaicEffect == null) {
            mosaicEffect = createWatermarkRemover();
        }
        return mosaicEffect;
    }

    public final RectF getMosaicArea(long time) {
        Vec4 vec4 = (Vec4)nGetMosaicArea(getNativePtr(), time);
        // The Vec4 is read as x=left, z=top, y=right and w=bottom, so (0.1, 0.9, 0.2, 0.8) becomes
        // RectF(0.1, 0.2, 0.9, 0.8).
        return new RectF(vec4.x, vec4.z, vec4.y, vec4.w);
    }

    public final void setMeshConfig(String type, long timeStart, long timeEnd) {
        // This method always passes false for the immediate flag.
        nSetMeshConfig(getNativePtr(), type, timeStart, timeEnd, false);
    }

    private native long nCreateMosaic(long ptr, String resPath);
    private native Object nGetMosaicArea(long ptr, long time);
    private native void nSetMeshConfig(long ptr, String meshConfig, long timeStart, long timeEnd, boolean immediate);
}
