/*
 * Holds a project's content as separate mutable lists: clips, music, voice-over, several sticker
 * kinds, text, 3D effects, two mosaic lists and filters. It has no methods, so other code fills
 * and reads the lists directly. Java serialization of a collection succeeds only if every element
 * type in these lists is itself Serializable.
 */
package com.obsavel.libenjoyvideoeditor.database

import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import java.io.Serializable

/**
 * Each list starts empty rather than null, so callers can add items straight away.
 */
class MediaCollection : Serializable {

    //资源文件  图片视频
    internal var clipArray = ArrayList<MediaClip>()

    //音乐
    var soundList = ArrayList<SoundEntity>()

    //配音
    var voiceList = ArrayList<SoundEntity>()

    /*
     *贴纸加上特效类贴纸
     */
    internal var drawStickerList = ArrayList<FxStickerEntity>()

    /*
     *水印类的贴纸，ym类型
     */
    internal var waterMarkStickerList = ArrayList<FxStickerEntity>()

    /*
     *普通贴纸，可以拉伸旋转
     */
    internal var stickerList = ArrayList<FxStickerEntity>()

    /*
     *gif贴纸，可以拉伸旋转
     */
    internal var gifStickerList = ArrayList<FxStickerEntity>()

    /*
     *videoSticker类的贴纸，ym类型
     */
    internal var videoStickerList = ArrayList<FxStickerEntity>()

    /*
     *markSticker类的贴纸，ym类型
     */
    internal var markStickerList = ArrayList<FxStickerEntity>()


    internal var textList = ArrayList<TextEntity>()
    /**
     * Uses the same entity type as fxMosaicList but is kept as a separate list.
     */
    internal var fxU3DEntityList = ArrayList<FxU3DEntity>()
    /**
     * The only list declared with val, so its reference cannot be replaced, though its contents
     * can still change.
     */
    internal val mosaicList = ArrayList<MosaicParameter>()
    /**
     * Holds FxU3DEntity items, unlike mosaicList, which holds MosaicParameter.
     */
    internal var fxMosaicList = ArrayList<FxU3DEntity>()
    internal var filterList = ArrayList<FxFilterEntity>()

}
