/*
 * Builds and refreshes an editor timeline from a MediaDatabase project. It creates the video and
 * audio tracks on the controller's timeline, inserts one track clip per media clip, and attaches
 * filters, transitions, stickers, text, mosaic, theme and sound effects taken from the database
 * lists. A full refresh runs initOperationData first, which normalizes clips, computes appendTime
 * and upgrades old data. initDataEffect then rebuilds tracks and effects, and resetClipTime writes
 * the resulting track times back into the clips. All of this works on state held by
 * EnMediaController: the timeline and its context, the track fields, enEffectManager, the view
 * size, appendTime and the isRestore flags. Media clips are paired with track clips by list index,
 * and most builders return early once the controller is released.
 */
package com.obsavel.libenjoyvideoeditor

import mathutils.MathUtils

import android.graphics.Bitmap
import android.text.TextUtils

import app.logging.LogHelper

import ratio.calculateScreenRatioFactor
import ratio.calculatorRatioToDouble

import editor.ToneParams

import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfigByPath
import com.obsavel.libenjoyvideoeditor.aeengine.setupSlotConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxMoveDragEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity
import com.obsavel.libenjoyvideoeditor.database.mediamanager.applyThemeTrans
import com.obsavel.libenjoyvideoeditor.database.mediamanager.eeFxConfig
import com.obsavel.libenjoyvideoeditor.database.mediamanager.getAETheme
import com.obsavel.libenjoyvideoeditor.database.mediamanager.initAIMosaic
import com.obsavel.libenjoyvideoeditor.database.mediamanager.resetAIMosaicTime
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setDynalTextEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxEffectParamsEng2
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxEffectParamsEng3
import com.obsavel.libenjoyvideoeditor.database.mediamanager.initFxSoundEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParamsEng2
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParamsEng3
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setFxTextEffectParamsEng6
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setMosaicEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setMusicFade
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setStickerEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setTextEffectParams
import com.obsavel.libenjoyvideoeditor.database.mediamanager.setThemeTitleAndEndingEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.syncAEEffect
import com.obsavel.libenjoyvideoeditor.database.mediamanager.videoFxDur
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.tool.AIStates
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData.IMAGE_TYPE
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData.VIDEO_TYPE
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.FileUtil.isExistFile
import com.obsavel.libenjoyvideoeditor.util.FileUtil.isFile
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil.getMsToUs
import com.obsavel.libenjoyvideoeditor.util.TimeUtil.getSToUs
import com.obsavel.libenjoyvideoeditor.util.TimeUtil.getUsToMs
import com.obsavel.libenjoyvideoeditor.util.TimeUtil.getUsToS

import hl.productor.aveditor.AimaVideoClip
import hl.productor.aveditor.AmLiveWindow
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.DynSubtitleEffect
import hl.productor.aveditor.effect.MosaicEffect
import hl.productor.aveditor.effect.MoveZoomEffect
import hl.productor.aveditor.effect.VideoClipSticker
import hl.productor.aveditor.effect.VideoMattingEffect
import hl.productor.aveditor.effect.VideoNormEffect
import hl.productor.aveditor.effect.VideoTransformEffect
import hl.productor.fxlib.MediaType

import app.timeline2.ExportListener
import app.timeline2.TimelineListener
import editor.ZoomTransform

import org.json.JSONObject

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

/**
 * Attaches a project and a preview window to the controller, then re-creates only the effect
 * groups whose restore flags are set and publishes the timeline length. Nothing happens when there
 * is no timeline context. The window is connected and seeked to 0 before any effect is rebuilt.
 * onAllRefreshComplete is called only after mediaTotalTime has been updated, so the listener sees
 * the new duration.
 */
fun bind(controller: EnMediaController, mMediaDB: MediaDatabase, amLiveWindow: AmLiveWindow, iMediaListener: IMediaListener) {
    if (controller.timelineContext == null) return
    controller.fxMediaDatabase = mMediaDB
    controller.amLiveWindow = amLiveWindow
    // The caller's listener is wrapped in EditorMediaCallBack before it is stored, but the final
    // completion call below goes to the raw listener that was passed in.
    controller.iMediaListener = EditorMediaCallBack(iMediaListener)
    controller.timelineContext.connectWindow(amLiveWindow)
    controller.timelineContext.seek(0)
    bindResetEffects(controller, controller.fxMediaDatabase)

    // getDuration is in microseconds and getUsToS converts it to seconds; for example 12,500,000
    // us is stored as 12.5 s.
    mMediaDB.mediaTotalTime = getUsToS(controller.timeline.getDuration())
    iMediaListener.onAllRefreshComplete()
}

/**
 * Rebuilds only the effect groups whose isRestore flags are set, and clears each flag before the
 * rebuild so one call consumes it. Each group is removed by the same numeric id from the
 * enEffectManager registry and from the timeline effect manager, then re-created from the matching
 * database list under that id. The ids must match the ones used in initDataEffect, or old effects
 * are left next to the new ones. restoreEffect sets the flags.
 */
fun bindResetEffects(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.isRestoreFx) {
        controller.isRestoreFx = false
        controller.enEffectManager.removeAllFxEffect(9)
        controller.enEffectManager.removeAllFxSoundEffect()
        // initFxEffect adds sound clips through initFxSoundEffect, so this track is emptied first;
        // otherwise each restore would stack another copy of every fx sound.
        controller.fxSoundAudioTrack.removeAllClips()
        controller.timeline.getEffectMgr().removeAllEffects(9)
        initFxEffect(controller, mMediaDB, mMediaDB.fxU3DEntityList, 9)
    }
    if (controller.isRestoreText) {
        // Text is spread over three timeline ids. initTextEffect creates dynamic subtitles under
        // 11 and text stickers under 12, so all three are cleared before it runs again.
        controller.isRestoreText = false
        controller.enEffectManager.removeAllSubtitleEffect()
        controller.timeline.getEffectMgr().removeAllEffects(11)
        controller.timeline.getEffectMgr().removeAllEffects(12)
        controller.timeline.getEffectMgr().removeAllEffects(13)
        initTextEffect(controller, mMediaDB)
    }
    if (controller.isRestoreSticker) {
        // The four sticker groups and the mark group below follow one pattern: clear registry and
        // timeline by id, then initStickerEffect with the same list and the same id.
        controller.isRestoreSticker = false
        controller.enEffectManager.removeAllStickerEffect(8)
        controller.timeline.getEffectMgr().removeAllEffects(8)
        initStickerEffect(controller, mMediaDB, mMediaDB.stickerList, 8)
    }
    if (controller.isRestoreDraw) {
        controller.isRestoreDraw = false
        controller.enEffectManager.removeAllStickerEffect(6)
        controller.timeline.getEffectMgr().removeAllEffects(6)
        initStickerEffect(controller, mMediaDB, mMediaDB.drawStickerList, 6)
    }
    if (controller.isRestoreGif) {
        controller.isRestoreGif = false
        controller.enEffectManager.removeAllStickerEffect(7)
        controller.timeline.getEffectMgr().removeAllEffects(7)
        initStickerEffect(controller, mMediaDB, mMediaDB.gifStickerList, 7)
    }
    if (controller.isRestoreVideo) {
        controller.isRestoreVideo = false
        controller.enEffectManager.removeAllStickerEffect(10)
        controller.timeline.getEffectMgr().removeAllEffects(10)
        initStickerEffect(controller, mMediaDB, mMediaDB.videoStickerList, 10)
    }
    if (controller.isRestoreMark) {
        controller.isRestoreMark = false
        controller.timeline.getEffectMgr().removeAllEffects(14)
        controller.enEffectManager.removeAllStickerEffect(14)
        initStickerEffect(controller, mMediaDB, mMediaDB.markStickerList, 14)
    }
    //马赛克
    if (controller.isRestoreMosaic) {
        // Mosaic restore has two layers. Per-clip AI mosaics live on each track clip's pre-norm
        // effect manager under id 17. Timeline mosaics share id 5 with the mosaicFxList effects,
        // so clearing 5 removes both kinds, and both initMosaicEffect and the id-5 initFxEffect
        // must run again afterwards.
        controller.isRestoreMosaic = false
        // The advanced mosaic map is emptied before the per-clip AI mosaics are re-initialized, so
        // entries left from the earlier build do not survive.
        controller.enEffectManager.advanceMosAicEffectMap.clear()
        for ((clipPosition, mediaClip) in mMediaDB.clipList.withIndex()) {
            // A media clip is matched to a track clip by its list position.
            // Clips with no matching track clip are skipped.
            val aimaVideoClip = controller.aimaVideoTrack?.getClips()?.getOrNull(clipPosition)
            if (aimaVideoClip != null) {
                aimaVideoClip.getPreNormEffectMgr().removeAllEffects(17)
                controller.initAIMosaic( //AI的马赛克
                    mMediaDB,
                    mediaClip,
                    aimaVideoClip
                )
            }
        }
        controller.timeline.getEffectMgr().removeAllEffects(5)//擦除
        controller.enEffectManager.removeAllMosaicEffect()
        controller.timeline.getEffectMgr().removeAllEffects(5) //u3d马赛克
        controller.enEffectManager.removeAllFxEffect(5)
        // The wmremove mosaics are rebuilt first, and the fx entries from mosaicFxList are then
        // added under the same id 5.
        initMosaicEffect(controller, mMediaDB)
        initFxEffect(controller, mMediaDB, mMediaDB.mosaicFxList, 5)
    }

    if (controller.isRestoreMusic) {
        controller.isRestoreMusic = false
        // Music and sound each keep their own audio track, and that track is emptied together with
        // its registry so the init call can re-add every clip from the database list.
        controller.enEffectManager.removeAllMusicEffect()
        controller.musicAudioTrack.removeAllClips()
        initMusicEffect(controller, mMediaDB)
    }
    if (controller.isRestoreSound) {
        controller.isRestoreSound = false
        controller.enEffectManager.removeAllSoundEffect()
        controller.soundAudioTrack.removeAllClips()
        initSoundEffect(controller, mMediaDB)
    }
    //滤镜
    if (controller.isRestoreFilter) {
        controller.isRestoreFilter = false
        // Only the registry is cleared here; initFilterEffect itself removes each clip's id-2
        // effects before it adds the filter again.
        controller.enEffectManager.removeAllFilterEffect()
        // The view aspect ratio is passed down so engine-2 filters can choose the config file that
        // matches the screen ratio.
        val ratio = calculatorRatioToDouble(controller.glViewWidth, controller.glViewHeight)
        initFilterEffect(controller, mMediaDB, ratio)
    }
    //转场
    if (controller.isRestoreTrans) {
        controller.isRestoreTrans = false
        val ratio = calculatorRatioToDouble(controller.glViewWidth, controller.glViewHeight)
        // initTransEffect removes every transition on the track itself, so no removal step is
        // needed here.
        initTransEffect(controller, mMediaDB, ratio)
    }
    //背景
    if (controller.isReStoreBackground) {
        controller.isReStoreBackground = false
        // Nothing is removed first: setBackgroundEffect writes the background mode, color or
        // picture parameters on each clip's existing norm effect.
        initBackGroundEffect(controller, mMediaDB)
    }
}

/**
 * Drops transition paths whose files are gone, so later code treats those clips as having no
 * file-based transition. A path is kept if either "<path>data.xml" or the "1.videofx" form exists.
 * For example, "/x/t/" is checked as "/x/t/data.xml" and "/x/t/1.videofx". Clips without a
 * transition entity or without a path are skipped. It walks mMediaCollection.clipArray, not
 * clipList.
 */
fun checkTrans(mMediaDB: MediaDatabase) {
    val mediaClips = mMediaDB.mMediaCollection.clipArray
    for (clip in mediaClips) {
        if (clip.fxTransEntityNew == null || clip.fxTransEntityNew!!.effectPath == null) {
            continue
        }
        // The file name is appended with no separator, so the data.xml check only hits the right
        // file when effectPath ends with a slash.
        val nativePath =
            clip.fxTransEntityNew!!.effectPath + "data.xml"
        var nativeZipPath =
            clip.fxTransEntityNew!!.effectPath!!
        // A path that already ends in "1.videofx" is checked as it is, which keeps the suffix from
        // being appended twice.
        if (!nativeZipPath.endsWith("1.videofx")) {
            nativeZipPath += "1.videofx"
        }
        if (!FileUtil.isExistFile(nativePath) && !FileUtil.isExistFile(nativeZipPath)
        ) {
            clip.fxTransEntityNew!!.effectPath = null
        }
    }


}

/**
 * Replaces every position keyframe of a transform effect with one keyframe per move-drag entry. An
 * empty list leaves the effect with no position keyframes. Pixel positions are divided by the view
 * size to get screen coordinates from 0 to 1, which SCSToNCS then converts. Keyframe times are
 * relative to the effect's own start. For a 1080x1920 view, an entry at (540, 960) and 2.0 s,
 * appendTime 500,000 us and effect start 1,000,000 us gives (0.5, 0.5) at 1,500,000 us.
 */
fun effectMoveDrag(controller: EnMediaController, videoTransformEffect: VideoTransformEffect, moveDragList: ArrayList<FxMoveDragEntity>, appendTime: Long) {
    // Without this clear, keyframes from an earlier re-time would stay mixed with the new ones.
    videoTransformEffect.clearKeyframes()
    for (entity in moveDragList) {
        val scPos = Vec3(
            entity.posX / controller.glViewWidth,
            entity.posY / controller.glViewHeight,
            0f
        )
        // The entry time is in seconds on the project clock. appendTime moves it onto the timeline
        // clock, and subtracting the start time makes it relative to the effect.
        val position = getSToUs(entity.startTime) + appendTime - videoTransformEffect.getStartTime()
        videoTransformEffect.addPositionKeyframe(Vec3(scPos.x, scPos.y, scPos.z).SCSToNCS(), position)
    }
}

