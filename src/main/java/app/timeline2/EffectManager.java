/*
 * Appends native effects and wraps the returned pointers. Each create method maps a small integer
 * to a fixed effect id, calls nAppendEffect with a layer type and that id, and returns a Java
 * wrapper. It returns null when the number has no id or the native call returns 0.
 */
package app.timeline2;

import hl.productor.aveditor.AmAVCommEffectMgr;
import hl.productor.aveditor.effect.EngineEffect;
import hl.productor.aveditor.effect.EngineFilter;
import hl.productor.aveditor.effect.SubtitleSticker;
import hl.productor.aveditor.effect.VideoClipSticker;
import hl.productor.aveditor.effect.FxSubtitleSticker;

public final class EffectManager extends AmAVCommEffectMgr {

    public EffectManager(long pointer) {
        super(pointer);
    }

    /**
     * Themes 1 to 3 map to an effect id; any other theme returns null without touching native
     * code.
     */
    public EngineEffect createEngineEffect(int layerType, int theme) {
        EngineEffect effect = null;
        String filterID = null;
        switch (theme){
            case 1:
                filterID = "engine1";
                break;

            case 2:
                filterID = "engine2";
                break;

            case 3:
                filterID = "engine3";
                break;
            default:
                break;
        }
        // Only a mapped id reaches native code, and the wrapper is built only for a non-zero
        // pointer.
        if (filterID != null) {
            long ptr = nAppendEffect(getNativePtr(), layerType, filterID);
            if (ptr != 0) {
                effect = new EngineEffect(ptr);
            }
        }
        return effect;
    }

    public EngineFilter createEngineFilter(int theme) {
        EngineFilter filter = null;
        String filterID = null;
        switch (theme) {
            case 1:
                filterID = "eng1imgfilter";
                break;

            case 2:
                filterID = "engine2filter";
                break;

            case 3:
                filterID = "engine3filter";
                break;
            default:
                break;
        }
        if (filterID != null) {
            // Unlike createEngineEffect, the layer type here is fixed at 2 rather than passed in.
            long ptr = nAppendEffect(getNativePtr(), 2, filterID);
            if (ptr != 0) {
                filter = new EngineFilter(ptr);
            }
        }
        return filter;
    }

    public VideoClipSticker createStickerEffect(int layerType, int theme) {
        VideoClipSticker sticker = null;
        String stickerID = null;
        switch (theme) {
            case 1:
                stickerID = "eng1sticker";
                break;

            case 2:
                stickerID = "eng2sticker";
                break;

            case 3:
                stickerID = "eng3sticker";
                break;
            default:
                break;
        }
        if (stickerID != null) {
            long ptr = nAppendEffect(getNativePtr(), layerType, stickerID);
            if (ptr != 0) {
                sticker = new VideoClipSticker(ptr);
                // The theme is also stored on the sticker, so theme 2 both picks eng2sticker and
                // sets engine type 2.
                sticker.setEngineType(theme);
            }
        }
        return sticker;
    }

    /**
     * Styles outside 1 to 6, such as 0 or 7, return null.
     */
    public FxSubtitleSticker createTextSticker(int layerType, int style) {
        FxSubtitleSticker sticker = null;
        String stickerID = null;
        switch (style) {
            case 1:
                stickerID = "eng1stlsticker";
                break;

            case 2:
                stickerID = "eng2stlsticker";
                break;

            // Style 4 falls through and shares this id with style 3, so both produce the same
            // native effect.
            case 3: // aeTextSticker
            case 4:
                stickerID = "aeTextSticker";
                break;

            case 5: // aeTextStickerEffect
                stickerID = "aeTextStickerEffect";
                break;

            case 6: // aeTextStickerAnimation
                stickerID = "aeTextStickerAnimation";
                break;

            default:
                break;
        }
        if (stickerID != null) {
            long ptr = nAppendEffect(getNativePtr(), layerType, stickerID);
            if (ptr != 0) {
                sticker = new FxSubtitleSticker(ptr);
            }
        }
        return sticker;
    }

    public SubtitleSticker createSubtitleSticker() {
        // Always uses layer type 13 and the fixed id subtitle; a zero pointer gives null.
        long ptr = nAppendEffect(getNativePtr(), 13, "subtitle");
        return ptr != 0 ? new SubtitleSticker(ptr) : null;
    }
}
