/*
 * Keeps live editor objects in memory, grouped by kind, each group keyed by an integer id: audio
 * clips, engine effects, stickers, subtitles, filters, mosaics and move-zoom effects. Callers
 * register objects with add methods, look them up with get methods that return null for unknown
 * ids, and drop them singly or by group. The FX and sticker groups take an extra KEY_ constant,
 * which getFxEffectMap and getStickerEffectMap turn into one of several maps. No locking is done,
 * so all calls need to come from one thread or be synchronized by the caller.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import app.timeline2.EditorClip;

import hl.productor.aveditor.effect.FxSubtitleSticker;
import hl.productor.aveditor.effect.AdvanceMosAicEffect;
import hl.productor.aveditor.effect.DynSubtitleEffect;
import hl.productor.aveditor.effect.EngineEffect;
import hl.productor.aveditor.effect.EngineFilter;
import hl.productor.aveditor.effect.MoveZoomEffect;
import hl.productor.aveditor.effect.WaterMarkRemoveEffect;
import hl.productor.aveditor.effect.SubtitleAttributeApplier;
import hl.productor.aveditor.effect.SubtitleSticker;
import hl.productor.aveditor.effect.VideoClipSticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnEffectManager {
    /**
     * Group selectors for the key-taking methods; in this class only KEY_FX_EFFECT,
     * KEY_MOSAIC_EFFECT and the KEY_STICKER_ values are read, and the rest are not read here.
     */
    public static final int KEY_CLIP_EFFECT = 0x01;
    public static final int KEY_FILTER_EFFECT = 0x02;
    public static final int KEY_TRANS_EFFECT = 0x03;
    public static final int KEY_THEME_EFFECT = 0x04;
    public static final int KEY_MOSAIC_EFFECT = 0x05;
    public static final int KEY_STICKER_DRAW_EFFECT = 0x06;
    public static final int KEY_STICKER_GIF_EFFECT = 0x07;
    public static final int KEY_STICKER_EFFECT = 0x08;
    public static final int KEY_FX_EFFECT = 0x09;
    public static final int KEY_STICKER_VIDEO_EFFECT = 0x0A;
    public static final int KEY_DYNA_SUBTITLE_EFFECT = 0x0B;
    public static final int KEY_SUBTITLE_FX_EFFECT = 0x0C;
    public static final int KEY_SUBTITLE_EFFECT = 0x0D;
    public static final int KEY_STICKER_MARK_EFFECT = 0x0E;
    public static final int KEY_CLIP_ZOOM_EFFECT = 0x0F;
    public static final int KEY_AI_MOSAIC_EFFECT = 0x11;
    public static final int KEY_STICKER_WATERMARK_EFFECT = 0x10;

    /**
     * Each map links an id to one registered object; ids are unique within a map, but the same id
     * may appear in different maps.
     */
    private final Map<Integer, EditorClip> musicEffectMap = new HashMap<>();
    private final Map<Integer, EditorClip> soundEffectMap = new HashMap<>();
    private final Map<Integer, EditorClip> fxSoundEffectMap = new HashMap<>();
    private final Map<Integer, EngineEffect> fxEffectMap = new HashMap<>();
    private final Map<Integer, EngineEffect> mosaicFxEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> stickerEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> gifEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> drawEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> videoEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> markEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> waterMarkEffectMap = new HashMap<>();
    private final Map<Integer, SubtitleSticker> subtitleEffectMap = new HashMap<>();
    private final Map<Integer, FxSubtitleSticker> subtitleFxEffectMap = new HashMap<>();
    private final Map<Integer, DynSubtitleEffect> dynalTextEffectMap = new HashMap<>();
    private final ArrayList<MoveZoomEffect> moveZoomEffectList = new ArrayList<>();
    private final Map<Integer, WaterMarkRemoveEffect> mosaicEffectMap = new HashMap<>();
    private final Map<Integer, EngineFilter> filterEffectMap = new HashMap<>();
    /**
     * Public, unlike the other maps, so code outside the class can read and change this map
     * directly as well as through the add and remove methods.
     */
    public final Map<Integer, AdvanceMosAicEffect> advanceMosAicEffectMap = new HashMap<>();

    /**
     * When the id is already present, the first object is kept and the new one is ignored; most
     * add methods here follow this rule.
     */
    public void addAdvanceMosaicEffect(int id, AdvanceMosAicEffect effect) {
        if (!advanceMosAicEffectMap.containsKey(id)) {
            advanceMosAicEffectMap.put(id, effect);
        }
    }

    public void addDynSubtitleEffect(int id, DynSubtitleEffect effect) {
        if (!dynalTextEffectMap.containsKey(id)) {
            dynalTextEffectMap.put(id, effect);
        }
    }

    /**
     * Unlike the other add methods this one overwrites: a second call with the same id replaces
     * the stored filter.
     */
    public void addFilterEffect(int id, EngineFilter effect) {
        filterEffectMap.put(id, effect);
    }

    /**
     * key must be KEY_FX_EFFECT or KEY_MOSAIC_EFFECT; for any other key getFxEffectMap returns
     * null, and the containsKey call then throws NullPointerException.
     */
    public void addFxEffect(int key, int id, EngineEffect effect) {
        Map<Integer, EngineEffect> fxEffectMap = getFxEffectMap(key);
        if (!fxEffectMap.containsKey(id)) {
            fxEffectMap.put(id, effect);
        }
    }

    public void addFxSoundEffect(int id, EditorClip effect) {
        if (!fxSoundEffectMap.containsKey(id)) {
            fxSoundEffectMap.put(id, effect);
        }
    }

    public void addMosaicEffect(int id, WaterMarkRemoveEffect effect) {
        if (!mosaicEffectMap.containsKey(id)) {
            mosaicEffectMap.put(id, effect);
        }
    }

    /**
     * Adds to a list, not a map, so there is no id and the same object can be added twice.
     */
    public void addMoveZoomEffect(MoveZoomEffect nativeAiVideoHistorySheet) {
        moveZoomEffectList.add(nativeAiVideoHistorySheet);
    }

    public void addMusicEffect(int id, EditorClip effect) {
        if (!musicEffectMap.containsKey(id)) {
            musicEffectMap.put(id, effect);
        }
    }

    public void addSoundEffect(int id, EditorClip effect) {
        if (!soundEffectMap.containsKey(id)) {
            soundEffectMap.put(id, effect);
        }
    }

    /**
     * An unknown key puts the sticker into the general sticker map, because getStickerEffectMap
     * falls back to it.
     */
    public void addStickerEffect(int key, int id, VideoClipSticker effect) {
        Map<Integer, VideoClipSticker> stickerEffectMap = getStickerEffectMap(key);
        if (!stickerEffectMap.containsKey(id)) {
            stickerEffectMap.put(id, effect);
        }
    }

    public void addSubtitleEffect(int id, SubtitleSticker effect) {
        if (!subtitleEffectMap.containsKey(id)) {
            subtitleEffectMap.put(id, effect);
        }
    }

    public void addSubtitleFxEffect(int id, FxSubtitleSticker effect) {
        if (!subtitleFxEffectMap.containsKey(id)) {
            subtitleFxEffectMap.put(id, effect);
        }
    }

    /**
     * Only the references in the maps and the list are dropped; no method is called on the stored
     * objects.
     */
    public void clearAllEffect() {
        musicEffectMap.clear();
        soundEffectMap.clear();
        fxSoundEffectMap.clear();
        fxEffectMap.clear();
        mosaicFxEffectMap.clear();
        stickerEffectMap.clear();
        gifEffectMap.clear();
        drawEffectMap.clear();
        videoEffectMap.clear();
        markEffectMap.clear();
        subtitleEffectMap.clear();
        subtitleFxEffectMap.clear();
        dynalTextEffectMap.clear();
        moveZoomEffectList.clear();
        mosaicEffectMap.clear();
        filterEffectMap.clear();
        advanceMosAicEffectMap.clear();
    }

    /**
     * Returns null both for an unknown id and for an id whose stored value is null; the other
     * get-by-id methods behave the same.
     */
    public AdvanceMosAicEffect getAdvanceMosaicEffectById(int id) {
        AdvanceMosAicEffect effect = null;
        if (advanceMosAicEffectMap.containsKey(id)) {
            effect = advanceMosAicEffectMap.get(id);
        }
        return effect;
    }

    public DynSubtitleEffect getDynSubtitleEffectById(int id) {
        DynSubtitleEffect effect = null;
        if (dynalTextEffectMap.containsKey(id)) {
            effect = dynalTextEffectMap.get(id);
        }
        return effect;
    }

    public EngineFilter getFilterEffectById(int id) {
        EngineFilter effect = null;
        if (filterEffectMap.containsKey(id)) {
            effect = filterEffectMap.get(id);
        }
        return effect;
    }

    /**
     * The same key rule as addFxEffect applies: an unknown key gives a null map, and containsKey
     * throws.
     */
    public EngineEffect getFxEffectById(int key, int id) {
        EngineEffect effect = null;
        Map<Integer, EngineEffect> fxEffectMap = getFxEffectMap(key);
        if (fxEffectMap.containsKey(id)) {
            effect = fxEffectMap.get(id);
        }
        return effect;
    }

    /**
     * Returns the live map, not a copy, so changes made through it change the manager's state;
     * null for any key other than the two cases.
     */
    public Map<Integer, EngineEffect> getFxEffectMap(int key) {
        Map<Integer, EngineEffect> fxEffectMap;
        switch (key) {
            case KEY_FX_EFFECT:
                fxEffectMap = this.fxEffectMap;
                break;
            case KEY_MOSAIC_EFFECT:
                fxEffectMap = this.mosaicFxEffectMap;
                break;
            default:
                fxEffectMap = null;
                break;
        }
        return fxEffectMap;
    }

    public EditorClip getFxSoundEffectById(int id) {
        EditorClip effect = null;
        if (fxSoundEffectMap.containsKey(id)) {
            effect = fxSoundEffectMap.get(id);
        }
        return effect;
    }

    public WaterMarkRemoveEffect getMosaicEffectById(int id) {
        WaterMarkRemoveEffect effect = null;
        if (mosaicEffectMap.containsKey(id)) {
            effect = mosaicEffectMap.get(id);
        }
        return effect;
    }

    /**
     * The live list itself is returned, so callers can change it, and those changes affect what
     * clearAllEffect later empties.
     */
    public ArrayList<MoveZoomEffect> getMoveZoomEffectList() {
        return moveZoomEffectList;
    }

    public EditorClip getMusicEffectById(int id) {
        EditorClip effect = null;
        if (musicEffectMap.containsKey(id)) {
            effect = musicEffectMap.get(id);
        }
        return effect;
    }

    public EditorClip getSoundEffectById(int id) {
        EditorClip effect = null;
        if (soundEffectMap.containsKey(id)) {
            effect = soundEffectMap.get(id);
        }
        return effect;
    }

    /**
     * Lookups go through the same key routing as addStickerEffect, so an object added under an
     * unknown key is found under any other unknown key, or under KEY_STICKER_EFFECT.
     */
    public VideoClipSticker getStickerEffectById(int key, int id) {
        VideoClipSticker effect = null;
        Map<Integer, VideoClipSticker> stickerEffectMap = getStickerEffectMap(key);
        if (stickerEffectMap.containsKey(id)) {
            effect = stickerEffectMap.get(id);
        }
        return effect;
    }

    /**
     * Example: KEY_STICKER_WATERMARK_EFFECT (0x10) selects the watermark map, while
     * KEY_TRANS_EFFECT (0x03) has no case and gets the general sticker map.
     */
    public Map<Integer, VideoClipSticker> getStickerEffectMap(int key) {
        Map<Integer, VideoClipSticker> stickerEffectMap;
        switch (key) {
            case KEY_STICKER_VIDEO_EFFECT:
                stickerEffectMap = this.videoEffectMap;
                break;
            case KEY_STICKER_DRAW_EFFECT:
                stickerEffectMap = this.drawEffectMap;
                break;
            case KEY_STICKER_GIF_EFFECT:
                stickerEffectMap = this.gifEffectMap;
                break;
            case KEY_STICKER_EFFECT:
                stickerEffectMap = this.stickerEffectMap;
                break;
            case KEY_STICKER_MARK_EFFECT:
                stickerEffectMap = this.markEffectMap;
                break;
            case KEY_STICKER_WATERMARK_EFFECT:
                stickerEffectMap = this.waterMarkEffectMap;
                break;
            default:
                stickerEffectMap = this.stickerEffectMap;
                break;
        }
        return stickerEffectMap;
    }

    public SubtitleSticker getSubtitleEffectById(int id) {
        SubtitleSticker effect = null;
        if (subtitleEffectMap.containsKey(id)) {
            effect = subtitleEffectMap.get(id);
        }
        return effect;
    }

    public FxSubtitleSticker getSubtitleFxEffectById(int id) {
        FxSubtitleSticker effect = null;
        if (subtitleFxEffectMap.containsKey(id)) {
            effect = subtitleFxEffectMap.get(id);
        }
        return effect;
    }

    /**
     * The plain subtitle is checked first; only when subtitleId is not found is the FX subtitle's
     * slot-0 applier used. Example: subtitleId 5 absent and subtitleFxId 7 present gives sticker
     * 7's slot 0, and both absent gives null.
     */
    public SubtitleAttributeApplier getTextAttrApplier(int subtitleId, int subtitleFxId) {
        SubtitleSticker subtitleEffectById = getSubtitleEffectById(subtitleId);
        if (subtitleEffectById != null) {
            return subtitleEffectById.getAttributeApplier();
        }

        FxSubtitleSticker subtitleFxEffectById = getSubtitleFxEffectById(subtitleFxId);
        if (subtitleFxEffectById != null) {
            return subtitleFxEffectById.getSlotApplier(0);
        }
        return null;
    }

    public void removeAdvanceMosaicEffect(int id) {
        advanceMosAicEffectMap.remove(id);
    }

    public void removeAllFilterEffect() {
        filterEffectMap.clear();
    }

    /**
     * key must be KEY_FX_EFFECT or KEY_MOSAIC_EFFECT, or clear() is called on null and throws
     * NullPointerException.
     */
    public void removeAllFxEffect(int key) {
        getFxEffectMap(key).clear();
    }

    public void removeAllFxSoundEffect() {
        fxSoundEffectMap.clear();
    }

    public void removeAllMosaicEffect() {
        mosaicEffectMap.clear();
    }

    public void removeAllMusicEffect() {
        musicEffectMap.clear();
    }

    public void removeAllSoundEffect() {
        soundEffectMap.clear();
    }

    /**
     * An unknown key clears the general sticker map.
     */
    public void removeAllStickerEffect(int key) {
        getStickerEffectMap(key).clear();
    }

    /**
     * Drops all three subtitle kinds together: plain, FX and dynamic.
     */
    public void removeAllSubtitleEffect() {
        subtitleEffectMap.clear();
        subtitleFxEffectMap.clear();
        dynalTextEffectMap.clear();
    }

    public void removeDynSubtitleEffect(int id) {
        dynalTextEffectMap.remove(id);
    }

    public void removeFilterEffect(int id) {
        filterEffectMap.remove(id);
    }

    /**
     * The same key rule applies as for removeAllFxEffect; for a valid key, removing an id that is
     * not present does nothing.
     */
    public void removeFxEffect(int key, int id) {
        getFxEffectMap(key).remove(id);
    }

    public void removeFxSoundEffect(int id) {
        fxSoundEffectMap.remove(id);
    }

    public void removeMosaicEffect(int id) {
        mosaicEffectMap.remove(id);
    }

    public void removeMusicEffect(int id) {
        musicEffectMap.remove(id);
    }

    public void removeSoundEffect(int id) {
        soundEffectMap.remove(id);
    }

    public void removeStickerEffect(int key, int id) {
        getStickerEffectMap(key).remove(id);
    }

    public void removeSubtitleEffect(int id) {
        subtitleEffectMap.remove(id);
    }

    public void removeSubtitleFxEffect(int id) {
        subtitleFxEffectMap.remove(id);
    }
}