/**
 * Prepares an export: it resizes the timeline to the view size, rebuilds all tracks and effects
 * from the database, and installs a listener that forwards export events to
 * controller.iExportListener. It does not start the export itself. Every event is dropped quietly
 * while no export listener is set.
 */
fun exportMediaData(controller: EnMediaController, mMediaDB: MediaDatabase) {
    controller.timeline.changeVideoSize(controller.glViewWidth, controller.glViewHeight)
    initDataEffect(controller, mMediaDB)
    val exportListener: ExportListener = object : ExportListener {
        override fun onUpdateCurExportPosition(totalDuration: Long, pts: Long) {
            if (controller.iExportListener != null) {
                // Progress is a whole percentage of pts over the total, both in the same unit: pts
                // 2,500,000 of 10,000,000 gives 25. If the total is 0, the float division gives
                // Infinity for pts above 0 or NaN for pts 0, and toInt turns these into
                // Int.MAX_VALUE or 0.
                controller.iExportListener?.onExportUpdateProcess((pts * 100.0f / totalDuration).toInt())
            }
        }

        override fun onExportEnd() {
            if (controller.iExportListener != null) {
                // Success is reported with an empty string, and the listener learns no output path
                // from this call.
                controller.iExportListener?.onExportFinish("")
            }
        }

        override fun onExportError(errorInfo: String?) {
            if (controller.iExportListener != null) {
                // A null error text is replaced with an empty string so the listener always
                // receives a non-null message.
                controller.iExportListener?.onExportUnException(errorInfo ?: "")
            }
        }

        override fun onHwVideoEncodeError() {
            if (controller.iExportListener != null) {
                // Hardware encoder failures go through the same exception callback, with the fixed
                // text "HardwareVideoEncoder" in place of an error message.
                controller.iExportListener?.onExportUnException("HardwareVideoEncoder")
            }
        }
    }
    controller.timelineContext.exportListener =
        exportListener
}

// 将效果类型映射为刷新时使用的效果id
fun getRefreshEffectId(effectType: Int): Int {
    // Any type not listed keeps the default 5. For example, 11 maps to 55, 19 maps to 10, and 2 or
    // 3 map to 5.
    var refreshEffectID = 5
    when (effectType) {
        1 ->
            refreshEffectID = 4

        4 ->
            refreshEffectID = 8

        6 ->
            refreshEffectID = 6

        11 ->
            refreshEffectID = 55

        12 ->
            refreshEffectID = 47

        13 ->
            refreshEffectID = 7

        14 ->
            refreshEffectID = 50

        15 ->
            refreshEffectID = 14

        17 -> {
            refreshEffectID = 49
        }
        19 -> {
            refreshEffectID = 10
        }
    }
    return refreshEffectID
}

/**
 * Copies nine per-clip adjustment values onto the clip's adjust effect by parameter name and then
 * enables it. Every value is converted to Double and passed with -1 as the last argument. If the
 * clip has no adjust effect, nothing is changed.
 */
fun initAdjustEffect(controller: EnMediaController, aimaVideoClip: AimaVideoClip, mediaClip: MediaClip) {
    val normEffect = aimaVideoClip.getAdjustEffect()
    if (normEffect != null) {
        normEffect.setFloatVal("luminance", mediaClip.luminanceAdjustVal.toDouble(), -1)//亮度
        normEffect.setFloatVal("contrast", mediaClip.contrastAdjustVal.toDouble(), -1)//对比度
        normEffect.setFloatVal("saturation", mediaClip.saturationAdjustVal.toDouble(), -1)//饱和度
        normEffect.setFloatVal("sharpness", mediaClip.sharpnessAdjustVal.toDouble(), -1)
        normEffect.setFloatVal("temperature", mediaClip.temperatureAdjustVal.toDouble(), -1)//温暖
        normEffect.setFloatVal("hue", mediaClip.hueAdjustVal.toDouble(), -1)//色调
        normEffect.setFloatVal("shadows", mediaClip.shadowAdjustVal.toDouble(), -1)//阴影
        normEffect.setFloatVal("highlight", mediaClip.highLightAdjustVal.toDouble(), -1)//高光
        normEffect.setFloatVal("vignette", mediaClip.vignetteAdjustVal.toDouble(), -1)//暗角
        // The effect is enabled even when every value is at its neutral setting, so the adjust
        // stage stays active on every clip that has one.
        normEffect.setEnabled(true)
    }
}

/**
 * Turns the main video track into an engine-3 theme template. It removes all clips, adds one blank
 * clip as long as the loaded config, and gives the template the same time range, slot settings
 * built from the config, and the theme's 1.videofx path. It needs eeFxConfig to be loaded first;
 * initDataEffect does this from config.json. It returns when that config is null or the controller
 * is released. aimaVideoTrack is dereferenced with !!, so the track must already exist.
 */
fun initAeCardPointTheme(controller: EnMediaController, fxThemeU3DEntity: FxThemeU3DEntity) {
    if (controller.isReleased) return
    val aeEffectConfig = eeFxConfig ?: return

    val engineSlotSettings = setupSlotConfig(aeEffectConfig)
    val videoTrackFx = controller.aimaVideoTrack!!.addEngineTemplate()
    controller.aimaVideoTrack!!.removeAllClips()
    // The config duration is in milliseconds, so a 15000 ms theme gives a 15,000,000 us blank
    // clip, range and effect duration.
    controller.aimaVideoTrack!!.addBlankClip(getMsToUs(aeEffectConfig.duration))
    videoTrackFx.setTimeRange(0, getMsToUs(aeEffectConfig.duration))
    videoTrackFx.setSlotSettings(engineSlotSettings)
    videoTrackFx.setEffectDuration(getMsToUs(aeEffectConfig.duration))
    videoTrackFx.setVideoFxPath(fxThemeU3DEntity.u3dThemePath + "/1.videofx")
}

/**
 * Pairs each existing track clip with the database clip at the same index and re-applies its
 * background. Indexes with no database clip, or track clips with no norm effect, are skipped.
 */
fun initBackGroundEffect(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.isReleased) return
    val aimaVideoClips = controller.aimaVideoTrack?.getClips() ?: return
    for ((index, aimaVideoClip) in aimaVideoClips.withIndex()) {
        val mediaClip = mMediaDB.getClip(index) ?: continue
        val normEffect = aimaVideoClip.getNormEffect() ?: continue
        setBackgroundEffect(
            controller = controller,
            videoNormEffect = normEffect,
            mediaClip = mediaClip
        )
    }
}

/**
 * Builds a camera preview timeline in place of an edit timeline. It clears all effects and the
 * timeline, creates a video track holding one camera clip and a music track, gives the camera the
 * first database clip's filter, and loads the music. It then connects the window and hands the
 * camera's surface texture to the listener. No sound or fx-sound track is created in this mode.
 */
fun initCameraData(
    controller: EnMediaController,
    mMediaDB: MediaDatabase,
    iCameraListener: ICameraListener
) {
    controller.iCameraListener = iCameraListener
    // Registry and timeline are both cleared so no effect handle from an earlier project remains
    // registered.
    controller.enEffectManager.clearAllEffect()
    controller.timeline.clear()
    //主视频轨
    controller.aimaVideoTrack = controller.timeline.insertVideoTrack()
    //音乐轨
    controller.musicAudioTrack = controller.timeline.insertAudioTrack()
    //摄像头预览clip
    controller.cameraClip = controller.aimaVideoTrack?.addCamera()

    val ratio = calculatorRatioToDouble(controller.glViewWidth, controller.glViewHeight)

    // Only the first database clip's filter is used for the camera. An empty clip list leaves the
    // preview unfiltered.
    if (mMediaDB.clipList.size > 0) {
        setClipFilterEffect(controller, controller.cameraClip!!, mMediaDB.clipList[0], ratio)
    }

    initMusicEffect(controller, mMediaDB)
    controller.timeline.changeVideoSize(controller.glViewWidth, controller.glViewHeight)
    controller.timelineContext.connectWindow(controller.amLiveWindow)
    controller.timelineContext.seek(0)
    // The listener is called last, after the window is connected and seeked. cameraClip is read
    // with !!, so addCamera must have returned a clip.
    controller.iCameraListener.onCameraComplete(controller.cameraClip!!.getSurfaceTexture())
}

/**
 * Limits a clip to its card-point window and sets its output aspect. When the crop mode is "crop",
 * it also scales the norm effect uniformly by the factor calcCropScale returns for that aspect and
 * the clip's video size.
 */
fun initCardPointClipProperties(
    controller: EnMediaController,
    aimaVideoClip: AimaVideoClip,
    curClip: MediaClip
) {
    val position = curClip.cardPointStartTime
    // Despite its name, duration holds cardPointEndTime and is used as the trim-out point, not as
    // a length. Both values are milliseconds converted to microseconds.
    val duration = curClip.cardPointEndTime
    aimaVideoClip.setTrimIn(getMsToUs(position))
    aimaVideoClip.setTrimOut(getMsToUs(duration))
    aimaVideoClip.setOutAspect(curClip.cardPointRatio)
    if (EnMediaController.CLIP_CROP_MODE == "crop") {
        val widthHeightRate = VideoNormEffect.calcCropScale(curClip.cardPointRatio, aimaVideoClip.getVideoSize())
        aimaVideoClip.getNormEffect().setScale(Vec2(widthHeightRate, widthHeightRate))
    }
}

/**
 * Inserts one track clip for each database clip, in list order. For each clip it sets source range
 * or minimum length, volume, speed, rotation, mirror, zoom, background, adjust, enhance, matting,
 * filter, the transition into the next clip, AI mosaic and per-clip theme fx. The track volume is
 * set first from the project's mute flag and volume. It returns on an empty list, and it checks
 * release before every clip. At the end it clears isChangeVideoScale, so initZoomEffect recomputes
 * zoom only on the first build after a scale change.
 */
fun initClipEffect(controller: EnMediaController, mMediaDB: MediaDatabase, ratio: Double) {
    if (controller.isReleased) return

    if (mMediaDB.isVideosMute) {
        controller.aimaVideoTrack?.setVolume(0.0)
    } else {
        // Volumes are stored as percentages, so 80 becomes 0.8. The mute flag wins over any stored
        // volume.
        controller.aimaVideoTrack?.setVolume((mMediaDB.videoVolume / 100f).toDouble())
    }

    val clipArray = mMediaDB.clipList

    val size = clipArray.size
    if (size <= 0) {
        return
    }

    // flag switches between 0 and 1 each time an image clip gets a movezoom effect, so consecutive
    // image clips get alternating zoom settings.
    var flag = 0
    for (index in 0 until size) {
        if (controller.isReleased) return
        val mediaClip = clipArray[index]
        // Track clip order must follow clipList order, because resetClipTime, initFilterEffect and
        // the other passes pair them by index. A clip that cannot be inserted is skipped.
        val videoClip = controller.aimaVideoTrack?.insertClip(-1, mediaClip.path, 0, -1) ?: continue
        // Video clips are trimmed to their startTime..endTime source range in milliseconds. Images
        // have no source range, so they get a minimum duration instead.
        if (mediaClip.mediaType == VIDEO_TYPE) {
            videoClip.setTrimIn(getMsToUs(mediaClip.startTime))
            videoClip.setTrimOut(getMsToUs(mediaClip.endTime))
        } else {
            videoClip.setMinDur(getMsToUs(mediaClip.duration))
        }
        videoClip.setVolume((mediaClip.videoVolume / 100f)) //设置音量
        videoClip.setSpeed(mediaClip.videoPlaySpeed)       //设置播放速度
        videoClip.setVariantSpeed(mediaClip.videoPlayVariantSpeed) //播放倍率
        // Rotation, mirror, zoom and background are all set on the norm effect, so a clip without
        // one gets none of them.
        val normEffect = videoClip.getNormEffect()
        if (normEffect != null) {
            normEffect.setRotation(mediaClip.lastRotation)
            normEffect.setMirror(mediaClip.isClipMirrorH) // 设置Clip的镜像效果

            //--MoveZoom效果---------------------------------------------------------------------
            if(!(mediaClip.isAppendClip || mediaClip.isAppendCover) && mediaClip.mediaType == IMAGE_TYPE){
                // Only plain image clips get movezoom; append clips and covers do not. The native
                // append returns a handle, and 0 means nothing was created, so the wrapper is only
                // built for a non-zero handle.
                val moveZoom = videoClip.getEffectMgr()
                val moveZoomEffect = moveZoom.nAppendEffect(moveZoom.getNativePtr(), 15, "movezoom")
                val vMoveZomm = if(moveZoomEffect != 0L) MoveZoomEffect(moveZoomEffect) else null
                vMoveZomm?.let {
                    // The enabled state follows the project's isAddMoveEffect. The effect is
                    // registered with enEffectManager so setClipMoveZoomEnable can switch it later
                    // without a rebuild.
                    vMoveZomm.setEnabled(mMediaDB.isAddMoveEffect)
                    // For example, the first image gets start zoom 1.15 with delta about -0.15,
                    // the second gets 1.0 with +0.15, and the third gets 1.15 again. Videos and
                    // append clips in between do not change the order.
                    if(flag  != 0){
                        vMoveZomm.setDoubleParam("szoom", 1.0)
                        vMoveZomm.setDoubleParam("zoomdelta", 0.1499999999999999)
                    }else{
                        vMoveZomm.setDoubleParam("szoom", 1.15)
                        vMoveZomm.setDoubleParam("zoomdelta", -0.1499999999999999)
                    }
                    controller.enEffectManager.addMoveZoomEffect(it)
                    flag = flag xor 1
                }
            }
            //-----------------------------------------------------------------------------------

            initZoomEffect(
                controller = controller,
                mMediaDB = mMediaDB,
                aimaVideoClip = videoClip,
                videoNormEffect = normEffect,
                mediaClip = mediaClip
            )
            setBackgroundEffect(
                controller = controller,
                videoNormEffect = normEffect,
                mediaClip = mediaClip
            )
        }
        // Adjust and enhance run even without a norm effect, because each reads its own effect
        // from the clip.
        initAdjustEffect(controller, videoClip, mediaClip)  //调色功能
        initEnhanceEffect(controller, videoClip, mediaClip) //画质增强功能
        initClipVideoMattingEffect(controller, videoClip, mediaClip)

        // hasFiterEffect is set in initFxMediaClipEntity, or by the theme filter step in
        // initMediaClipsList.
        if (mediaClip.hasFiterEffect) {
            setClipFilterEffect(controller, videoClip, mediaClip, ratio)
        }
        // The transition between this clip and the next is built while handling this clip, with
        // this clip's index as the position, because the transition sits between index and index +
        // 1.
        val nextClipType: MediaType?
        var nextHasEffect = false
        var nextClip: MediaClip? = null
        var nextEffectDuration = 0f///设置转场效果,计算转场时候需要对上个视频的片段重新设置区间
        // The check compares the current clip's type with Image. For an image clip, shortening
        // applies only when the next clip is a video; for a video clip, it applies to any next
        // clip.
        var preMediaType =
            MediaType.Image
        if ((index + 1) < clipArray.size) {
            nextClip = clipArray[index + 1]
            nextClipType = nextClip.mediaClipType
            // The next clip qualifies when it is not an append clip or cover. When an AE theme
            // exists it qualifies in every case, including append clips.
            if ((!nextClip.isAppendClip && !nextClip.isAppendCover) || getAETheme(mMediaDB) != null) {
                nextHasEffect = true
                nextEffectDuration = nextClip.effectDuration
            }
            if (nextHasEffect) {
                // Projects opened from Vcp keep their stored transition durations, so the
                // shortening below is skipped for them.
                if (!mMediaDB.isOpenFromVcp) {
                    ///1产生了转场效果，而且上个片段的长度小于转场的时间
                    if (preMediaType == mediaClip.mediaClipType) {
                        if (nextClipType == MediaType.Video) {
                            // When either clip is no longer than the transition, the transition is
                            // cut to 1 s if both clips are longer than 1 s; otherwise it is turned
                            // off. For a 2.0 s transition between a 5 s clip and a 1.5 s video, it
                            // becomes 1.0 s. If the video were 0.8 s, hasEffect becomes false and
                            // the duration 0.
                            if (nextClip.fxDuration <= nextEffectDuration || mediaClip.fxDuration <= nextEffectDuration) {//片段时间小于转场效果时间
                                if (nextClip.fxDuration > 1f && mediaClip.fxDuration > 1f) {
                                    nextClip.effectDuration = 1f
                                } else {
                                    nextClip.hasEffect = false
                                    nextClip.effectDuration = 0f
                                }
                            }
                        }
                    } else {
                        if (nextClip.fxDuration <= nextEffectDuration || mediaClip.fxDuration <= nextEffectDuration) {//片段时间小于转场效果时间
                            if (mediaClip.fxDuration > 1f && nextClip.fxDuration > 1f) {
                                nextClip.effectDuration = 1f
                            } else {
                                nextClip.hasEffect = false
                                nextClip.effectDuration = 0f
                            }
                        }
                    }
                }

                // This checks the clip's own hasEffect flag, so a transition turned off above, or
                // never set, is not added.
                if (nextClip.hasEffect) {
                    setClipTransEffect(controller, mMediaDB, nextClip, index, ratio)
                }
            }
        }
        // The AI mosaic is set up for every inserted clip, after its filter and transition.
        controller.initAIMosaic( //AI的马赛克
            mMediaDB,
            mediaClip,
            videoClip
        )

        //--------------------//设置u3d特效-------------------//
        val u3dFxEntity = mMediaDB.fxThemeU3DEntity
        // Per-clip theme fx is only applied while the project has a theme. Card-point trimming
        // also needs the loaded AE config.
        if (u3dFxEntity != null) {
            if (eeFxConfig != null) {
                initCardPointClipProperties(controller, videoClip, mediaClip)
            }
            if (mediaClip.u3dEffectEntityPinP != null) {
                if (u3dFxEntity.engineType == 1) {
                    //u3d特效旧接口
                    val stickerEffect =
                        videoClip.getEffectMgr().createEngineEffect(1, 1)
                    // Engine 1: "localfx" is set to 0 and committed before the clip's local fx
                    // path is given.
                    if (stickerEffect != null) {
                        stickerEffect.setLongVal(0, "localfx")
                        stickerEffect.commitParams()
                        stickerEffect.setLocalFxPath(
                            mediaClip.u3dEffectEntityPinP?.u3dEffectPath
                        )
                    }
                } else if (u3dFxEntity.engineType == 2) {
                    //u3d特效新接口
                    val stickerEffect =
                        videoClip.getEffectMgr()
                            .createEngineEffect(1, 2)
                    if (stickerEffect != null) {
                        // The screen ratio factor picks ratio-specific config and webp names. If
                        // that config file is missing, both fall back to "/1.videofx" and
                        // "/1.webp". The webp is only set when the file exists.
                        val ratioFactor =
                            calculateScreenRatioFactor(ratio)
                        var fxConfigPath =
                            mediaClip.u3dEffectEntityPinP?.u3dEffectPath + EnFxManager.getEngine2PathName(
                                ratioFactor
                            )
                        var fxWebpPath =
                            mediaClip.u3dEffectEntityPinP?.u3dEffectPath + EnFxManager.getEngine2PathWebpName(
                                ratioFactor
                            )
                        if (!isFile(fxConfigPath)) {
                            fxConfigPath =
                                mediaClip.u3dEffectEntityPinP?.u3dEffectPath + "/1.videofx"
                            fxWebpPath =
                                mediaClip.u3dEffectEntityPinP?.u3dEffectPath + "/1.webp"
                        }
                        stickerEffect.setVideoFxPath(fxConfigPath)
                        if (isFile(fxWebpPath)) {
                            stickerEffect.setWebpPath(fxWebpPath)
                        }

                        // Vcp projects pass the fx's own json start and end times (seconds
                        // converted to microseconds) and the shared videoFxDur as the duration.
                        // Other projects use play mode 1 with the fx's self duration, and only
                        // when a play control is present.
                        if (mMediaDB.isOpenFromVcp) {
                            val jsonStartTime =
                                getSToUs(mediaClip.u3dEffectEntityPinP!!.gVideoStartTime)
                            val jsonEndTime =
                                getSToUs(mediaClip.u3dEffectEntityPinP!!.gVideoEndTime)

                            stickerEffect.setLongVal(jsonStartTime, "jsonstime")
                            stickerEffect.setLongVal(jsonEndTime, "jsonetime")
                            stickerEffect.setEffectDuration(
                                getSToUs(
                                    videoFxDur
                                )
                            )
                            stickerEffect.commitParams()
                        } else {
                            mediaClip.u3dEffectEntityPinP?.playControl?.let {
                                //播放控制
                                stickerEffect.setPlayMode(1)
                                stickerEffect.setEffectDuration(
                                    getSToUs(
                                        it.effectSelfDuration
                                    )
                                )
                            }
                            stickerEffect.commitParams()
                        }
                    }
                }
            }
        }
    }
    // Reset here so later partial refreshes do not run ZoomTransform again on clips whose zoom was
    // already recomputed.
    mMediaDB.isChangeVideoScale = false
}

/**
 * Applies cutout matting to a clip. It only acts when aiType is "cutout" and the AI state is
 * Success or Default. Images only get the always-background flag. Videos get a matting effect on
 * the pre-norm effect manager, and a zero native handle means nothing is configured.
 */
fun initClipVideoMattingEffect(
    controller: EnMediaController,
    aimaVideoClip: AimaVideoClip,
    mediaClip: MediaClip
) {
    if (mediaClip.aiType == "cutout" && (mediaClip.aiStates == AIStates.Success || mediaClip.aiStates == AIStates.Default)) {
        if (mediaClip.mediaType == VIDEO_TYPE) {
            val preEffects = aimaVideoClip.getPreNormEffectMgr()
            val videoFx = preEffects.nAppendEffect(preEffects.getNativePtr(),0,"matting")
            val mediaEffect = if (videoFx != 0L) VideoMattingEffect(videoFx) else null
            mediaEffect?.let {
                // An empty matting path clears the matting and sets "alwaysbg" to 0. A set path
                // sets it to 1 and loads matting data for a time window.
                if (mediaClip.aiPath.isEmpty()) {
                    it.clearMatting()
                    val normEffect = aimaVideoClip.getNormEffect()
                    normEffect.setLongVal(0,"alwaysbg")
                } else {
                    // An unset end time of 0 is replaced by the clip's end time, and that value is
                    // written back into the clip. For example, start 1000 ms and end 0 with clip
                    // end 6000 ms gives the window 1,000,000 to 6,000,000 us.
                    if (mediaClip.aiEndTime == 0L) {
                        mediaClip.aiEndTime = mediaClip.endTime
                    }
                    val startUs = getMsToUs(mediaClip.aiStartTime)
                    val endUs = getMsToUs(mediaClip.aiEndTime)
                    aimaVideoClip.getNormEffect().setLongVal(1,"alwaysbg")
                    // The last two arguments are 0 and the largest Long value.
                    it.nSetMattingConfig(it.getHandle(), mediaClip.aiPath, startUs, endUs, 0,  9223372036854775807L)
                }
            }
        } else{ //图片始终显示背景
            aimaVideoClip.getNormEffect().setLongVal(1,"alwaysbg")
        }
    }
}

/**
 * Rebuilds the whole timeline from the database. It clears every effect and the timeline, creates
 * the main video track and three audio tracks (music, recording, fx sound), and fits AE theme
 * paths to the current aspect. It then inserts clips, adds fx and text, the theme, stickers,
 * mosaics, music and recording, re-times the clips and stores the total length. Order matters:
 * clips come before anything that needs track clips or the timeline duration, and resetClipTime
 * comes after all content is added.
 */
fun initDataEffect(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.isReleased) {
        return
    }
    controller.enEffectManager.clearAllEffect()
    // Clearing both registry and timeline means no handle from the earlier build stays reachable
    // through enEffectManager.
    controller.timeline.clear()

    //主视频轨
    controller.aimaVideoTrack = controller.timeline.insertVideoTrack()

    //音乐轨
    controller.musicAudioTrack = controller.timeline.insertAudioTrack()
    //录音轨
    controller.soundAudioTrack = controller.timeline.insertAudioTrack()
    //u3d特效音效轨
    controller.fxSoundAudioTrack = controller.timeline.insertAudioTrack()
    val ratio = calculatorRatioToDouble(controller.glViewWidth, controller.glViewHeight)

    // selectAspectByWindowSize returns non-zero when it picked an aspect for the window. If the
    // aspect string differs from the old one, every theme filter path and theme transition path
    // has each occurrence of the old string replaced by the new one. For example, with aspects "a"
    // and "b", "t/a/f" becomes "t/b/f".
    mMediaDB.aeThemeConfig?.let { aeConfig ->
        val originAspect = aeConfig.selectAspect
        val hasChanged = aeConfig.selectAspectByWindowSize(
            controller.glViewWidth,
            controller.glViewHeight,
        )
        if (hasChanged != 0 && originAspect != aeConfig.selectAspect) {
            mMediaDB.clipList.forEach { clip ->
                clip.fxFilterEntity.let { entity ->
                    if (entity.isTheme) {
                        entity.filterPath =
                            entity.filterPath?.replace(originAspect, aeConfig.selectAspect)
                    }
                }
                clip.fxTransEntityNew?.let { entity ->
                    if (entity.isTheme) {
                        entity.effectPath =
                            entity.effectPath?.replace(originAspect, aeConfig.selectAspect)
                        entity.aeConfigPath =
                            entity.aeConfigPath?.replace(originAspect, aeConfig.selectAspect)
                    }
                }
            }
        }
    }


    val u3dFxEntity = mMediaDB.fxThemeU3DEntity
    if (u3dFxEntity != null) {
        // The engine-3 theme config is read once from config.json and kept in the shared
        // eeFxConfig while set. If the file cannot be read, the whole rebuild stops here, leaving
        // the new tracks empty.
        if (u3dFxEntity.engineType == 3 && eeFxConfig == null) {
            val configJsonPath = u3dFxEntity.u3dThemePath + "config.json"
            val configJson = FileUtil.read(configJsonPath) ?: return
            eeFxConfig = configJson.readAEEffectConfig(configJsonPath, u3dFxEntity.fxThemeId)
        }
    }
    // Clips go in first, because the theme, card-point template and time-based effects below read
    // track clips and the timeline duration.
    initClipEffect(controller, mMediaDB, ratio)

    initFxEffect(controller, mMediaDB, mMediaDB.fxU3DEntityList, 9)
    //文字效果
    initTextEffect(controller, mMediaDB)
    if (u3dFxEntity != null) {
        // An engine-3 theme replaces all inserted clips with one blank template clip; the other
        // engine types add theme effects over the clips.
        if (u3dFxEntity.engineType == 3) {
            initAeCardPointTheme(controller, u3dFxEntity)
        } else {
            initThemeEffect( //主题特效
                controller = controller,
                mMediaDB = mMediaDB,
                u3dFxEntity = u3dFxEntity,
                ratio = ratio
            )
        }
    }
    // syncAEEffect runs after the theme and before stickers.
    controller.syncAEEffect(mMediaDB)

    //贴纸效果8
    initStickerEffect(controller, mMediaDB, mMediaDB.stickerList, 8)
    //画中画效果
    initStickerEffect(controller, mMediaDB, mMediaDB.drawStickerList, 6)
    //gif效果7
    initStickerEffect(controller, mMediaDB, mMediaDB.gifStickerList, 7)
    //视频特效
    initStickerEffect(controller, mMediaDB, mMediaDB.videoStickerList, 10)
    //水印
    initStickerEffect(controller, mMediaDB, mMediaDB.markStickerList, 14)
    //水印2
    initStickerEffect(controller, mMediaDB, mMediaDB.waterMarkStickerList, 16)
    //马赛克
    initMosaicEffect(controller, mMediaDB)
    //u3d特效
    initFxEffect(controller, mMediaDB, mMediaDB.mosaicFxList, 5)

    //音乐效果
    initMusicEffect(controller, mMediaDB)
    //录音
    initSoundEffect(controller, mMediaDB)
    //修改区间
    resetClipTime(controller, mMediaDB)
    //音乐淡入淡出
    controller.setMusicFade(mMediaDB.isMusicFade)

    //设置工程时间
    mMediaDB.mediaTotalTime = getUsToS(controller.timeline.getDuration())

}

/**
 * Switches the clip's quality-enhance effect on or off from the clip's isEnhance flag. A clip
 * without the effect is left as it is.
 */
fun initEnhanceEffect(
    controller: EnMediaController,
    aimaVideoClip: AimaVideoClip,
    mediaClip: MediaClip
) {
    val enhanceEffect = aimaVideoClip.getEnhanceEffect()
    if (enhanceEffect != null) {
        //画质增强对应的效果信息，传递Android层的isEnhance值效果信息
        enhanceEffect.setEnabled(mediaClip.isEnhance)
    }
}

/**
 * Re-applies each clip's filter on the existing track without rebuilding clips. It pairs track
 * clips with database clips by index, skips indexes without a database clip, and removes the
 * clip's id-2 effects before adding the filter again so filters do not stack.
 */
fun initFilterEffect(
    controller: EnMediaController,
    mMediaDB: MediaDatabase,
    ratio: Double
) {
    if (controller.isReleased) {
        return
    }
    val aimaVideoClips = controller.aimaVideoTrack?.getClips() ?: return
    for ((index, aimaVideoClip) in aimaVideoClips.withIndex()) {
        val mediaClip = mMediaDB.getClip(index) ?: continue
        aimaVideoClip.getEffectMgr().removeAllEffects(2)
        setClipFilterEffect(controller, aimaVideoClip, mediaClip, ratio)
    }

}

/**
 * Creates timeline fx stickers from a list under one fxType id: 9 for general fx, 5 for the mosaic
 * fx list. Engine type 1, 2 or 3 selects the sticker kind and the parameter setter; other engine
 * types are skipped. Engines 1 and 2 also add the entry's fx sound. Engine 3 reads its config,
 * then writes back into the entry a type derived from full-screen state and a cell size in pixels.
 */
private fun initFxEffect(
    controller: EnMediaController,
    mMediaDB: MediaDatabase,
    mList: ArrayList<FxU3DEntity>,
    fxType: Int
) {
    if (controller.isReleased) {
        return
    }
    for (u3dFxPosInfo in mList) {
        if (u3dFxPosInfo.engineType == 1) {
            val iFxEffect =
                controller.timeline.getEffectMgr().createStickerEffect(fxType, 1)
            if (iFxEffect != null) {
                controller.setFxEffectParams(iFxEffect, u3dFxPosInfo, fxType)
                controller.initFxSoundEffect(u3dFxPosInfo)
            }
        } else if (u3dFxPosInfo.engineType == 2) {
            val iFxEffect =
                controller.timeline.getEffectMgr().createStickerEffect(fxType, 2)
            if (iFxEffect != null) {
                controller.setFxEffectParamsEng2(iFxEffect, u3dFxPosInfo, fxType)
                controller.initFxSoundEffect(u3dFxPosInfo)
            }
        } else if (u3dFxPosInfo.engineType == 3) {
            val iFxEffect =
                controller.timeline.getEffectMgr().createStickerEffect(fxType, 3)
            if (iFxEffect != null) {
                iFxEffect.setConfigPath(u3dFxPosInfo.u3dFxPath + "/config.json")
                controller.setFxEffectParamsEng3(iFxEffect, u3dFxPosInfo, fxType)
                // Full-screen engine-3 fx are marked type 2 and others type 1, so the entity keeps
                // the effect's actual layout.
                u3dFxPosInfo.fxType = if (iFxEffect.isFullScreen()) {
                    2
                } else {
                    1
                }
                val jsonScale =
                    iFxEffect.nGetFloatVal(iFxEffect.getHandle(), "jsonscale", -1).toFloat()
                val jsonAspect =
                    iFxEffect.nGetVec2Val(iFxEffect.getHandle(), "jsonaspect", -1)
                // Cell size comes from the view width times the json scale, with the height from
                // the json aspect. For a width of 1080, scale 0.5 and aspect (16, 9): width 540,
                // height 303.75, so fx_width 540 and fx_height 303 after truncation.
                u3dFxPosInfo.cellWidth = controller.glViewWidth * jsonScale
                u3dFxPosInfo.cellHeight = controller.glViewWidth * jsonScale * jsonAspect.y / jsonAspect.x
                u3dFxPosInfo.fx_width = u3dFxPosInfo.cellWidth.toInt()
                u3dFxPosInfo.fx_height = u3dFxPosInfo.cellHeight.toInt()
            }
        }
    }
}

/**
 * Normalizes one database clip before the timeline is built and returns the same object. It sets
 * the clip's type from mediaType and a 1-based fxIndex, repairs the time range, computes
 * fxDuration in seconds, copies transition and filter settings into clip fields, resolves pixel
 * size and copies the rotation.
 */
fun initFxMediaClipEntity(controller: EnMediaController, mediaClip: MediaClip, index: Int): MediaClip {
    if (mediaClip.mediaType == VIDEO_TYPE) {
        mediaClip.mediaClipType = MediaType.Video
    } else {
        mediaClip.mediaClipType = MediaType.Image
    }
    mediaClip.fxIndex = index + 1

    mediaClip.videoCollageProperties = mediaClip.videoCollageProperties
    // A negative start becomes 0 and an end of 0 or less becomes the full duration. With start
    // 1000 and end 5000 ms, fxDuration is 4.0 s; if the end is not after the start, fxDuration
    // uses the full duration.
    if (mediaClip.startTime < 0) {
        mediaClip.startTime = 0
    }
    if (mediaClip.endTime <= 0) {
        mediaClip.endTime = mediaClip.duration
    }
    if (mediaClip.endTime > mediaClip.startTime) {
        mediaClip.fxDuration = (mediaClip.endTime - mediaClip.startTime) / 1000.0f
    } else {
        mediaClip.fxDuration = mediaClip.duration / 1000.0f
    }
    // A clip without a transition gets a fresh entity, so the block below always runs.
    if (null == mediaClip.fxTransEntityNew) {
        mediaClip.fxTransEntityNew =
            FxTransEntityNew()
    }
    if (null != mediaClip.fxTransEntityNew) {
        mediaClip.effectDuration = mediaClip.fxTransEntityNew?.duration ?: 0f
        val transId = mediaClip.fxTransEntityNew?.transId ?: 0
        val effectPath = mediaClip.fxTransEntityNew?.effectPath
        mediaClip.effectID = transId
        mediaClip.effectPath = effectPath

        mediaClip.effectMode = mediaClip.fxTransEntityNew?.effectMode ?: 0
        // A clip counts as having a transition when it has a built-in transId other than -1 or any
        // effect path, even one whose file is missing.
        mediaClip.hasEffect = (transId != -1 || effectPath != null)
    }

    if (null != mediaClip.fxFilterEntity) {
        val filterId = mediaClip.fxFilterEntity.filterId
        val filterPath = mediaClip.fxFilterEntity.filterPath
        mediaClip.fiterEffectID = filterId
        mediaClip.filterEffectPath = filterPath
        // A filter counts when it has a built-in id other than -1 or a path to a file that exists.
        mediaClip.hasFiterEffect = (filterId != -1 || isExistFile(filterPath))
    }
    if (mediaClip.mediaClipType == MediaType.Image) {
        var w_real = 0
        var h_real = 0
        // For images, a usable cache image is tried first, using stored cache sizes or else sizes
        // read from the file. If those are still zero, the original sizes are used and the cache
        // path is dropped so the cache is not used again. Without a cache, stored sizes are used,
        // or sizes read from the image file when they are zero.
        if (mediaClip.cacheImagePath != null && isFile(mediaClip.cacheImagePath)) {
            w_real = mediaClip.video_w_real_cache_image
            h_real = mediaClip.video_h_real_cache_image
            if (w_real == 0 || h_real == 0) {
                val imageInfo =
                    GraphicUtil.getImageInfo(mediaClip.cacheImagePath)
                // getImageInfo returns an array whose entries 1 and 2 are used as width and
                // height.
                w_real = imageInfo[1]
                h_real = imageInfo[2]
                if (w_real == 0 || h_real == 0) {
                    w_real = mediaClip.video_w_real
                    h_real = mediaClip.video_h_real
                    mediaClip.cacheImagePath = null
                } else {
                    mediaClip.video_w_real_cache_image = w_real
                    mediaClip.video_h_real_cache_image = h_real
                }
            }
        } else {
            w_real = mediaClip.video_w_real
            h_real = mediaClip.video_h_real
            if (w_real == 0 || h_real == 0) {
                val imageInfo = GraphicUtil.getImageInfo(mediaClip.path)
                w_real = imageInfo[1]
                h_real = imageInfo[2]
            }
        }
        mediaClip.width = w_real
        mediaClip.height = h_real
    } else {
        // Video clips take their stored size, and picWidth/picHeight are set to the same values.
        mediaClip.width = mediaClip.video_w_real
        mediaClip.height = mediaClip.video_h_real
        mediaClip.picWidth = mediaClip.width
        mediaClip.picHeight = mediaClip.height
    }

    mediaClip.rotation = mediaClip.video_rotate
    return mediaClip
}

/**
 * Prepares every database clip before a build. It replaces the placeholder serialUUID 1, gives
 * consecutive index values to non-append clips, and normalizes each clip. When an AE theme is set,
 * clips without their own transition or filter get the theme's, chosen by clip position. An empty
 * list returns at once.
 */
fun initMediaClipsList(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (mMediaDB.clipList.size == 0) {
        return
    }
    val totalAVList = mMediaDB.clipList
    val num = totalAVList.size
    var videoClip: MediaClip
    var mediaClip: MediaClip
    var tempIndex = 0
    var firstHasAppendClip = false
    // Without an AE theme, the first real clip (the second when the first is an append clip and
    // there are more) gets a fresh transition entity, which drops any stored transition into it.
    if (mMediaDB.aeThemeConfig == null) {
        videoClip = totalAVList[0]
        if (videoClip.isAppendClip && num > 1) {
            videoClip = totalAVList[1]
        }
        videoClip.fxTransEntityNew = FxTransEntityNew()
    }
    for (index in 0 until num) {
        mediaClip = totalAVList[index]
        if (mediaClip.serialUUID == 1) {
            mediaClip.serialUUID = mMediaDB.serialUUID
        }
        // Append clips keep their old index and do not count, so real clips are numbered 0, 1, 2
        // among themselves.
        if (!mediaClip.isAppendClip) {
            mediaClip.index = tempIndex
            tempIndex++
        }
        videoClip = initFxMediaClipEntity(controller, mediaClip, index)
        if (mMediaDB.aeThemeConfig != null) {
            if (!videoClip.hasEffect) {
                if (videoClip.isAppendClip || videoClip.isAppendCover) {
                    firstHasAppendClip = true
                } else {
                    // The first real clip (index 0, or index 1 right after a leading append clip)
                    // never gets a theme transition; its transition entity is removed. The
                    // continue also skips the theme filter step for that clip.
                    if ((firstHasAppendClip && index == 1) || index == 0) {
                        videoClip.hasEffect = false
                        videoClip.fxTransEntityNew = null
                        continue
                    } else {
                        // Transitions repeat over the theme list by clip position. With 3 paths,
                        // index 4 uses path 1. A missing path or unreadable config skips the rest
                        // of that clip, including the filter step.
                        val transCount = mMediaDB.aeThemeConfig?.transition?.paths?.size ?: 0
                        if (transCount > 0) {
                            val transConfigPath =
                                mMediaDB.aeThemeConfig?.getTransPath(index % transCount)
                                    ?: continue
                            val aeEffectConfig = transConfigPath.readAEEffectConfigByPath()
                                ?: continue
                            videoClip.applyThemeTrans(aeEffectConfig)
                        }
                    }
                }
            }
            // Theme filters repeat the same way by index % filterCount. They are only given to
            // real clips without a filter and are marked as engine 3 and theme filters, which lets
            // initDataEffect rewrite their paths when the aspect changes.
            if (!videoClip.hasFiterEffect && !videoClip.isAppendClip && !videoClip.isAppendCover) {
                val filterCount = mMediaDB.aeThemeConfig?.filter?.paths?.size ?: 0
                if (filterCount > 0) {
                    val filterPath =
                        mMediaDB.aeThemeConfig?.getFilterPath(index % filterCount) ?: continue
                    val filterEffectEntity = FxFilterEntity()
                    filterEffectEntity.engineType = 3
                    filterEffectEntity.filterPath = filterPath
                    filterEffectEntity.isTheme = true
                    videoClip.fxFilterEntity = filterEffectEntity
                    videoClip.hasFiterEffect = true
                }
            }
        }
    }
}

//马赛克
fun initMosaicEffect(controller: EnMediaController, mMediaDB: MediaDatabase) {
    // Adds one timeline "wmremove" effect under id 5 for each mosaic entry and configures it with
    // setMosaicEffectParams. Entries whose native append returns 0 get no effect.
    if (controller.isReleased) {
        return
    }
    mMediaDB.mosaicList.forEach {
        val effectManager = controller.timeline.getEffectMgr()
        val effectStruct = effectManager.nAppendEffect(effectManager.getNativePtr(), 5, "wmremove")
        val engineFilter = if (effectStruct != 0L) MosaicEffect(effectStruct) else null
        engineFilter?.let { filter ->
           controller.setMosaicEffectParams(filter,it)
        }
    }
}

/**
 * Adds every background music entry as a clip on the music track and registers it by uuid. Bad
 * ranges are repaired in the entry itself before use, all times are milliseconds converted to
 * microseconds, and volume is a percentage.
 */
fun initMusicEffect(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.isReleased) {
        return
    }
    val mList = mMediaDB.soundList
    try {
        for (musicPosInfo in mList) {
            if (musicPosInfo.gVideoStartTime < 0) {
                musicPosInfo.gVideoStartTime = 0
            }
            // An end at or before the start becomes start + 150 ms. For example, start -20 and end
            // 0 become 0 and 150.
            if (musicPosInfo.gVideoEndTime <= musicPosInfo.gVideoStartTime) {
                musicPosInfo.gVideoEndTime = musicPosInfo.gVideoStartTime + 150
            }
            if (musicPosInfo.start_time < 0) {
                musicPosInfo.start_time = 0
            }
            val music =
                controller.musicAudioTrack.addClip(musicPosInfo.path)
            if (music != null) {
                music.setTrackIn(getMsToUs(musicPosInfo.gVideoStartTime))
                music.setTrackOut(getMsToUs(musicPosInfo.gVideoEndTime))
                music.setTrimIn(getMsToUs(musicPosInfo.start_time))
                music.setTrimOut(getMsToUs(musicPosInfo.end_time))
                music.setLoop(musicPosInfo.isLoop)
                music.setVolume((musicPosInfo.volume / 100f))
                controller.enEffectManager.addMusicEffect( musicPosInfo.uuid, music)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

//获取数据的整理
fun initOperationData(controller: EnMediaController, mMediaDB: MediaDatabase) {
    LogHelper.logTagged(EnVideoEditor.logCategory, controller.TAG, "Init initOperationData() start")
    //整理单个片段数据，对于clip的一些配置项没有初始化，给他一个初始化的默认值
    initMediaClipsList(controller, mMediaDB)
    // appendTime is the length in microseconds of the leading append clip plus a following append
    // cover, or of a leading cover alone. With a 3000 ms append clip followed by a 2000 ms cover,
    // it is 5,000,000 us. The sticker, text and keyframe re-timing code adds it to shift
    // project-clock times onto the timeline.
    controller.appendTime = 0
    var mediaClip = mMediaDB.getClip(0)
    if (mediaClip != null) {
        if (mediaClip.isAppendClip) {
            controller.appendTime = getMsToUs(mediaClip.duration)
            mediaClip = mMediaDB.getClip(1)
            if (mediaClip != null) {
                if (mediaClip.isAppendCover) {
                    controller.appendTime += getMsToUs(mediaClip.duration)
                }
            }
        } else if (mediaClip.isAppendCover) {
            controller.appendTime = getMsToUs(mediaClip.duration)
        }
    }
    if (mMediaDB.fxThemeU3DEntity != null) {
        mMediaDB.fxThemeU3DEntity
    }
    LogHelper.logTagged(EnVideoEditor.logCategory, controller.TAG, "Init initOperationData() end")
    // The version upgrade runs after normalization and only for data still at version 0.
    updateMediaDataVersion(mMediaDB)
}

/**
 * Configures one track clip that already exists, from curClip and the controller's current
 * database, without rebuilding the timeline. It sets speed, transform, background, adjust, enhance
 * and filter, then decides the transition into this clip by comparing it with previousClip. Last
 * it applies per-clip theme fx. Trim, volume, matting and AI mosaic are not set here.
 */
fun initSingleClipEffect(
    controller: EnMediaController,
    aimaVideoClip: AimaVideoClip,
    previousClip: MediaClip,
    curClip: MediaClip
) {
    val ratio = calculatorRatioToDouble(controller.glViewWidth, controller.glViewHeight)

    aimaVideoClip.setSpeed(curClip.videoPlaySpeed)    //设置播放速度
    aimaVideoClip.setVariantSpeed(curClip.videoPlayVariantSpeed)        //播放变速
    val normEffect = aimaVideoClip.getNormEffect()
    if (normEffect != null) {
        normEffect.setRotation(curClip.lastRotation)
        normEffect.setMirror(curClip.isClipMirrorH) // 设置Clip的镜像效果
        initZoomEffect(controller = controller,
            mMediaDB = controller.fxMediaDatabase,
            aimaVideoClip = aimaVideoClip,
            videoNormEffect = normEffect,
            mediaClip = curClip
        )
        setBackgroundEffect(
            controller = controller,
            videoNormEffect = normEffect,
            mediaClip = curClip
        )
    }

    initAdjustEffect(controller, aimaVideoClip, curClip) //调色功能
    initEnhanceEffect(controller, aimaVideoClip, curClip) //画质增强功能

    if (curClip.hasFiterEffect) {
        setClipFilterEffect(controller, aimaVideoClip, curClip, ratio)
    }

    // Unlike the full build, the transition belongs to curClip itself and needs curClip.hasEffect
    // to be set and curClip not to be an append clip or cover.
    var nextHasEffect = false
    var nextEffectDuration = 0f///设置转场效果,计算转场时候需要对上个视频的片段重新设置区间
    var preMediaType: MediaType?
    if ((!curClip.isAppendClip && !curClip.isAppendCover && curClip.hasEffect)
    ) {
        nextHasEffect = true
        nextEffectDuration = curClip.effectDuration
    }
    if (nextHasEffect) {
        preMediaType = previousClip.mediaClipType

        // Here preMediaType is the previous clip's real type. With an image before, shortening
        // applies only to a video curClip. For example, a 3 s image, a 0.9 s video and a 1.5 s
        // transition turn the transition off, because 0.9 is below the 1 s floor.
        if (MediaType.Image == preMediaType) {
            if (curClip.mediaClipType == MediaType.Video) {
                if (previousClip.fxDuration <= nextEffectDuration || curClip.fxDuration <= nextEffectDuration) {//片段时间小于转场效果时间
                    if (previousClip.fxDuration > 1f && curClip.fxDuration > 1f) {
                        curClip.effectDuration = 1f
                    } else {
                        curClip.hasEffect = false
                        curClip.effectDuration = 0f
                    }
                }
            }
        } else if (previousClip.fxDuration <= nextEffectDuration || curClip.fxDuration <= nextEffectDuration) {//片段时间小于转场效果时间
            if (curClip.fxDuration > 1f && previousClip.fxDuration > 1f) {
                curClip.effectDuration = 1f
            } else {
                curClip.hasEffect = false
                curClip.effectDuration = 0f
            }
        }
        if (curClip.hasEffect) {
            controller.fxMediaDatabase?.let {
                // The transition is placed at curClip.index, which initMediaClipsList assigns
                // among non-append clips.
                setClipTransEffect(controller, it, curClip, curClip.index, ratio)
            }
        }
    }

    //--------------------//设置u3d特效-------------------//
    val u3dFxEntity = controller.fxMediaDatabase.fxThemeU3DEntity
    if (u3dFxEntity != null) {
        if (eeFxConfig != null) {
            initCardPointClipProperties(controller, aimaVideoClip, curClip)
        }
        if (curClip.u3dEffectEntityPinP != null) {
            if (u3dFxEntity.engineType == 1) {
                //u3d特效旧接口
                val stickerEffect =
                    aimaVideoClip.getEffectMgr().createEngineEffect(1, 1)
                if (stickerEffect != null) {
                    stickerEffect.setLongVal(0, "localfx")
                    stickerEffect.commitParams()
                    stickerEffect.setLocalFxPath(curClip.u3dEffectEntityPinP?.u3dEffectPath)
                }
            } else if (u3dFxEntity.engineType == 2) {
                //u3d特效新接口
                val stickerEffect =
                    aimaVideoClip.getEffectMgr()
                        .createEngineEffect(1, 2)
                if (stickerEffect != null) {
                    val ratioFactor =
                        calculateScreenRatioFactor(ratio)
                    var fxConfigPath =
                        curClip.u3dEffectEntityPinP?.u3dEffectPath + EnFxManager.getEngine2PathName(
                            ratioFactor
                        )
                    var fxWebpPath =
                        curClip.u3dEffectEntityPinP?.u3dEffectPath + EnFxManager.getEngine2PathWebpName(
                            ratioFactor
                        )
                    if (!isFile(fxConfigPath)) {
                        fxConfigPath =
                            curClip.u3dEffectEntityPinP?.u3dEffectPath + "/1.videofx"
                        fxWebpPath =
                            curClip.u3dEffectEntityPinP?.u3dEffectPath + "/1.webp"
                    }
                    stickerEffect.setVideoFxPath(fxConfigPath)
                    if (isFile(fxWebpPath)) {
                        stickerEffect.setWebpPath(fxWebpPath)
                    }
                    curClip.u3dEffectEntityPinP?.playControl?.let {
                        //播放控制
                        stickerEffect.setPlayMode(1)
                        stickerEffect.setEffectDuration(
                            getSToUs(
                                it.effectSelfDuration
                            )
                        )
                    }
                    stickerEffect.commitParams()
                }
            }
        }
    }
    // Cleared like in the full build, so the next zoom pass uses the stored values.
    controller.fxMediaDatabase.isChangeVideoScale = false
}

/**
 * Adds every recording entry to the sound track with the same range repair as music, plus a tone
 * setting, and registers it by uuid. Unlike music there is no exception guard here.
 */
fun initSoundEffect(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.isReleased) {
        return
    }
    for (soundPosInfo in mMediaDB.voiceList) {
        if (soundPosInfo.gVideoStartTime < 0) {
            soundPosInfo.gVideoStartTime = 0
        }
        if (soundPosInfo.gVideoEndTime <= soundPosInfo.gVideoStartTime) {
            soundPosInfo.gVideoEndTime = soundPosInfo.gVideoStartTime + 150
        }
        if (soundPosInfo.start_time < 0) {
            soundPosInfo.start_time = 0
        }
        val sound =
            controller.soundAudioTrack.addClip(soundPosInfo.path)
        if (sound != null) {
            sound.setTrackIn(getMsToUs(soundPosInfo.gVideoStartTime))
            sound.setTrackOut(getMsToUs(soundPosInfo.gVideoEndTime))
            sound.setTrimIn(getMsToUs(soundPosInfo.start_time))
            sound.setTrimOut(getMsToUs(soundPosInfo.end_time))
            sound.setLoop(soundPosInfo.isLoop)
            sound.setVolume((soundPosInfo.volume / 100f))
            val equ = ToneParams()
            // Pitch is log2(frequency) × 12 semitones, limited to ±12: frequency 2.0 gives 12, 1.0
            // gives 0, 0.5 gives -12 and 4.0 is capped at 12. A frequency of 0 gives -Infinity,
            // which becomes -12.
            equ.pitchSemitones = (min(max(ln(soundPosInfo.frequency.toDouble()) / 0.69314718056 * 12.0, -12.0), 12.0))
            // Both limits are applied to the literal 0.0, so tempo and rate evaluate to 0.
            equ.tempoPercent = (min(max(0.0, -50.0), 100.0))
            equ.ratePercent = (min(max(0.0, -50.0), 100.0))
            sound.setTone(equ)
            controller.enEffectManager.addSoundEffect(soundPosInfo.uuid, sound)
        }
    }
}


//贴纸
private fun initStickerEffect(
    controller: EnMediaController,
    mMediaDB: MediaDatabase,
    mList: ArrayList<FxStickerEntity>,
    fxId: Int
) {
    // Adds one timeline "vclipsticker" effect for each entry under the given id and configures it
    // with setStickerEffectParams. The same id is used by bindResetEffects to remove the group and
    // by resetStickerTime to look entries up again. A native handle of 0 leaves that entry without
    // an effect.
    if (controller.isReleased) {
        return
    }
    for (stickerItem in mList) {
        //添加贴纸
        val effectManager = controller.timeline.getEffectMgr()
        val stickerEffect =
            effectManager.nAppendEffect(
                effectManager.getNativePtr(),
                fxId,
                "vclipsticker"
            )
        val videoClipSticker = if (stickerEffect != 0L) VideoClipSticker(stickerEffect) else null
        videoClipSticker?.let {
            controller.setStickerEffectParams(it,stickerItem,fxId)
        }
    }
}

//文字效果

private fun initTextEffect(controller: EnMediaController, mMediaDB: MediaDatabase) {
    // Creates text effects from totalTextList. Entries with dynamic text get a "dynsubtitle"
    // effect under id 11. Entries in effect mode 1 that have a u3d path get a text sticker under
    // id 12; engine type 2 or 3 sets its own kind, type 6 uses kind 3 with the Eng6 setter, and
    // any other type uses kind 1. Mode-1 entries without a path get nothing, and every other mode
    // gets a plain subtitle sticker.
    if (controller.isReleased) {
        return
    }
    //文字
    for (videoText in mMediaDB.totalTextList) {
        if (videoText.fxDynalTextEntity != null) {
            val effectManager = controller.timeline.getEffectMgr()
            val dynamicEffect =
                effectManager.nAppendEffect(
                    effectManager.getNativePtr(),
                    11,
                    "dynsubtitle"
                )
            videoText.fxDynalTextEntity?.let {
                val subtitleSticker = if (dynamicEffect != 0L) DynSubtitleEffect(dynamicEffect) else null
                subtitleSticker?.let { sticker ->
                    controller.setDynalTextEffectParams(sticker,videoText)
                }
            }
        } else {
            if (videoText.effectMode == 1) {
                if (videoText.subtitleU3dPath != null) {
                    if (videoText.engineType == 2) {
                        val iTextFxEffect =
                            controller.timeline.getEffectMgr()
                                .createTextSticker(
                                    12,
                                    2
                                )
                        if (iTextFxEffect != null) {
                            controller.setFxTextEffectParamsEng2(iTextFxEffect,videoText)
                        }
                    } else if (videoText.engineType == 3) {
                        val iTextFxEffect =
                            controller.timeline.getEffectMgr()
                                .createTextSticker(
                                    12,
                                    3
                                )
                        if (iTextFxEffect != null) {
                            controller.setFxTextEffectParamsEng3(iTextFxEffect,videoText)
                        }
                    } else if (videoText.engineType == 6) {
                        val textSticker = controller.timeline.getEffectMgr()
                            .createTextSticker(12, 3)
                        if (textSticker != null) {
                            controller.setFxTextEffectParamsEng6(textSticker,videoText,true)
                        }
                    } else {
                        val iTextFxEffect =
                            controller.timeline.getEffectMgr()
                                .createTextSticker(
                                    12,
                                    1
                                )
                        if (iTextFxEffect != null) {
                            controller.setFxTextEffectParams(iTextFxEffect,videoText)
                        }
                    }
                }
            } else {
                val iTextEffect = controller.timeline.getEffectMgr().createSubtitleSticker()
                if (iTextEffect != null) {
                    controller.setTextEffectParams(iTextEffect, videoText)
                }
            }
        }
    }
}

/**
 * Adds theme effects on the timeline under id 4, timed in seconds. Types 1 and 6 run through the
 * body of the video, type 3 is the opening and type 4 the ending; other types are ignored, as are
 * effects whose file is missing. themeStartTime and themeEndTime are the lengths of leading and
 * trailing append clips, so body effects stay off those clips.
 */
fun initThemeEffect(
    controller: EnMediaController,
    mMediaDB: MediaDatabase,
    u3dFxEntity: FxThemeU3DEntity?,
    ratio: Double
) {
    if (controller.isReleased || u3dFxEntity == null) {
        return
    }
    // Old theme effects are removed first, so calling this again does not stack a second theme.
    controller.timeline.getEffectMgr().removeAllEffects(4)
    controller.timeline.getEffectMgr().removeAllEffects(4)
    //主题模式特效
    val totalDuration = controller.totalDuration / 1000.0f
    // controller.totalDuration is divided by 1000 to match the second-based effect times.
    val mediaClipList = mMediaDB.clipList
    if (mediaClipList.isEmpty()) return
    val firstClip = mediaClipList[0]
    val themeStartTime = if (firstClip.isAppendClip) firstClip.fxDuration else 0f
    val lastClip = mediaClipList[mediaClipList.size - 1]
    val themeEndTime = if (lastClip.isAppendClip) lastClip.fxDuration else 0f
    if (u3dFxEntity.u3dThemeEffectArr.size > 0) {
        for (u3dThemeEffectEntity in u3dFxEntity.u3dThemeEffectArr) {
            if (u3dThemeEffectEntity.type == 1 ||
                u3dThemeEffectEntity.type == 3 ||
                u3dThemeEffectEntity.type == 4
            ) {
                if (isExistFile(u3dThemeEffectEntity.u3dEffectPath)) {
                    if (u3dThemeEffectEntity.type == 1) {
                        // Body effects start after the leading append clip and are cut off before
                        // the trailing one. With a total of 30 s, a 3 s leading and 2 s trailing
                        // clip, gVideoStartTime 1 and gVideoEndTime 29, the effect runs from 4 s
                        // to 28 s.
                        val clipStartTime =
                            themeStartTime + u3dThemeEffectEntity.gVideoStartTime
                        var clipEndTime = u3dThemeEffectEntity.gVideoEndTime
                        val clipMaxEndTime = totalDuration - themeEndTime
                        if (clipEndTime > clipMaxEndTime) {
                            clipEndTime = clipMaxEndTime
                        }
                        if (u3dFxEntity.engineType == 1) {
                            //旧接口
                            val stickerEffect =
                                controller.timeline.getEffectMgr()
                                    .createStickerEffect(4, 1)
                            if (stickerEffect != null) {
                                stickerEffect.setStartTime(getSToUs(clipStartTime))
                                stickerEffect.setEndTime(getSToUs(clipEndTime))
                                stickerEffect.setLocalFxPath(u3dThemeEffectEntity.u3dEffectPath)
                            }
                        } else if (u3dFxEntity.engineType == 2) {
                            //新接口
                            val stickerEffect =
                                controller.timeline.getEffectMgr()
                                    .createStickerEffect(4, 2)
                            if (stickerEffect != null) {
                                stickerEffect.setStartTime(getSToUs(clipStartTime))
                                stickerEffect.setEndTime(getSToUs(clipEndTime))
                                val ratioFactor =
                                    calculateScreenRatioFactor(ratio)
                                val fxConfigPath =
                                    u3dThemeEffectEntity.u3dEffectPath + EnFxManager.getEngine2PathName(
                                        ratioFactor
                                    )
                                val fxWebpPath =
                                    u3dThemeEffectEntity.u3dEffectPath + EnFxManager.getEngine2PathWebpName(
                                        ratioFactor
                                    )
                                stickerEffect.setVideoFxPath(fxConfigPath)
                                if (isFile(fxWebpPath)) {
                                    stickerEffect.setWebpPath(fxWebpPath)
                                }
                                u3dThemeEffectEntity.playControl?.let {
                                    //播放控制
                                    stickerEffect.setPlayMode(1)
                                    stickerEffect.setEffectDuration(
                                        getSToUs(
                                            it.effectSelfDuration
                                        )
                                    )
                                }
                            }
                        }
                    } else if (u3dThemeEffectEntity.type == 3) {
                        //片头
                        if (u3dFxEntity.clipStartFlag) {
                            // The opening runs when the theme enables it and either a leading
                            // append clip exists or the effect is not marked as an append clip. It
                            // spans 0 to its own duration, and video-type openings are not added
                            // here.
                            if (themeStartTime != 0f || !u3dThemeEffectEntity.isAppendClip) {
                                val clipLength = u3dThemeEffectEntity.duration
                                if (!u3dThemeEffectEntity.isVideo) {
                                    controller.setThemeTitleAndEndingEffect(u3dFxEntity,
                                        u3dThemeEffectEntity,
                                        0f,
                                        clipLength,
                                        ratio
                                    )
                                }
                            }
                        }
                    } else if (u3dThemeEffectEntity.type == 4) {
                        //片尾
                        if (u3dFxEntity.clipEndFlag) {
                            if (themeEndTime != 0f || !u3dThemeEffectEntity.isAppendClip) {
                                // The ending runs up to the total length, starting at
                                // totalDuration minus its duration, passed through
                                // MathUtils.atLeast with 0.
                                val clipStartTime = MathUtils.atLeast(0f, totalDuration - u3dThemeEffectEntity.duration)
                                if (!u3dThemeEffectEntity.isVideo) {
                                    controller.setThemeTitleAndEndingEffect(u3dFxEntity,
                                        u3dThemeEffectEntity,
                                        clipStartTime,
                                        totalDuration,
                                        ratio
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (u3dThemeEffectEntity.type == 6) {
                //主题背景中的塔卡动画
                if (isExistFile(u3dThemeEffectEntity.u3dEffectPath)) {
                    val startTime =
                        themeStartTime + u3dThemeEffectEntity.gVideoStartTime
                    var endTime = u3dThemeEffectEntity.gVideoEndTime
                    val clipMaxEndTime = totalDuration - themeEndTime
                    if (endTime > clipMaxEndTime) {
                        endTime = clipMaxEndTime
                    }
                    // Type 6 uses a local-fx engine effect with the same start and end limits as
                    // type 1. The first three text entries become slotpic1 to slotpic3, and
                    // further entries are ignored because of the break.
                    val cardPointEffect =
                        controller.timeline.getEffectMgr()
                            .createEngineEffect(4, 1)
                    if (cardPointEffect != null) {
                        cardPointEffect.setStartTime(getSToUs(startTime))
                        cardPointEffect.setEndTime(getSToUs(endTime))
                        cardPointEffect.setLongVal(0, "localfx")
                        cardPointEffect.setLocalFxPath(u3dThemeEffectEntity.u3dEffectPath)

                        u3dThemeEffectEntity.effectTextList?.let {
                            if (it.size > 0) {
                                for ((index, subEffect) in it.withIndex()) {
                                    when(index) {
                                        0->{
                                            cardPointEffect.setStringVal("slotpic1", u3dFxEntity.u3dThemePath + EnFileManager.U3D_TEXT_PIC_PATH + subEffect.textPath)
                                        }
                                        1->{
                                            cardPointEffect.setStringVal("slotpic2", u3dFxEntity.u3dThemePath + EnFileManager.U3D_TEXT_PIC_PATH + subEffect.textPath)
                                        }
                                        2->{
                                            cardPointEffect.setStringVal("slotpic3", u3dFxEntity.u3dThemePath + EnFileManager.U3D_TEXT_PIC_PATH + subEffect.textPath)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Re-adds all transitions on the existing track. It removes every transition first, then walks the
 * clip list and adds the transition between each clip and the next. A next clip counts only when
 * it is not an append clip or cover and its hasEffect is set. The shortening rule is the same as
 * in initClipEffect but runs for every project, Vcp included.
 */
fun initTransEffect(controller: EnMediaController, mMediaDB: MediaDatabase, ratio: Double) {
    if (controller.isReleased) {
        return
    }
    controller.aimaVideoTrack?.getClips() ?: return
    controller.aimaVideoTrack?.removeAllTransitions()
    val checkCount = mMediaDB.clipList.size
    for ((index, mediaClip) in mMediaDB.clipList.withIndex()) {
        var nextClipType: MediaType? = MediaType.Image
        var nextHasEffect = false
        var nextClip: MediaClip? = null
        var nextEffectDuration = 0f///设置转场效果,计算转场时候需要对上个视频的片段重新设置区间
        var preMediaType = MediaType.Image
        if (index < checkCount - 1) {
            nextClip = mMediaDB.clipList[index + 1]
            nextClipType = nextClip.mediaClipType
            if ((!nextClip.isAppendClip && !nextClip.isAppendCover)
                && nextClip.hasEffect
            ) {
                nextHasEffect = true
                nextEffectDuration = nextClip.effectDuration
            }
        }
        if (nextHasEffect) {
            // preMediaType is set to Image, so for an image clip only a following video is
            // shortened, while a video clip checks any next clip. The rule is the same: cut to 1 s
            // if both clips are over 1 s, else turn the transition off.
            if (preMediaType == mediaClip.mediaClipType) {
                if (nextClipType == MediaType.Video) {
                    if (nextClip!!.fxDuration <= nextEffectDuration || mediaClip.fxDuration <= nextEffectDuration) {//片段时间小于转场效果时间
                        if (nextClip.fxDuration > 1f && mediaClip.fxDuration > 1f) {
                            nextClip.effectDuration = 1f
                        } else {
                            nextClip.hasEffect = false
                            nextClip.effectDuration = 0f
                        }
                    }
                }
            } else {
                if (nextClip!!.fxDuration <= nextEffectDuration || mediaClip.fxDuration <= nextEffectDuration) {//片段时间小于转场效果时间
                    if (mediaClip.fxDuration > 1f && nextClip.fxDuration > 1f) {
                        nextClip.effectDuration = 1f
                    } else {
                        nextClip.hasEffect = false
                        nextClip.effectDuration = 0f
                    }
                }
            }
            if (nextClip!!.hasEffect) {
                setClipTransEffect(controller, mMediaDB, nextClip, index, ratio)
            }
        }
    }

}

/**
 * Sets a clip's scale and position. When the project scale changed or the clip is an operate-zone
 * clip (and not an append clip), ZoomTransform recomputes them from the view aspect, the clip's
 * raw aspect and the stored position, scale, rotation and mode. The results are written back to
 * the clip. Otherwise the stored scale and position go straight onto the norm effect.
 */
fun initZoomEffect(
    controller: EnMediaController,
    mMediaDB: MediaDatabase,
    aimaVideoClip: AimaVideoClip,
    videoNormEffect: VideoNormEffect,
    mediaClip: MediaClip
) {
    if (!mediaClip.isAppendClip && (mMediaDB.isChangeVideoScale || mediaClip.isOperateZoneClip)) {
        val positionVec = Vec2(mediaClip.positionX, mediaClip.positionY)
        val effect = ZoomTransform(videoNormEffect)
        // The 1.0f factor forces float division; 1080 / 1920 in Int would give 0 instead of
        // 0.5625.
        effect.configure(
            (controller.glViewWidth) * 1.0f / controller.glViewHeight,
            aimaVideoClip.getRawAspectRatio(),
            positionVec,
            mediaClip.scale, mediaClip.lastRotation, mediaClip.mode
        )
        // Writing the normalized values back lets later builds, after isChangeVideoScale is
        // cleared, take the direct branch with the same result.
        mediaClip.positionX = effect.getNormalizedOffset().x
        mediaClip.positionY = effect.getNormalizedOffset().y
        mediaClip.scale = effect.zoom
        mediaClip.mode = effect.fitMode
    } else {
        videoNormEffect.setScale(Vec2(mediaClip.scale, mediaClip.scale))
        videoNormEffect.setPosition(Vec3(mediaClip.positionX, mediaClip.positionY, 0f))
    }
}

/**
 * Rebuilds the whole project on a new thread. It stops playback and pauses drawing, normalizes and
 * rebuilds, then resumes drawing. Projects with more than one clip are worked on a deep copy, so
 * the normalization does not touch the caller's database, while one-clip projects are changed in
 * place. If the copy is null, nothing is rebuilt but drawing still resumes.
 */
fun refreshAllData(controller: EnMediaController, mMediaDB: MediaDatabase) {
    Thread {
        if (controller.timelineContext == null) return@Thread
        EnFileManager.initThemeImage()
        controller.timelineContext.stop()
        controller.timelineContext.setPauseDraw(true)
        val resultDb = if (mMediaDB.clipList.size > 1)  mMediaDB.deepCopy() else mMediaDB
        resultDb?.let { db ->
            initOperationData(controller, db)
            // resetMediaData stores the database it was given in the controller, so after a copy
            // the controller points at the copy, not at mMediaDB.
            resetMediaData(controller,db)
        }
        controller.timelineContext.setPauseDraw(false)
    }.start()
}

/**
 * Re-applies the first database clip's filter to the camera clip, removing its id-2 effects first.
 * It does nothing without a camera clip or with an empty clip list.
 */
fun refreshCameraFilter(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.cameraClip != null && mMediaDB.clipList.size > 0) {
        val ratio = calculatorRatioToDouble(controller.glViewWidth, controller.glViewHeight)
        controller.cameraClip!!.getEffectMgr().removeAllEffects(2)
        setClipFilterEffect(controller, controller.cameraClip!!, mMediaDB.clipList[0], ratio)
    }

}

/**
 * Prepares an export without touching the preview: it stores the database, normalizes it and calls
 * exportMediaData, which rebuilds and installs the export listener. Nothing happens without a
 * timeline context.
 */
fun refreshExportData(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.timelineContext == null) {
        return
    }
    controller.fxMediaDatabase = mMediaDB
    initOperationData(controller, mMediaDB) //整理数据
    exportMediaData(controller, mMediaDB)
}

/**
 * Writes timeline times back into the database clips. Each clip starts where the previous matched
 * track clip ended, so the first starts at 0. Its end is the track clip's end point in
 * microseconds, converted to seconds. For track clips ending at 4,000,000 and 7,500,000 us, the
 * clips get 0–4.0 s and 4.0–7.5 s. A track clip with no database clip does not move the running
 * end point.
 */
fun resetClipTime(controller: EnMediaController, mMediaDB: MediaDatabase) {
    if (controller.isReleased) {
        return
    }
    val aimaVideoClips = controller.aimaVideoTrack?.getClips() ?: return
    var lastClipVideoEndTime = 0L
    for ((index, aimaVideoClip) in aimaVideoClips.withIndex()) {
        val mediaClip = mMediaDB.getClip(index) ?: continue
        mediaClip.setGVideoClipStartTime(getUsToS(lastClipVideoEndTime))
        lastClipVideoEndTime = aimaVideoClip.getTrackClipPoint(false)
        mediaClip.setGVideoClipEndTime(getUsToS(lastClipVideoEndTime))
        // clipShowTime uses the other track point, getTrackClipPoint(true), converted to
        // milliseconds; the AI mosaic times are then reset from the track clip.
        mediaClip.clipShowTime = getUsToMs(aimaVideoClip.getTrackClipPoint(true)).toInt()
        controller.resetAIMosaicTime(mediaClip, aimaVideoClip)
    }
}

/**
 * Stores the database in the controller and re-times existing effects without rebuilding them.
 * Clip times are set first, then text, then five sticker groups looked up by the same ids used at
 * creation.
 */
fun resetEffectDataTime(controller: EnMediaController, mediaDatabase: MediaDatabase, isSetCoverText: Boolean) {
    controller.fxMediaDatabase = mediaDatabase
    controller.fxMediaDatabase?.let {
        resetClipTime(controller, it)
        resetTextTime(controller, it, isSetCoverText)
        resetStickerTime(controller, it.stickerList, 8)
        resetStickerTime(controller, it.drawStickerList, 6)
        resetStickerTime(controller, it.gifStickerList, 7)
        resetStickerTime(controller, it.videoStickerList, 10)
        resetStickerTime(controller, it.markStickerList, 14)
    }
}


/**
 * Rebuilds the preview for a database. It resizes the timeline, connects the window, rebuilds
 * every track and effect, and installs one listener for both playback and frame capture. It then
 * seeks to 0, stores the database and reports completion. Nothing happens once the controller is
 * released.
 */
fun resetMediaData( controller: EnMediaController,mMediaDB: MediaDatabase) {

    if (controller.isReleased) {
        return
    }
    //初始化时间轴
    controller.timeline.changeVideoSize(controller.glViewWidth, controller.glViewHeight)
    //初始化，告诉剪辑监视类liveWindow和aevideoeditor的java层回调
    controller.timelineContext.connectWindow(controller.amLiveWindow)
    //初始化剪辑各数据
    initDataEffect(controller, mMediaDB)
    //--------------------------------------------------------------------
    val runnable: TimelineListener = object : TimelineListener {

        override fun onChangeTlDur(tlDur: Long) {
        }

        // A captured bitmap goes to the bitmap callback when one is set, and is then neither saved
        // nor recycled. Otherwise it is saved as JPEG at quality 85 to framePath (created on first
        // use), the path is reported, and the bitmap is recycled. A null bitmap sends null to both
        // callbacks.
        override fun onCapturedFrame(frameTime: Int, bmp: Bitmap?) {
            if (bmp != null) {
                controller.frameBitmapCallback?.let {
                    it.onBack(bmp)
                } ?: run {
                    if (TextUtils.isEmpty(controller.framePath)) controller.framePath =
                        EnFileManager.getCaptureVideoSaveFilePath()
                    FileUtil.saveBitmapToSdCardJPG(bmp, controller.framePath, 85)
                    controller.frameCallback?.let {
                        it.onBack(controller.framePath)
                    }
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }
                }
            } else {
                controller.frameBitmapCallback?.let {
                    it.onBack(null)
                }
                controller.frameCallback?.let {
                    it.onBack(null)
                }
            }
        }

        override fun onUpdateCurTlPosition(position: Long, duration: Long) {
            // Timeline positions are in microseconds and are reported as whole milliseconds.
            controller.iMediaListener?.onUpdateCurrentTime(getUsToMs(position).toInt(), getUsToMs(duration).toInt())
        }

        // The context is stopped before the listener is told, so playback state has already ended
        // when onPlayStop runs.
        override fun onEndTlPlay() {
            controller.timelineContext.stop()
            controller.iMediaListener?.onPlayStop()
        }
    }

    controller.timelineContext.playListener = runnable
    controller.timelineContext.frameCaptureListener = runnable
    controller.timelineContext.seek(0)    //设置定位位置
    controller.fxMediaDatabase = mMediaDB
    controller.iMediaListener?.onAllRefreshComplete()
}

/**
 * Updates only the controller settings passed as non-null. A new media listener is wrapped in
 * EditorMediaCallBack. None of this rebuilds the timeline.
 */
fun resetMediaParams(
    controller: EnMediaController,
    amLiveWindow: AmLiveWindow? = null,
    glViewWidth: Int? = null,
    glViewHeight: Int? = null,
    iMediaListener: IMediaListener? = null
) {
    if (amLiveWindow != null) {
        controller.amLiveWindow = amLiveWindow
    }
    if (glViewWidth != null) {
        controller.glViewWidth = glViewWidth
    }
    if (glViewHeight != null) {
        controller.glViewHeight = glViewHeight
    }
    if (glViewHeight != null) {
        controller.glViewHeight = glViewHeight
    }
    if (iMediaListener != null) {
        controller.iMediaListener = EditorMediaCallBack(iMediaListener)
    }
}

/**
 * Moves each sticker effect in a group to its entry's time range plus appendTime and rebuilds its
 * move keyframes with the same offset. Entries whose effect cannot be found by id are skipped. For
 * start 2.0 s and appendTime 500,000 us, the effect starts at 2,500,000 us. Only a negative start
 * is raised to 0; the end is not limited.
 */
fun resetStickerTime(controller: EnMediaController, stickerList: ArrayList<FxStickerEntity>, fxType: Int) {
    for (stickerPosInfo in stickerList) {
        val stickerEffect =
            controller.enEffectManager.getStickerEffectById(fxType, stickerPosInfo.id)
        if (stickerEffect != null) {
            var clipStartTimeInPut = getSToUs(stickerPosInfo.startTime)
            clipStartTimeInPut += controller.appendTime

            var clipEndTimeInPut = getSToUs(stickerPosInfo.endTime)
            clipEndTimeInPut += controller.appendTime

            if (clipStartTimeInPut < 0) {
                clipStartTimeInPut = 0
            }
            stickerEffect.setStartTime(clipStartTimeInPut)
            stickerEffect.setEndTime(clipEndTimeInPut)
            effectMoveDrag(
                controller,
                stickerEffect,
                stickerPosInfo.moveDragList,
                controller.appendTime
            )
        }
    }
}

/**
 * Re-times every text entry's effect on the timeline. Dynamic text has its parameters reapplied
 * and its range moved by appendTime, with no keyframes. u3d text (effect mode 1) and plain
 * subtitles have their ranges moved and their move keyframes rebuilt. A negative start is raised
 * to 0 in each case.
 */
fun resetTextTime(controller: EnMediaController, mMediaDB: MediaDatabase, isSetCoverText: Boolean) {
    for (textData in mMediaDB.totalTextList) {
        if (textData.fxDynalTextEntity != null) {
            val dynSubtitleEffect: DynSubtitleEffect? =
                controller.enEffectManager.getDynSubtitleEffectById(textData.id)
            if (dynSubtitleEffect != null) {
                //重新定位花字
                controller.setDynalTextEffectParams(dynSubtitleEffect,textData)
                var fxClipStartTime = getSToUs(textData.startTime)
                fxClipStartTime += controller.appendTime
                var fxClipEndTime = getSToUs(textData.endTime)
                fxClipEndTime += controller.appendTime

                if (fxClipStartTime < 0) {
                    fxClipStartTime = 0
                }
                dynSubtitleEffect.setStartTime(fxClipStartTime)
                dynSubtitleEffect.setEndTime(fxClipEndTime)
            }
        } else {
            var appendtime = controller.appendTime
            if (textData.isCoverText && isSetCoverText) {
                // With isSetCoverText, cover text is shifted 300 ms less than other text:
                // appendTime 3,000,000 us gives 2,700,000 us, and the same offset is used for its
                // keyframes.
                appendtime = controller.appendTime - getMsToUs(300)
            }
            if (textData.effectMode == 1) {
                val fxEffect =
                    controller.enEffectManager.getSubtitleFxEffectById(textData.id)
                if (fxEffect != null) {
                    //普通u3d花字
                    var clipStartTime = getSToUs(textData.startTime)
                    clipStartTime += appendtime
                    var clipEndTime = getSToUs(textData.endTime)
                    clipEndTime += appendtime
                    if (clipStartTime < 0) {
                        clipStartTime = 0
                    }
                    fxEffect.setStartTime(clipStartTime)
                    fxEffect.setEndTime(clipEndTime)
                    effectMoveDrag(
                        controller,
                        fxEffect,
                        textData.moveDragList,
                        appendtime
                    )
                }
            } else {
                val subtitleEffect =
                    controller.enEffectManager.getSubtitleEffectById(textData.id)

                if (subtitleEffect != null) {
                    var clipStartTime = getSToUs(textData.startTime)
                    clipStartTime += appendtime
                    var clipEndTime = getSToUs(textData.endTime)
                    clipEndTime += appendtime
                    if (clipStartTime < 0) {
                        clipStartTime = 0
                    }
                    subtitleEffect.setStartTime(clipStartTime)
                    subtitleEffect.setEndTime(clipEndTime)
                    effectMoveDrag(
                        controller,
                        subtitleEffect,
                        textData.moveDragList,
                        appendtime
                    )
                }
            }
        }
    }
}

/**
 * Sets every restore flag that bindResetEffects reads. Each flag is assigned on every call, so any
 * flag not passed goes back to false, and one call fully defines which groups the next bind
 * rebuilds.
 */
fun restoreEffect(controller: EnMediaController, isRestoreFx: Boolean = false, isRestoreText: Boolean = false,
                  isRestoreSticker: Boolean = false, isRestoreDraw: Boolean = false,
                  isRestoreGif: Boolean = false, isRestoreVideo: Boolean = false,
                  isRestoreMark: Boolean = false, isRestoreMosaic: Boolean = false,
                  isRestoreMusic: Boolean = false, isRestoreSound: Boolean = false,
                  isRestoreFilter: Boolean = false, isRestoreTrans: Boolean = false,
                  isReStoreBackground: Boolean = false
) {
    controller.isRestoreFx = isRestoreFx
    controller.isRestoreText = isRestoreText
    controller.isRestoreSticker = isRestoreSticker
    controller.isRestoreDraw = isRestoreDraw
    controller.isRestoreGif = isRestoreGif
    controller.isRestoreVideo = isRestoreVideo
    controller.isRestoreMark = isRestoreMark
    controller.isRestoreMosaic = isRestoreMosaic
    controller.isRestoreMusic = isRestoreMusic
    controller.isRestoreSound = isRestoreSound
    controller.isRestoreFilter = isRestoreFilter
    controller.isRestoreTrans = isRestoreTrans
    controller.isReStoreBackground = isReStoreBackground
}

/**
 * Chooses a clip's background. An existing picture file gives mode 3 with that picture. If not, a
 * color is used in mode 1 when color is enabled and all three parts are 0 or more, with alpha 1.
 * Otherwise mode 0 is used. Modes 3 and 0 also set a blur level of imageBKBlurValue / 8 in integer
 * division, so 20 gives 2 and 7 gives 0.
 */
fun setBackgroundEffect(controller: EnMediaController, videoNormEffect: VideoNormEffect, mediaClip: MediaClip) {
    if (isFile(mediaClip.imageBKPath)) {
        videoNormEffect.setStringVal("bgpic", mediaClip.imageBKPath)
        videoNormEffect.setIntVal(3, "bgmode")
        videoNormEffect.setIntVal(
            mediaClip.imageBKBlurValue / 8,
            "bgblurlevel")
    } else {
        if (mediaClip.isUseColor && mediaClip.red_value >= 0 && mediaClip.green_value >= 0 && mediaClip.blue_value >= 0) {
            val colorValue =
                Vec4(mediaClip.red_value, mediaClip.green_value, mediaClip.blue_value, 1.0f)
            videoNormEffect.setVec4Val("bgcolor", colorValue)
            videoNormEffect.setIntVal(1, "bgmode")
        } else {
            videoNormEffect.setIntVal(0, "bgmode")
            videoNormEffect.setIntVal(
                mediaClip.imageBKBlurValue / 8,
                "bgblurlevel")

        }

    }
}

/**
 * Passes a preview size to the camera clip, and does nothing when there is none.
 */
fun setCameraSize(controller: EnMediaController, width: Int, height: Int) {
    if (controller.cameraClip != null) {
        controller.cameraClip!!.setPreviewSize(width, height)
    }
}

/**
 * Adds a clip's filter. A built-in filterId other than -1 appends the engine's key under id 2 and
 * is not registered with enEffectManager. Otherwise a file-based filter is used only when its path
 * exists; engine type 2, 3 or another value picks how it is loaded. Each file-based filter is
 * registered under the clip's serialUUID, so enEffectManager can find it again.
 */
fun setClipFilterEffect(controller: EnMediaController, aimaVideoClip: AimaVideoClip, mediaClip: MediaClip, ratio: Double) {
    val filterEffectEntity = mediaClip.fxFilterEntity
    val filterId = filterEffectEntity.filterId
    if (filterId != -1) {
        val effectKey = EnFxManager.getFilterKey(filterId)
        val eff = aimaVideoClip.getEffectMgr()
        eff.nAppendEffect(eff.getNativePtr(), 2, effectKey)
    } else {
        if (isExistFile(filterEffectEntity.filterPath)) {
            if (filterEffectEntity.engineType == 2) {
                val filterEffect =
                    aimaVideoClip.getEffectMgr()
                        .createEngineFilter(2)
                if (filterEffect != null) {
                    val ratioFactor =
                        calculateScreenRatioFactor(ratio)
                    // Engine 2 tries the config name for the current screen ratio and falls back
                    // to "/1.videofx" when that file is missing.
                    var fxWebpPath =
                        filterEffectEntity.filterPath + EnFxManager.getEngine2PathName(ratioFactor)
                    if (!isFile(fxWebpPath)) {
                        fxWebpPath = filterEffectEntity.filterPath + "/1.videofx"
                    }
                    filterEffect.setVideoFxPath(fxWebpPath)
                    filterEffect.setFloatVal("power", filterEffectEntity.filterPower.toDouble(), -1)
                    controller.enEffectManager.addFilterEffect(mediaClip.serialUUID, filterEffect)
                }
            } else if (filterEffectEntity.engineType == 3) {
                val sticker =
                    aimaVideoClip.getEffectMgr()
                        .createEngineFilter(3)
                var u3dEffectPath = filterEffectEntity.filterPath
                if (u3dEffectPath != null) {
                    // Engine 3 accepts a path with or without "/config.json" and appends the name
                    // when it is absent.
                    if (!u3dEffectPath.endsWith("/config.json")) {
                        u3dEffectPath = filterEffectEntity.filterPath + "/config.json"
                    }
                    sticker.setConfigPath(u3dEffectPath)
                }
                // The filter type reported by the engine is stored back in the entity; power is
                // only applied when that type is 0.
                filterEffectEntity.type = sticker.getFilterType()
                if (filterEffectEntity.type == 0) {
                    sticker.setFloatVal("power", filterEffectEntity.filterPower.toDouble(), -1)
                }
                controller.enEffectManager.addFilterEffect(mediaClip.serialUUID, sticker)
            } else {
                val engineFilter =
                    aimaVideoClip.getEffectMgr()
                        .createEngineFilter(1)
                if (engineFilter != null) {
                    engineFilter.setFilterPath(filterEffectEntity.filterPath)
                    engineFilter.setFloatVal("power", filterEffectEntity.filterPower.toDouble(), -1)
                    controller.enEffectManager.addFilterEffect(
                        mediaClip.serialUUID,
                        engineFilter
                    )
                }
            }
        }
    }
}

/**
 * Switches every registered movezoom effect on or off, and stores the choice on the database so
 * the next initClipEffect creates new effects with the same state.
 */
fun setClipMoveZoomEnable(controller: EnMediaController, enable: Boolean ){
    if(controller.enEffectManager == null) return
    controller.fxMediaDatabase.isAddMoveEffect = enable
    val moveZoomEffectList = controller.enEffectManager.moveZoomEffectList
    for (eff in moveZoomEffectList) {
        eff.setEnabled(enable)
    }
}

/**
 * Adds the transition stored on mediaClip between the clip at preClipIndex and the next one. A
 * built-in transId other than -1 uses the engine's key with the clip's effectDuration. Otherwise a
 * file-based transition is added only when its path exists, with engine type 2, 3 or another value
 * choosing the loader. Nothing is added when the clip has no transition entity.
 */
fun setClipTransEffect(controller: EnMediaController, mMediaDB: MediaDatabase, mediaClip: MediaClip, preClipIndex: Int, ratio: Double) {
    val enTransEntityNew = mediaClip.fxTransEntityNew
    if (enTransEntityNew != null) {
        if (enTransEntityNew.transId != -1) {
            val effectKey = EnFxManager.getTransKey(enTransEntityNew.transId)
            val veb =
                controller.aimaVideoTrack?.addTransition(preClipIndex, effectKey)
            if (veb != null) {
                veb.setDuration(getSToUs(mediaClip.effectDuration)) //设置转场时长
            }
        } else {
            if (isExistFile(enTransEntityNew.effectPath)) {
                if (enTransEntityNew.engineType == 2) {
                    // Engine-2 transitions stored shorter than 0.1 s are skipped entirely.
                    if (enTransEntityNew.duration < 0.1f) {
                        return
                    }
                    val ratioFactor =
                        calculateScreenRatioFactor(ratio)
                    var fxConfigPath =
                        enTransEntityNew.effectPath + EnFxManager.getEngine2PathName(
                            ratioFactor
                        )
                    if (!isFile(fxConfigPath)) {
                        fxConfigPath = enTransEntityNew.effectPath + "/1.videofx"
                    }
                    val veb =
                        controller.aimaVideoTrack?.addEngineTransition(preClipIndex, 2)
                    if (veb != null) {
                        veb.setTransFxPath(fxConfigPath)
                    }
                    if (veb != null) {
                        veb.setDuration(getSToUs(mediaClip.effectDuration)) //设置转场时长
                    }
                    // Vcp projects also pass the shared videoFxDur in microseconds and the
                    // entity's json start and end. Those two are converted as milliseconds here,
                    // while the matching per-clip fx values are converted from seconds.
                    if (mMediaDB.isOpenFromVcp) {
                        if (veb != null) {
                            veb.setLongVal(getSToUs(videoFxDur), "jsondur")
                        }
                        if (veb != null) {
                            val jsonStartTime = getMsToUs(mediaClip.fxTransEntityNew!!.gVideoStartTime)
                            val jsonEndTime = getMsToUs(mediaClip.fxTransEntityNew!!.gVideoEndTime)
                            veb.setLongVal(jsonStartTime, "jsonstime")
                            veb.setLongVal(jsonEndTime, "jsonetime")
                        }
                    }
                } else if (enTransEntityNew.engineType == 3) {
                    // Engine 3 needs a readable AE config, and its duration in milliseconds sets
                    // the transition length in place of the clip's effectDuration. "/1.videofx" is
                    // appended unless the path already ends in "videofx".
                    val path: String = enTransEntityNew.aeConfigPath ?: return
                    val aeEffectConfig = path.readAEEffectConfigByPath() ?: return
                    val engineSlotSettings = setupSlotConfig(aeEffectConfig)
                    val veb =
                        controller.aimaVideoTrack!!.addEngineTransition(preClipIndex, 3)
                    if (veb != null) {
                        val effectPath = enTransEntityNew.effectPath ?: ""
                        veb.setTransFxPath(if (!effectPath.endsWith("videofx")) effectPath + "/1.videofx" else effectPath)
                        veb.setTransDuration(getMsToUs(aeEffectConfig.duration))
                        veb.setLongVal(getMsToUs(aeEffectConfig.duration), "jsondur")
                        veb.setTransSlots(engineSlotSettings)
                    }
                } else {
                    val videoTransitionEffect =
                        controller.aimaVideoTrack?.addEngineTransition(preClipIndex, 1)
                    if (videoTransitionEffect != null) {
                        videoTransitionEffect.setEffectPath(enTransEntityNew.effectPath)
                    }
                    if (videoTransitionEffect != null) {
                        videoTransitionEffect.setTransDuration(getSToUs(mediaClip.effectDuration)) //设置转场时长
                    }
                }
            }
        }
    }
}

/**
 * Upgrades project data saved before versioning, and only runs when version is 0, which it sets to
 * 3 at the start. Placeholder uuid 1 is replaced by the project serialUUID, and for effect and
 * sticker lists id is set to match. Engine type 0 is resolved to 1 or 2: the theme from the
 * "EngineType" flag in its config.json, the others by whether a "/1.videofx" file exists.
 */
private fun updateMediaDataVersion(database: MediaDatabase) {
    if (database.version == 0) {
        //当前最新的数据版本
        database.version = 3

        // The theme uuid is replaced but it has no id field to update. If config.json cannot be
        // read, the engine type stays 0.
        database.fxThemeU3DEntity?.let { fxEntiry ->
            if (fxEntiry.uuid == 1) {
                fxEntiry.uuid = database.serialUUID
            }
            if(fxEntiry.engineType == 0){
                val filePath = fxEntiry.u3dThemePath + "/"+"config.json"
                val jsonStr = FileUtil.read(filePath)
                jsonStr?.let {
                    val jsonObject = JSONObject(it)
                    // A missing or false "EngineType" gives engine 1. JSON that is not valid, or a
                    // value that is not a boolean, throws from org.json and stops the rest of the
                    // upgrade after version was already set.
                    if(jsonObject.has("EngineType") && jsonObject.getBoolean("EngineType")){
                        fxEntiry.engineType = 2
                    }else{
                        fxEntiry.engineType = 1
                    }
                }
            }
        }
        //特效
        database.fxU3DEntityList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
            if(entity.engineType == 0){
                if (isFile(entity.u3dFxPath + "/1.videofx")) {
                    entity.engineType = 2
                } else {
                    entity.engineType = 1
                }
            }

        }
        //花字
        database.totalTextList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid

            }
            // Only u3d text (effect mode 1 with no dynamic text) has its engine type resolved;
            // other text entries keep 0.
            if(entity.engineType == 0 && entity.fxDynalTextEntity == null && entity.effectMode == 1){
                if (entity.engineType == 0) {
                    if (isFile(entity.subtitleU3dPath + "/1.videofx")) {
                        entity.engineType = 2
                    } else {
                        entity.engineType = 1
                    }
                }
            }
        }

        //贴纸
        database.stickerList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
        }
        //gif贴纸
        database.gifStickerList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
        }
        //画中画
        database.drawStickerList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
        }
        //视频加框
        database.videoStickerList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
        }
        //水印
        database.markStickerList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
        }
        //马赛克
        database.mosaicList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
        }
        //马赛克（u3d）
        database.mosaicFxList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
                entity.id = entity.uuid
            }
            if(entity.engineType == 0){
                if (isFile(entity.u3dFxPath + "/1.videofx")) {
                    entity.engineType = 2
                } else {
                    entity.engineType = 1
                }
            }

        }
        //背景音乐
        database.soundList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
            }
        }
        //音效
        database.voiceList.forEach { entity ->
            if (entity.uuid == 1) {
                entity.uuid = database.serialUUID
            }
        }

        // Filters and transitions are only resolved when the clip uses them; an unused entity
        // keeps engine type 0.
        database.clipList.forEach { clip ->
            if(clip.hasFiterEffect && clip.fxFilterEntity?.engineType == 0){
                if (isFile(clip.fxFilterEntity?.filterPath + "/1.videofx")) {
                    clip.fxFilterEntity?.engineType = 2
                } else {
                    clip.fxFilterEntity?.engineType = 1
                }
            }
            if(clip.hasEffect && clip.fxTransEntityNew?.engineType == 0){
                if (isFile(clip.fxTransEntityNew?.effectPath + "/1.videofx")) {
                    clip.fxTransEntityNew?.engineType = 2
                } else {
                    clip.fxTransEntityNew?.engineType = 1
                }
            }
        }
    }
}
