/*
 * Applies, rebuilds and removes project themes on a MediaDatabase, and turns the stored theme into
 * engine effects on an EnMediaController. There are two theme formats: a versioned AE config from
 * parseThemeConfigFile, applied by applyAeThemeV1, and an older config.json read by getTheme into
 * an FxThemeU3DEntity and spread over the clips by initThemeU3D. Applying a theme first changes
 * only the database model: placeholder header and tail clips, per-clip filters, transitions,
 * picture-in-picture entries and theme music. syncAEEffect, addAEThemeTitleAndEndingEffect or
 * addThemeTitleAndEndingEffect later read that model and create effects on the controller's track
 * and timeline. clearTheme and deleteTheme undo a theme by resetting theme-flagged entries and
 * removing append clips at the list ends.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import ratio.calculatorRatioToDouble
import ratio.calculateScreenRatioFactor
import app.info.AppVersionInfo
import app.info.ScreenSizeInfo
import codec.CodecSettings

import android.graphics.Color
import android.text.TextUtils

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.aeengine.AEThemeConfig
import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.aeengine.EffectConfig
import com.obsavel.libenjoyvideoeditor.aeengine.parseThemeConfigFile
import com.obsavel.libenjoyvideoeditor.aeengine.readAEEffectConfigByPath
import com.obsavel.libenjoyvideoeditor.aeengine.setupSlotConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectTextEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.BitMapUtils
import com.obsavel.libenjoyvideoeditor.util.DeviceUtil
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.aveditor.AimaVideoClip
import hl.productor.aveditor.MediaSourceInfo
import hl.productor.aveditor.Vec4
import hl.productor.aveditor.effect.EngineEffect
import hl.productor.fxlib.MediaType
import hl.productor.fxlib.fx.FxPlayControl

import java.io.File

import kotlin.math.max
import kotlin.random.Random
import kotlin.reflect.AppStatics

import org.json.JSONObject

/**
 * Top-level, so one value is shared by every controller and database. syncAEEffect sets it to the
 * effect it creates for the first globalList entry, and resetAeThemeEffectTime shifts it.
 */
private var aeThemeGlobalEffects: EngineEffect? = null
/**
 * resetAeThemeEffectTime shifts this together with aeThemeGlobalEffects whenever it is non-null.
 */
private var aeThemePIPEffects: EngineEffect? = null

/**
 * True only when a legacy theme is set and its supportSize array contains size. A missing theme or
 * a null array yields null from the let chain, and the elvis turns that into false.
 */
fun MediaDatabase.getIsThemeSupportSize(size: Int) = fxThemeU3DEntity?.let { theme ->
    theme.supportSize?.any { it == size }
} ?: false

/**
 * Same check against an entity passed in rather than the one stored on the database. isNeedResize
 * uses it on a freshly parsed theme. It scans linearly, returns on the first match and gives false
 * for a null array.
 */
fun MediaDatabase.getIsThemeSupportSize(size: Int, fxThemeU3DEntity: FxThemeU3DEntity): Boolean {
    fxThemeU3DEntity.supportSize?.forEach {
        if (size == it) {
            return true
        }
    }
    return false
}

/**
 * 统计AE主题片头片尾中包含字幕的数量
 */
fun ThemeSubtitlesCount(mediaDB: MediaDatabase?): Int {
    // The result ranges from 0 to 2: the header adds 1 and the tail adds 1 when containSubtitle is
    // true. applyAeThemeV1 sets those flags when the header or tail config has a text slot.
    // Example: both flagged gives 2, tail only gives 1, and a null database or no AE config gives
    // 0.
    var count = 0
    mediaDB?.aeThemeConfig?.let { config ->
        if (config.header?.containSubtitle == true) {
            count = 1
        }
        if (config.tail?.containSubtitle == true) {
            count++
        }
    }
    return count
}

/** Keeps the AE theme's aspect mode (AEThemeConfig.selectAspectByWindowSize) as the project's video mode. */
fun updateVideoMode(mediaDatabase: MediaDatabase, videoMode: Int) {
    mediaDatabase.videoModeSelect = videoMode
}

// region AE Theme V1
fun MediaDatabase.applyAeThemeV1(
    themeConfig: AEThemeConfig,
    rawWidth: Int,
    rawHeight: Int
) {
    // The config is stored first because syncAEEffect and ThemeSubtitlesCount later read
    // aeThemeConfig. The steps then run in a fixed order: aspect mode, header and tail
    // placeholders, filters, transitions, music. Inserting placeholders before the filter and
    // transition loops lets those loops recognise append clips and skip them, and lets the
    // transition loop stop early when a tail was added.
    this.aeThemeConfig = themeConfig
    //1 背景视频分辨率切换
    updateVideoMode(this, themeConfig.selectAspectByWindowSize(rawWidth, rawHeight))
    //2 处理片头片尾，插入段落和对应转场
    val header = themeConfig.header
    // A placeholder clip is inserted only when the header config reports userClipsNum == 0. The
    // first user clip then gets the transition that getTransPath returns for speAa "/200". With a
    // non-zero userClipsNum nothing is inserted, and syncAEEffect later draws the header as a
    // timeline overlay instead.
    if (header != null) {
        themeConfig.getHeaderPath()?.let { path ->
            path.readAEEffectConfigByPath()?.let { headerConfig ->
                if (headerConfig.userClipsNum == 0) {
                    // Inserting at 0 shifts every user clip by one, so getClip(1) below is the
                    // first user clip, which now follows the placeholder.
                    addClipAppend(0, headerConfig.duration)
                    themeConfig.getTransPath(speAa = "/200")?.let { transPath ->
                        val config = transPath.readAEEffectConfigByPath()
                        config?.let { main ->
                            getClip(1)?.applyThemeTrans(main)
                        }
                    }
                }
                // Set whenever the header config has any slot of type "text", whether or not a
                // placeholder was inserted.
                if (headerConfig.slotList.any { it.type == "text" }) {
                    header.containSubtitle = true
                }
            }
        }
    }
    val tail = themeConfig.tail
    // True only when a tail placeholder was appended. The transition loop then stops one clip
    // earlier so the tail's own transition is not replaced.
    var tailValue: Boolean = false
    if (tail != null) {
        themeConfig.getTailPath()?.let { path ->
            path.readAEEffectConfigByPath()?.let { tailConfig ->
                if (tailConfig.userClipsNum == 0) {
                    // The placeholder goes at the end, so after insertion it sits at size - 1.
                    // That same index receives the transition read with speAa "/299".
                    addClipAppend(mMediaCollection.clipArray.size, tailConfig.duration)
                    themeConfig.getTransPath(mMediaCollection.clipArray.size - 1, speAa = "/299")?.let { transPath ->
                        val config = transPath.readAEEffectConfigByPath()
                        config?.let { main ->
                            getClip(mMediaCollection.clipArray.size - 1)?.applyThemeTrans(main)
                        }
                    }
                    tailValue = true
                }
                if (tailConfig.slotList.any { it.type == "text" }) {
                    tail.containSubtitle = true
                }
            }
        }
    }
    //3 处理filter
    themeConfig.filter?.takeIf { filter -> filter.paths.size > 0 }?.let { filter ->
        for ((index, x) in mMediaCollection.clipArray.withIndex()) {
            // Placeholder and cover clips get no filter, but index still counts them, so
            // sequential mode picks filters by position in the whole list. Example: 3 filter
            // paths, a header at 0 and user clips at 1 to 4 give path indices 1, 2, 0, 1.
            if ((x.isAppendCover) || x.isAppendClip) {
                continue
            }
            val ften = FxFilterEntity()
            // engineType 3 is the same value applyThemeTrans writes for AE transitions.
            ften.engineType = 3
            var i = index
            if (filter.applyMode == "random") {
                // Random mode draws uniformly from 0 until paths.size. The modulo on the next line
                // then leaves that value unchanged.
                i = (0 until filter.paths.size).random(Random)
            }
            ften.filterPath = themeConfig.getFilterPath(i % filter.paths.size)
            // isTheme lets clearTheme and deleteTheme reset only theme filters and leave filters
            // the user picked.
            ften.isTheme = true
            x.fxFilterEntity = ften
        }
    }
    //4 处理转场
    themeConfig.transition?.takeIf { trans -> trans.paths.size > 0 }?.let { trans ->
        for ((index, x) in mMediaCollection.clipArray.withIndex()) {
            // A transition chosen at index is put on clip index + 1, so the loop stops before the
            // last clip to keep index + 1 in range. With a tail it stops one clip earlier.
            // Example: 5 clips with a tail give endIndex 3, indices 0 to 2, and transitions on
            // clips 1 to 3.
            val endIndex = when (tailValue) {
                true -> mMediaCollection.clipArray.size - 2
                else -> mMediaCollection.clipArray.size - 1
            }
            if (index >= endIndex) {
                break
            }
            // Skipping the header placeholder at index 0 means clip 1 keeps the header transition
            // set in step 2.
            if (x.isAppendCover || x.isAppendClip) {
                continue
            }
            var i = index
            if (trans.applyMode == "random") {
                i = (0 until trans.paths.size).random(Random)
            }
            themeConfig.getTransPath(i % trans.paths.size)?.let {
                val fxConfig = it.readAEEffectConfigByPath()
                if (fxConfig != null) {
                    // The transition is attached to the incoming clip, the one after x.
                    mMediaCollection.clipArray[index + 1].applyThemeTrans(fxConfig)
                }
            }
        }
    }

    // 5 处理音乐信息
    themeConfig.music?.let { config ->
        if (soundList.size != 0 && !((soundList.size == 1) && soundList[0].isTheme)) {
            // Music the user already has is kept. A single non-camera track is stretched to end at
            // mediaTotalTime * 1000. Theme music is loaded only when the list is empty or holds
            // just one theme track.
            if ((soundList.size == 1) && (soundList[0].isCamera == false)) {
                soundList[0].gVideoEndTime = (mediaTotalTime * 1000).toLong()
            }
        } else {
            // Drops the lone earlier theme track, if any, before the new theme's music is added.
            soundList.clear()
            themeConfig.getMusicPath()?.takeIf { !TextUtils.isEmpty(it) }?.let { path ->
                if (File(path).isFile) {
                    val tmpStartTime = config.startTime
                    val tmpEndTime = config.endTime
                    val ttt = MediaSourceInfo.getMediaSourceDurationMs(path)
                    // The configured start is kept only inside [0, ttt) and the end only inside
                    // (0, ttt); otherwise the start falls back to 0 and the end to ttt. Example:
                    // ttt 30000, start -1 and end 45000 become 0 and 30000.
                    val startTime = if (tmpStartTime >= 0 && tmpStartTime < ttt) { tmpStartTime.toLong() } else { 0L }
                    val endTime = if ((tmpEndTime > 0) && (tmpEndTime < ttt)) { tmpEndTime.toLong() } else { ttt }
                    val themeDuration = getTotalDuration(true)
                    if (ttt > 0) {
                        addClipAudio(0, "music", path, startTime, endTime, ttt, true, 0, themeDuration * 10, false,
                            true)
                        // The list was cleared just above, so the new track is at index 0 and gets
                        // full volume.
                        soundList[0].volume = 100
                    }
                }
            }
        }
    }
}


/**
 * Both stored effects move by the same offset, so their lengths stay the same, and a zero offset
 * returns early. Example: 2_000_000 to 10_000_000 with offset 500_000 becomes 2_500_000 to
 * 10_500_000. The effects are module-level, so the shift applies whichever controller calls it.
 */
fun EnMediaController.resetAeThemeEffectTime(timeOffset: Long) {
    if (timeOffset == 0L) return
    aeThemeGlobalEffects?.apply {
        setStartTimeUs(this.getStartTimeUs() + timeOffset)
        setEndTimeUs(this.getEndTimeUs() + timeOffset)
    }
    aeThemePIPEffects?.apply {
        setStartTimeUs(this.getStartTimeUs() + timeOffset)
        setEndTimeUs(this.getEndTimeUs() + timeOffset)
    }
}

/**
 * Handles only placeholder-style configs, where userClipsNum is 0: the effect is attached to the
 * track clip at index, so it plays inside that clip's time. It returns false when the config
 * cannot be read, when it expects user clips, or when the track has no clip at index.
 */
private fun EnMediaController.restoreAEHeaderTailEffect(
    config: EffectConfig,
    path: String,
    index: Int = 0
): Boolean {
    // The folder and configPath are joined by plain string concatenation, with no separator added.
    val fxConfig = path + config.configPath
    val aeConfig = fxConfig.readAEEffectConfigByPath() ?: return false
    if (aeConfig.userClipsNum != 0) return false
    val slotConfigs = setupSlotConfig(aeConfig)
    // The !! throws if the video track is not set, so this may only run after the controller has
    // built its track.
    val clips = aimaVideoTrack!!.getClips()
    if (clips != null && clips.size > index) {
        val importEffect = (clips[index] as AimaVideoClip).getEffectMgr().createEngineEffect(4, 3)
        importEffect?.apply {
            setEffectPath(aeConfig.localFolder + aeConfig.path)
            setEffectDurationUs(TimeUtil.getMsToUs(aeConfig.duration.toLong()))
            setSlotSettings(slotConfigs)
        }
        return true
    }
    return false
}

// endregion AE Theme V1
fun EnMediaController.syncAEEffect(mediaDatabase: MediaDatabase) {
    // Rebuilds engine effects from the stored AE config in this order: header and tail, the first
    // global effect, the first global sticker, then a picture-in-picture effect per user clip. The
    // picture-in-picture step addresses track clips by database index, so the track must hold the
    // same clips in the same order as mediaDatabase.clipList. Nothing happens without an AE config
    // or clips.
    val themeConfig = mediaDatabase.aeThemeConfig ?: return
    val themeFolder = themeConfig.getAspectFolder()
    val clipArray = mediaDatabase.clipList
    // Returning here also keeps tailIndex from becoming -1.
    if (clipArray.size == 0) return
    val tailIndex = clipArray.size - 1
    val headerClip = clipArray[0]
    val tailClip = clipArray[tailIndex]
    // 1 还原片头片尾
    val headerEffect = themeConfig.header?.let {
        // headerEffect is true only when the header config was readable and has userClipsNum != 0,
        // meaning the header is a timeline overlay over the first user clip and no placeholder
        // clip exists. The picture-in-picture loop uses it to shift its picks.
        syncHeaderTailEffect(headerClip.isAppendClip, this, it, themeFolder)
    }?.let { it.userClipsNum != 0 } == true
    themeConfig.tail?.let {
        val size = aimaVideoTrack?.getClips()?.size ?: 0
        val last = size - 1
        // 当切片至少 2 段时，才认为存在 tail
        if (last > 0) {
            // The tail index comes from the track's clip count, while the placeholder check uses
            // the last database clip. A non-zero index makes syncHeaderTailEffect place an overlay
            // at the end of the timeline.
            syncHeaderTailEffect(tailClip.isAppendClip, this, it, themeFolder, last)
        }
    }
    // Only the entry at index 0 is used, and later globalList entries are ignored. The effect
    // starts after a header placeholder and ends before a tail placeholder. Example: header
    // endTime 3000, tail endTime 2000 and a total of 20000 give 3.0 s to 18.0 s.
    themeConfig.globalList?.apply {
        forEachIndexed { index, _ ->
            when (index) {
                0 -> {
                    // Kept in the module-level property so that resetAeThemeEffectTime can shift
                    // it later.
                    aeThemeGlobalEffects = timeline.getEffectMgr().createEngineEffect(4, 3)
                    themeConfig.getGlobalPath(index)?.let {
                        it.readAEEffectConfigByPath()?.let { config ->
                            val configs = setupSlotConfig(config)
                            aeThemeGlobalEffects?.setSlotSettings(configs)
                            // 计算前后起止时间
                            val headerClipItem = mediaDatabase.getClip(0)
                            val headerValue = if (headerClipItem != null && headerClipItem.isAppendClip) {
                                headerClipItem.endTime / 1000.0f
                            } else 0.0f
                            val tailClipItem = mediaDatabase.getClip(mediaDatabase.mMediaCollection.clipArray.size - 1)
                            val tailValue = if (tailClipItem != null && tailClipItem.isAppendClip) {
                                tailClipItem.endTime / 1000.0f
                            } else 0.0f
                            aeThemeGlobalEffects?.setStartTimeUs(TimeUtil.getSToUs(headerValue))
                            aeThemeGlobalEffects?.setEndTimeUs(TimeUtil.getSToUs(getTotalDuration() / 1000.0f - tailValue))
                            aeThemeGlobalEffects?.setPlayMode(1L)
                            aeThemeGlobalEffects?.setEffectDurationUs(TimeUtil.getMsToUs(config.duration.toLong()))
                            aeThemeGlobalEffects?.setEffectPath(config.localFolder + config.path)
                        }
                    }
                }
            }
        }
    }
    themeConfig.globalStickerList?.apply {
        forEachIndexed { index, _ ->
            when (index) {
                0 -> {
                    // Timed the same way as the global effect, but held only in a local, so
                    // resetAeThemeEffectTime does not shift it.
                    val effect = timeline.getEffectMgr().createEngineEffect(4, 3)
                    themeConfig.getStickerPath(index)?.let {
                        it.readAEEffectConfigByPath()?.let { config ->
                            val configs = setupSlotConfig(config)
                            effect?.setSlotSettings(configs)
                            // 计算前后起止时间
                            val headerClipItem = mediaDatabase.getClip(0)
                            val headerValue = if (headerClipItem != null && headerClipItem.isAppendClip) {
                                headerClipItem.endTime / 1000.0f
                            } else 0.0f
                            val tailClipItem = mediaDatabase.getClip(mediaDatabase.mMediaCollection.clipArray.size - 1)
                            val tailValue = if (tailClipItem != null && tailClipItem.isAppendClip) {
                                tailClipItem.endTime / 1000.0f
                            } else 0.0f
                            effect?.setStartTimeUs(TimeUtil.getSToUs(headerValue))
                            effect?.setEndTimeUs(TimeUtil.getSToUs(getTotalDuration() / 1000.0f - tailValue))
                            effect?.setPlayMode(1L)
                            effect?.setEffectDurationUs(TimeUtil.getMsToUs(config.duration.toLong()))
                            effect?.setEffectPath(config.localFolder + config.path)
                        }
                    }
                }
            }
        }
    }

    val pipSize = themeConfig.pipList?.size ?: 0
    if (pipSize > 0) {
        var clipDecoder = false
        // The index i serves both the database list and the track. Placeholders get no
        // picture-in-picture effect, but i still counts them.
        for ((i, x) in mediaDatabase.clipList.withIndex()) {
            if (x.isAppendClip) {
                continue
            }
            // Becomes true at the first clip only when there is no header placeholder and the
            // header is an overlay, and then stays true. Example: 3 entries give indices 1, 2, 0,
            // 1 for clips 0 to 3 when it is true, and 0, 1, 2, 0 when it is false. With a header
            // placeholder, user clips start at i = 1 and get 1, 2, 0.
            if ((i == 0) && (x.isAppendClip == false) && headerEffect) {
                clipDecoder = true
            }
            val pipEffect = aimaVideoTrack!!.getClip(i).getEffectMgr().createEngineEffect(4, 3)
            val index = when (clipDecoder) {
                true -> (i + 1) % themeConfig.pipList!!.size
                else -> i % themeConfig.pipList!!.size
            }
            val path = themeConfig.getPipPath(index)
            path?.let { it ->
                it.readAEEffectConfigByPath()?.let {
                    val slotConfigs = setupSlotConfig(it)
                    pipEffect.setSlotSettings(slotConfigs)
                    pipEffect.setPlayMode(1L)
                    pipEffect.setEffectDurationUs(TimeUtil.getMsToUs(it.duration.toLong()))
                    pipEffect.resetEffect()
                    pipEffect.setEffectPath(it.localFolder + it.path)
                }
            }
        }
    }
}

/**
 * Works in two modes, chosen by userClipsNum. With 0, the effect is attached to the track clip at
 * index, and only when humanClip says the database clip there is an append placeholder. Otherwise
 * a timeline effect covers the first duration for index 0, or the last duration for any other
 * index. Returns the parsed config, or null when it is unreadable.
 */
private fun syncHeaderTailEffect(
    humanClip: Boolean,
    controller: EnMediaController,
    config: EffectConfig,
    path: String, index: Int = 0
): EEFxConfig? {
    val fxConfig = path + config.configPath
    val aeConfig = fxConfig.readAEEffectConfigByPath() ?: return null
    val iSlotConfig = setupSlotConfig(aeConfig)
    if (aeConfig.userClipsNum == 0) {
        if (humanClip) {
            val clips = controller.aimaVideoTrack!!.getClips()
            // A track without a clip at index still returns the config, so the caller can read
            // userClipsNum, but no effect is created.
            if (clips == null || clips.size <= index) return aeConfig
            val effect = (clips[index] as AimaVideoClip).getEffectMgr().createEngineEffect(4, 3)
            effect?.apply {
                setEffectPath(aeConfig.localFolder + aeConfig.path)
                setEffectDurationUs(TimeUtil.getMsToUs(aeConfig.duration.toLong()))
                setSlotSettings(iSlotConfig)
            }
        }
    } else {
        val timeline = controller.timeline
        val effect = timeline.getEffectMgr().createEngineEffect(4, 3)
        val durationMs = TimeUtil.getMsToUs(aeConfig.duration.toLong())
        if (index == 0) {
            effect?.setTimeRangeUs(0L, durationMs)
        } else {
            // The start is clamped at 0. Example: a 20_000_000 timeline and a 3000 duration give
            // 17_000_000 to 20_000_000, while a 2_000_000 timeline gives 0 to 2_000_000.
            effect?.setTimeRangeUs(max(0L, timeline.getDuration() - durationMs), timeline.getDuration())
        }
        effect?.apply {
            setEffectPath(aeConfig.localFolder + aeConfig.path)
            setPlayMode(1L)
            setEffectDurationUs(TimeUtil.getMsToUs(aeConfig.duration.toLong()))
            setSlotSettings(iSlotConfig)
        }
    }
    return aeConfig
}

/**
 * Only an AE config counts; a legacy FxThemeU3DEntity does not make this true.
 */
fun hasAETheme(mMediaDB: MediaDatabase?) = mMediaDB?.aeThemeConfig != null
// region old theme methods

fun EnMediaController.addAEThemeTitleAndEndingEffect(
    mediaDatabase: MediaDatabase, offset: Long
) {
    // Restores only placeholder-style header and tail effects, on track clip 0 and on the last
    // track clip, without checking isAppendClip as syncAEEffect does. It then shifts the stored
    // module-level effects by offset.
    val themeConfig = mediaDatabase.aeThemeConfig ?: return
    val themeFolder = themeConfig.getAspectFolder()
    themeConfig.header?.let {
        restoreAEHeaderTailEffect(it, themeFolder)
    }
    themeConfig.tail?.let {
        val size = aimaVideoTrack?.getClips()?.size ?: 0
        val last = size - 1
        // Requiring last > 0 keeps the header and the tail from both targeting clip 0.
        if (last > 0) restoreAEHeaderTailEffect(it, themeFolder, last)
    }
    resetAeThemeEffectTime(offset)
}

/**
 * 插入片头片尾图片段落
 */
fun MediaDatabase.addClipAppend(index: Int, duration: Int) {
    // Builds an image clip from a fixed file in the hidden workspace, with fixed dimensions and
    // the given duration. isAppendClip is what clearTheme, deleteTheme, initThemeU3D and
    // initThemeU3DClipTitle look for at the two ends of the list.
    val path = EnFileManager.getAppWorkSpaceHidePath() + "1.png"
    val clip = MediaClip()
    clip.path = path
    clip.fileSize = 0L
    clip.video_w_real = 4
    clip.video_h_real = 6
    clip.video_w = 4
    clip.video_h = 6
    clip.duration = duration.toLong()
    clip.mediaType = VideoEditData.IMAGE_TYPE
    clip.mediaClipType = MediaType.Image
    clip.isAppendClip = true
    clip.isNewEngineHeadTailText = false
    // -1 marks a clip inserted at the front; any other position, including an append at
    // clipList.size, gets -2.
    if (index == 0) {
        clip.index = -1
    } else {
        clip.index = -2
    }
    // add(index, clip) throws when index is greater than the size, so callers pass either 0 or the
    // current size.
    clipList.add(index, clip)
}

/**
 * 插入片头片尾视频段落
 */
fun MediaDatabase.addClipAppendForVideoHeader(
    index: Int,
    duration: Int,
    newEngineHeadEffectPath: String?,
    newEngineHeadEffectText: String?
) {
    // Like addClipAppend but builds a video clip flagged isNewEngineHeadTailText, and stores the
    // effect folder and text on the clip itself.
    val path = newEngineHeadEffectPath + "/0.mp4"
    val clip = MediaClip()
    clip.path = path
    clip.fileSize = 0L
    clip.video_w_real = 800
    clip.video_h_real = 800
    clip.video_w = 800
    clip.video_h = 800
    clip.duration = duration.toLong()
    clip.mediaType = VideoEditData.VIDEO_TYPE
    clip.mediaClipType = MediaType.Video
    clip.isAppendClip = true
    clip.isNewEngineHeadTailText = true
    clip.newEngineHeadEffectPath = newEngineHeadEffectPath
    clip.newEngineHeadEffectText = newEngineHeadEffectText
    if (index == 0) {
        clip.index = -1
    } else {
        clip.index = -2
    }
    clipList.add(index, clip)
}

/**
 * Runs on a new thread. It clears any prior theme, then tries the AE format and falls back to
 * getTheme only when parsing returns null. When getTheme also fails, the thread returns and the
 * callback is never called. Otherwise the callback runs on that thread: true when the computed
 * canvas size differs from rawWidth by rawHeight, which also sets isChangeVideoScale.
 */
fun MediaDatabase.addTheme(
    mainID: Int,
    themeFilePath: String,
    rawWidth: Int,
    rawHeight: Int,
    themeCallback: ThemeCallback
) {
    Thread {
        clearTheme()
        // 进入到新AE 模板的处理代码了
        val readConfig = parseThemeConfigFile(themeFilePath, mainID)
        // apply returns readConfig itself, so theme is non-null whenever parsing succeeded, even
        // when the version is not 1. The legacy branch is then skipped.
        val theme = readConfig?.apply {
            if (version == 1) {
                applyAeThemeV1(this, rawWidth, rawHeight)
            }
        }
        if (theme == null) {
            val fxThemeU3DEntity: FxThemeU3DEntity =
                getTheme(mainID, themeFilePath, rawWidth, rawHeight) ?: return@Thread
            // Clips and placeholders are set up first, then the background colour, then the entity
            // is stored, and the music is chosen last.
            initThemeU3D(fxThemeU3DEntity, false)
            applyThemeBackgroundColor(fxThemeU3DEntity)
            this.fxThemeU3DEntity = fxThemeU3DEntity
            initThemeSound(fxThemeU3DEntity)
        }

        val mContext = AppStatics.context()
        // Only elements 1 and 2 of the result are compared with the raw size.
        val outSize = calculateGlViewSizeDynamic(
            rawWidth,
            rawHeight,
            ScreenSizeInfo.getScreenWidth(mContext)
        )
        val mRawWidth = outSize[1]
        val mRawHeight = outSize[2]
        if (rawWidth == mRawWidth && rawHeight == mRawHeight) {
            //原始画布与将要设置的画布相同
            themeCallback.onSuccess(false)
        } else {
            themeCallback.onSuccess(true)
            isChangeVideoScale = true
        }
    }.start()
}

/**
 * Legacy counterpart of syncAEEffect. Type 3 entries play from 0 to their duration and type 4
 * entries over the final duration. Entries marked isVideo are skipped here. A header or tail is
 * drawn only when its flag is set and either a placeholder with non-zero fxDuration sits at that
 * end or the entry is not append-style.
 */
fun EnMediaController.addThemeTitleAndEndingEffect(mMediaDB: MediaDatabase) {
    if (isReleased()) return
    val fxThemeU3DEntity = mMediaDB.getFxThemeU3DEntity() ?: return
    // Converted to seconds. Example: total 20 s and tail duration 3 give 17 to 20 s; a 25 s tail
    // is clamped to 0 to 20 s.
    val totalTime = getTotalDuration() / 1000.0f
    if (mMediaDB.clipList.isEmpty()) return
    val firstClip = mMediaDB.clipList[0]
    val headerDuration = if (firstClip.isAppendClip) firstClip.fxDuration else 0.0f
    val lastClip = mMediaDB.clipList[mMediaDB.clipList.size - 1]
    val tailDuration = if (lastClip.isAppendClip) lastClip.fxDuration else 0.0f
    if (fxThemeU3DEntity.u3dThemeEffectArr.size > 0) {
        // The canvas ratio only matters for engineType 2, where it picks the effect file variant.
        val ratio = calculatorRatioToDouble(glViewWidth, glViewHeight)
        for (fxEntity in fxThemeU3DEntity.u3dThemeEffectArr) {
            // Only header and tail types with an existing effect file are considered.
            if ((fxEntity.type != 3 && fxEntity.type != 4) || !FileUtil.isExistFile(fxEntity.u3dEffectPath)) {
                continue
            }
            if (fxEntity.type == 3) {
                //片头
                if (fxThemeU3DEntity.clipStartFlag && (headerDuration != 0.0f || !fxEntity.isAppendClip)) {
                    val duration = fxEntity.duration
                    if (!fxEntity.isVideo) {
                        setThemeTitleAndEndingEffect(fxThemeU3DEntity, fxEntity, 0.0f, duration, ratio)
                    }
                }
                continue
            }
            //片尾
            if (fxEntity.type == 4 && fxThemeU3DEntity.clipEndFlag && (tailDuration != 0.0f || !fxEntity.isAppendClip)) {
                val startTime = max(0.0f, totalTime - fxEntity.duration)
                if (!fxEntity.isVideo) {
                    setThemeTitleAndEndingEffect(fxThemeU3DEntity, fxEntity, startTime, totalTime, ratio)
                }
            }
        }
    }
}

/**
 * Synchronous variant of addTheme with a 1080 by 1080 default. It does not call clearTheme and
 * does no canvas check or callback.
 */
fun MediaDatabase.applyTheme(
    mainID: Int,
    themeFilePath: String,
    rawWidth: Int = 1080,
    rawHeight: Int = 1080
) {
    val readConfig = parseThemeConfigFile(themeFilePath, mainID)
    val theme = readConfig?.apply {
        if (version == 1) {
            applyAeThemeV1(this, rawWidth, rawHeight)
        }
    }
    if (theme == null) {
        val fxThemeU3DEntity: FxThemeU3DEntity =
            getTheme(mainID, themeFilePath, rawWidth, rawHeight) ?: return
        initThemeU3D(fxThemeU3DEntity, false)
        applyThemeBackgroundColor(fxThemeU3DEntity)
        this.fxThemeU3DEntity = fxThemeU3DEntity
        initThemeSound(fxThemeU3DEntity)
    }
}

/**
 * aeConfigPath is always localFolder plus "/config.json", whatever fxConfig.path is. isTheme lets
 * clearTheme and deleteTheme find this transition later, and hasEffect is set on the clip.
 */
fun MediaClip.applyThemeTrans(fxConfig: EEFxConfig) {
    val ften = FxTransEntityNew()
    ften.engineType = 3
    ften.effectPath = fxConfig.localFolder + fxConfig.path
    ften.aeConfigPath = fxConfig.localFolder + "/config.json"
    ften.isTheme = true
    hasEffect = true
    fxTransEntityNew = ften
}

/**
 * Does the same per-clip reset as clearTheme on a new thread, then resets the background, empties
 * fxU3DEntityList, runs initThemeSound(null) and unloads the AE config. The callback reports
 * whether the canvas size would change, but unlike addTheme it does not set isChangeVideoScale.
 */
fun MediaDatabase.deleteTheme(
    rawWidth: Int,
    rawHeight: Int,
    themeCallback: ThemeCallback
) {

    Thread {
        val clipList = this.clipList
        for (x in clipList) {
            if (x.fxTransEntityNew?.isTheme == true) {
                x.fxTransEntityNew = FxTransEntityNew()
            }
            if (x.fxFilterEntity.isTheme) {
                x.fxFilterEntity = FxFilterEntity()
            }
            // Restores image durations a theme overrode and zeroes durationTmp so a second pass
            // cannot restore twice. Example: duration 2400 with durationTmp 5000 becomes 5000 with
            // durationTmp 0.
            if (x.mediaClipType === MediaType.Image) {
                val tmpDuration = x.durationTmp
                if (tmpDuration > 0) {
                    x.duration = tmpDuration
                    x.durationTmp = 0
                }
            }
            x.u3dEffectEntityPinP = null
            // Every clip ends without a transition, whether or not it was a theme transition.
            x.fxTransEntityNew = null
        }
        //去掉所有的片头片尾快照图
        if (clipList.size > 0) {
            // The tail is removed before the header so that index 0 still points at the first
            // clip. A list holding one append clip is emptied by this first check.
            val lastClip = clipList.last()
            if (lastClip.isAppendClip) {
                clipList.removeAt(clipList.size - 1)
            }
        }
        if (clipList.size > 0) {
            val firstClip = clipList.first()
            if (firstClip.isAppendClip) {
                clipList.removeAt(0)
            }
        }
        // With null this only sets background_color to 2, and only while
        // CodecSettings.isBackgroundBlack is false.
        applyThemeBackgroundColor(null)
        fxThemeU3DEntity = null
        mMediaCollection.fxU3DEntityList.clear()
        // With null, initThemeSound drops a lone theme track, retimes a lone non-camera track, and
        // otherwise calls addCameraClipAudio.
        initThemeSound(null)
        unloadAETheme()
        val context = AppStatics.context()
        val outSize = calculateGlViewSizeDynamic(
            rawWidth,
            rawHeight,
            ScreenSizeInfo.getScreenWidth(context)
        )
        val mRawWidth = outSize[1]
        val mRawHeight = outSize[2]
        if (rawWidth == mRawWidth && rawHeight == mRawHeight) {
            //原始画布与将要设置的画布相同
            themeCallback.onSuccess(false)
        } else {
            themeCallback.onSuccess(true)
        }
    }.start()

}

/**
 * Id 1 builds a fixed entity in code without reading any file. Other ids parse
 * themeFilePath/config.json. A missing file returns null, and any parsing exception, such as a
 * missing effectList, type, duration, start_time, end_time or path, is logged and also returns
 * null. rawWidth and rawHeight are used only for id 1.
 */
fun getTheme(
    fxThemeId: Int,
    themeFilePath: String,
    rawWidth: Int,
    rawHeight: Int
): FxThemeU3DEntity? {
    if (fxThemeId == 1) {
        /**
         * 一段视频合成特效无U3D路径
         */
        val fxThemeU3DEntity = FxThemeU3DEntity()
        // A square canvas gets moveType 1 and any other shape gets 2.
        if (rawWidth == rawHeight) {
            fxThemeU3DEntity.moveType = 1
        } else {
            fxThemeU3DEntity.moveType = 2
        }
        fxThemeU3DEntity.fxThemeId = fxThemeId
        fxThemeU3DEntity.u3dThemePath = ""
        //0随机转场，不随机使用第一个转场
        fxThemeU3DEntity.isTransRand = 0
        //绿色, 1:black 2:white 3:green
        fxThemeU3DEntity.backgroundColor = 3
        //配置音乐名称
        fxThemeU3DEntity.musicConfig = "music_romantic_moonlight.aac"
        // initThemeU3D applies the first value to clip 0 and the second to every later clip, in
        // seconds, so image clips become 2400 and 1400 long.
        fxThemeU3DEntity.clipDuration = floatArrayOf(2.4f, 1.4f)
        fxThemeU3DEntity.clipStartFlag = false
        fxThemeU3DEntity.clipEndFlag = false
        // One type-2 entry, which initThemeU3D treats as a transition, with no effect path.
        val fxThemeU3DEffectEntity = FxThemeU3DEffectEntity()
        fxThemeU3DEffectEntity.type = 2
        fxThemeU3DEffectEntity.duration = 1.0f
        fxThemeU3DEffectEntity.u3dEffectId = fxThemeId
        fxThemeU3DEffectEntity.u3dEffectPath = ""
        fxThemeU3DEntity.u3dThemeEffectArr.add(fxThemeU3DEffectEntity)
        return fxThemeU3DEntity
    } else {
        try {
            // Both flags start false and become true only when a type 3 or type 4 entry is parsed.
            val mEntity = FxThemeU3DEntity()
            mEntity.fxThemeId = fxThemeId
            mEntity.clipStartFlag = false
            mEntity.clipEndFlag = false
            val themeConfigStr = FileUtil.read(
                themeFilePath + File.separator + "config.json"
            )
            if (themeConfigStr == null) {
                return null
            }
            val themeJsonObj = JSONObject(themeConfigStr)

            //判断特效引擎
            mEntity.engineType = if (themeJsonObj.run {
                    has("EngineType") && getBoolean("EngineType")
                })
                2 else 1

            //解析数据
            val effectListJsonArray = themeJsonObj.getJSONArray("effectList")
            for (i in 0 until effectListJsonArray.length()) {
                val effectJsonObject =
                    effectListJsonArray.getJSONObject(i)
                val mEffectItemEntity = FxThemeU3DEffectEntity()
                mEffectItemEntity.type = effectJsonObject.getInt("type")
                mEffectItemEntity.playControl = FxPlayControl()
                // play_mode defaults to 0 when absent.
                mEffectItemEntity.playControl?.play_mode = when (effectJsonObject.has("play_mode")) {
                    true -> effectJsonObject.getInt("play_mode")
                    else -> 0
                }
                //获取这段特效的时长，配置的是毫秒，转换成秒
                mEffectItemEntity.playControl?.let {
                    it.effectSelfDuration =
                        effectJsonObject.getInt("duration") / 1000.0f
                }
                // Config times are integer milliseconds and are stored as seconds. Example: 2500
                // becomes 2.5.
                mEffectItemEntity.duration =
                    effectJsonObject.getInt("duration") / 1000.0f
                mEffectItemEntity.gVideoStartTime =
                    effectJsonObject.getInt("start_time") / 1000.0f
                mEffectItemEntity.gVideoEndTime =
                    effectJsonObject.getInt("end_time") / 1000.0f
                mEffectItemEntity.u3dEffectId = fxThemeId
                var themePath =
                    effectJsonObject.getString("path")
                // A leading slash resolves the path against the folder that contains
                // themeFilePath; otherwise it resolves inside the theme folder. Example: theme
                // "/a/themes/t1" turns "/shared/x" into "/a/themes/shared/x" and "x" into
                // "/a/themes/t1/x".
                themePath = if (themePath.startsWith("/")) {
                    themeFilePath.substring(
                        0,
                        themeFilePath.lastIndexOf("/") + 1
                    ) + themePath.substring(1)
                } else {
                    themeFilePath + File.separator + themePath
                }
                mEffectItemEntity.u3dEffectPath = themePath

                // Colour and text ratio are read only when text_wh_ratio exists. A colour string
                // that parseColor rejects is logged, and the default colour stays.
                if (effectJsonObject.has("text_wh_ratio")) {
                    //判断是否存在color字段
                    if (effectJsonObject.has("text_color")) {
                        try {
                            mEffectItemEntity.textColor = Color.parseColor(
                                effectJsonObject.getString(
                                    "text_color"
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    mEffectItemEntity.textWhRatio =
                        effectJsonObject.getDouble("text_wh_ratio")
                            .toFloat()
                }
                if (effectJsonObject.has("is_append_clip")) {
                    // Values 1 and 3 make the entry append-style, and 3 also marks it as video.
                    // Any other value leaves both flags false.
                    mEffectItemEntity.isAppendClip =
                        (effectJsonObject.getInt("is_append_clip") == 1
                                || effectJsonObject.getInt("is_append_clip") == 3
                                )
                    if (effectJsonObject.getInt("is_append_clip") == 3) {
                        mEffectItemEntity.isVideo = true
                    }
                }
                if (effectJsonObject.has("is_water")) {
                    mEffectItemEntity.isWater =
                        effectJsonObject.getInt("is_water") == 1
                }
                // addThemeTitleAndEndingEffect and initThemeU3D act on a header or tail only when
                // the matching flag is set.
                when (mEffectItemEntity.type) {
                    3 -> mEntity.clipStartFlag = true
                    4 -> mEntity.clipEndFlag = true
                    else -> {}
                }
                // Each textPicList item becomes a text entity. Alignment defaults to 2 and width,
                // height and scale default to 1. The title is the zh text when the system language
                // is zh-CN and that key exists; otherwise the en text is used if the title is
                // still empty.
                if (mEffectItemEntity.type == 6) {
                    //存在PinP 文字
                    if (effectJsonObject.has("textPicList")) {
                        val textPicArray =
                            effectJsonObject.getJSONArray("textPicList")
                        for (k in 0 until textPicArray.length()) {
                            val singleTextObj =
                                textPicArray.getJSONObject(k)
                            val itemEntity =
                                FxThemeU3DEffectTextEntity()
                            if (singleTextObj.has("text_align")) {
                                itemEntity.textAlign =
                                    singleTextObj.getInt("text_align")
                            } else {
                                itemEntity.textAlign = 2
                            }
                            //判断是否存在color字段
                            if (effectJsonObject.has("text_color")) {
                                try {
                                    mEffectItemEntity.textColor =
                                        Color.parseColor(
                                            singleTextObj.getString(
                                                "text_color"
                                            )
                                        )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            //判断画布可编辑区域的宽
                            itemEntity.textWidth =
                                if (singleTextObj.has("text_width")) singleTextObj.getDouble(
                                    "text_width"
                                ).toFloat() else 1f
                            //判断画布可编辑区域的高
                            itemEntity.textHeight =
                                if (singleTextObj.has("text_height")) singleTextObj.getDouble(
                                    "text_height"
                                ).toFloat() else 1f
                            //判断文字的缩放系数
                            itemEntity.textScale =
                                if (singleTextObj.has("text_scale")) singleTextObj.getDouble(
                                    "text_scale"
                                ).toFloat() else 1f
                            //判断文字信息，只取当前系统语言的文字
                            if (AppVersionInfo.getSystemLanguage().equals(
                                    "zh-CN",
                                    ignoreCase = true
                                )
                            ) {
                                //手机的系统语言为中文简体
                                //如果存在中文文字，则取中文
                                if (singleTextObj.has("text_content_zh")) {
                                    itemEntity.textTitle =
                                        singleTextObj.getString("text_content_zh")
                                }
                            }
                            if (itemEntity.textTitle.isEmpty() && singleTextObj.has("text_content_en")) {
                                //如果中文模式下的字段为空，则取英文
                                itemEntity.textTitle =
                                    singleTextObj.getString("text_content_en")
                            }
                            // The list is created only when the first text item arrives.
                            if (mEffectItemEntity.effectTextList == null) {
                                mEffectItemEntity.effectTextList =
                                    ArrayList()
                            }
                            mEffectItemEntity.effectTextList!!.add(
                                itemEntity
                            )
                        }
                    }
                }
                mEntity.u3dThemeEffectArr.add(mEffectItemEntity)
            }
            // Theme-level keys fall back to an empty musicConfig and isTransRand 0.
            // backgroundColor, moveType and filterId keep the entity's defaults when absent.
            mEntity.musicConfig =
                if (themeJsonObj.has("musicConfig")) themeJsonObj.getString(
                    "musicConfig"
                ) else ""
            //转场特效是否随机使用
            mEntity.isTransRand =
                if (themeJsonObj.has("isTransRand")) themeJsonObj.getInt(
                    "isTransRand"
                ) else 0
            //获取视频背景色
            mEntity.backgroundColor =
                if (themeJsonObj.has("backgroundColor")) themeJsonObj.getInt(
                    "backgroundColor"
                ) else mEntity.backgroundColor
            //U3D视频画面窗口显示的位置
            mEntity.moveType =
                if (themeJsonObj.has("moveType")) themeJsonObj.getInt(
                    "moveType"
                ) else mEntity.moveType
            //U3D视频画面加入滤镜(滤镜的id)
            mEntity.filterId =
                if (themeJsonObj.has("filterId")) themeJsonObj.getInt(
                    "filterId"
                ) else mEntity.filterId
            // The first two entries are converted from milliseconds to seconds. Example: [3000,
            // 1500] becomes 3.0 and 1.5. An array with fewer than two entries throws, the error is
            // logged, and clipDuration keeps its default.
            if (themeJsonObj.has("clip_duration")) {
                try {
                    val imgDuration =
                        themeJsonObj.getJSONArray("clip_duration")
                    mEntity.clipDuration = floatArrayOf(
                        imgDuration.getInt(0) / 1000.0f,
                        imgDuration.getInt(1) / 1000.0f
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //获取支持的尺寸
            if (themeJsonObj.has("supportSizes")) {
                // getIsThemeSupportSize later compares requested sizes against these values.
                try {
                    val supportSizesArray =
                        themeJsonObj.getJSONArray("supportSizes")
                    val iSupportSizes =
                        IntArray(supportSizesArray.length())
                    mEntity.supportSize = iSupportSizes
                    for (i in 0 until supportSizesArray.length()) {
                        iSupportSizes[i] = supportSizesArray.getInt(i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Stored with a trailing separator. initThemeSound appends the music path directly to
            // it.
            mEntity.u3dThemePath = themeFilePath + File.separator
            return mEntity
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

/**
 * Replaces the header or tail user text with a single string; a null argument leaves that side
 * alone. Returns true whenever an AE config exists, even if neither side was changed, and false
 * otherwise.
 */
fun changeAEThemeSubtitles(mMediaDB: MediaDatabase?, headerValue: String? = null, tailValue: String? = null): Boolean {
    return mMediaDB?.aeThemeConfig?.let { config ->
        if (headerValue != null) { config.header?.apply { subtitleUserInput.clear(); subtitleUserInput.add(headerValue) } }
        if (tailValue != null) { config.tail?.apply { subtitleUserInput.clear(); subtitleUserInput.add(tailValue) } }
        return true
    } ?: false
}

/**
 * Synchronous reset used by addTheme before it applies a theme. Only the first and last clips are
 * checked for placeholders. Theme-flagged sound tracks are removed, while user and camera tracks
 * stay.
 */
fun MediaDatabase.clearTheme() {
    val clipList = this.clipList
    for (x in clipList) {
        if (x.fxTransEntityNew?.isTheme == true) {
            x.fxTransEntityNew = FxTransEntityNew()
        }
        if (x.fxFilterEntity.isTheme) {
            x.fxFilterEntity = FxFilterEntity()
        }
        if (x.mediaClipType == MediaType.Image) {
            val tmpDuration = x.durationTmp
            if (tmpDuration > 0) {
                x.duration = tmpDuration
                x.durationTmp = 0
            }
        }
        x.u3dEffectEntityPinP = null

        x.fxTransEntityNew = null
    }
    if (clipList.size > 0) {
        val lastClip = clipList.last()
        if (lastClip.isAppendClip) {
            clipList.removeAt(clipList.size - 1)
        }
    }
    if (clipList.size > 0) {
        val firstClip = clipList.first()
        if (firstClip.isAppendClip) {
            clipList.removeAt(0)
        }
    }

    //销毁fxDB
    fxThemeU3DEntity = null
    // 去掉所有主题音乐
    val temp = soundList.filter { it.isTheme == true }
    // Removing from a filtered copy avoids changing soundList while iterating it.
    soundList.removeAll(temp)
    unloadAETheme()
}

fun getAETheme(mMediaDB: MediaDatabase?) = mMediaDB?.aeThemeConfig

/**
 * Removes end placeholders, then sorts entries by type: 2 transitions, 3 header (last wins), 4
 * tail (last wins), 5 picture-in-picture, 6 picture-in-picture text (first wins). When a type 6
 * entry exists, all per-clip assignment is skipped and only header, tail and text images are
 * produced. Otherwise one of three modes runs, chosen by the available entries and isTransRand.
 */
fun MediaDatabase.initThemeU3D(themeU3DEntity: FxThemeU3DEntity, isImport: Boolean) {
    val clipList = this.clipList
    if (clipList.size > 0) {
        val lastClip = clipList.last()
        if (lastClip.isAppendClip) {
            clipList.removeAt(clipList.size - 1)
        }
        // firstOrNull is used because removing the tail may have emptied the list.
        val firstClip = clipList.firstOrNull()
        if (firstClip?.isAppendClip == true) {
            clipList.removeAt(0)
        }
    }
    val transList = mutableListOf<FxThemeU3DEffectEntity>()
    val pipList = mutableListOf<FxThemeU3DEffectEntity>()
    var themeU3DEffectPipText: FxThemeU3DEffectEntity? = null
    var themeU3DEffectTitle: FxThemeU3DEffectEntity? = null
    var themeU3DEffectTail: FxThemeU3DEffectEntity? = null
    themeU3DEntity.u3dThemeEffectArr.forEach { x ->
        when (x.type) {
            2 -> {
                transList.add(x)
            }
            3 -> themeU3DEffectTitle = x
            4 -> themeU3DEffectTail = x
            5 -> {
                pipList.add(x)
            }
            6 -> if (themeU3DEffectPipText == null) themeU3DEffectPipText = x
        }
    }
    val transNum = transList.size
    val pipNum = pipList.size
    if (themeU3DEffectPipText == null) {
        // With neither transitions nor picture-in-picture entries, every clip, including clip 0,
        // gets transId 2010 with effectMode 0 and loses its picture-in-picture entry. Durations
        // and filters stay unchanged.
        if (transNum <= 0 && pipNum <= 0) {
            for (i in clipList.indices) {
                val baseClip: MediaClip = clipList[i]
                val fxTransEntityNew = FxTransEntityNew()
                fxTransEntityNew.isTheme = true
                fxTransEntityNew.effectMode = 0
                fxTransEntityNew.transId = 2010
                baseClip.u3dEffectEntityPinP = null
                baseClip.fxTransEntityNew = fxTransEntityNew
            }
        } else if (themeU3DEntity.isTransRand == 0) {
            var u3dTransIndex = 0
            var u3dPinPIndex = 0
            for (i in clipList.indices) {
                val baseClip: MediaClip = clipList[i]
                // No duration override or restore happens when isOpenFromVcp is set.
                if (!isOpenFromVcp) {
                    val duration = themeU3DEntity.clipDuration
                    // Only imported image clips, with isUpDurtion false and two clipDuration
                    // values, get a theme duration. The old value is saved in durationTmp for
                    // later restore. A zero value restores the saved duration instead.
                    if ((isImport && baseClip.mediaClipType === MediaType.Image) && !isUpDurtion
                        && duration != null && duration.size > 1
                    ) {
                        if (i == 0 && duration[0] > 0) {
                            baseClip.durationTmp = baseClip.duration
                            baseClip.duration = (duration[0] * 1000).toLong()
                        } else if (i > 0 && duration[1] > 0) {
                            baseClip.durationTmp = baseClip.duration
                            baseClip.duration = (duration[1] * 1000).toLong()
                        } else {
                            val tmpDuration = baseClip.durationTmp
                            if (tmpDuration > 0) {
                                baseClip.duration = tmpDuration
                                baseClip.durationTmp = 0
                            }
                        }
                    } else {
                        if (baseClip.mediaClipType === MediaType.Image) {
                            val tmpDuration = baseClip.durationTmp
                            if (tmpDuration > 0) {
                                baseClip.duration = tmpDuration
                                baseClip.durationTmp = 0
                            }
                        }
                    }
                }
                // A theme filter replaces the clip's filter only when the clip has none (filterId
                // <= 0) or already has a theme filter, so user filters stay. The 0 to 1E10 range
                // covers the whole clip.
                if (themeU3DEntity.filterId > 0 && (baseClip.fxFilterEntity.filterId <= 0 || baseClip.fxFilterEntity.isTheme)) {
                    val fxFilterEntity: FxFilterEntity = FxFilterEntity()
                    fxFilterEntity.isTheme = true
                    fxFilterEntity.engineType = themeU3DEntity.engineType
                    fxFilterEntity.filterId = themeU3DEntity.filterId
                    fxFilterEntity.startTime = 0f
                    fxFilterEntity.endTime = 1E10f
                    baseClip.fxFilterEntity = fxFilterEntity
                } else {
                    if (baseClip.fxFilterEntity.isTheme) {
                        baseClip.fxFilterEntity = FxFilterEntity()
                    }
                }

                var mThemeU3DEffectPinP: FxThemeU3DEffectEntity? = null
                if (pipNum > 0) {
                    mThemeU3DEffectPinP = pipList[u3dPinPIndex % pipNum]
                    u3dPinPIndex++
                }

                baseClip.u3dEffectEntityPinP = mThemeU3DEffectPinP
                // The first clip gets no transition in this mode and keeps whatever it had.
                if (i == 0) {
                    continue
                }
                var mThemeU3DEffectTrans: FxThemeU3DEffectEntity? = null
                if (transNum > 0) {
                    mThemeU3DEffectTrans = transList[u3dTransIndex % transNum]
                    u3dTransIndex++
                }
                val fxTransEntityNew = FxTransEntityNew()
                // Id 1 uses the fixed transId 2010. Other themes use index and transId -1 with
                // effectMode 1 and rely on effectPath.
                if (themeU3DEntity.fxThemeId == 1) {
                    fxTransEntityNew.effectMode = 0
                    fxTransEntityNew.transId = 2010
                } else {
                    fxTransEntityNew.index = -1
                    fxTransEntityNew.transId = -1
                    fxTransEntityNew.effectMode = 1
                }
                fxTransEntityNew.isTheme = true
                fxTransEntityNew.engineType = themeU3DEntity.engineType
                if (mThemeU3DEffectTrans != null) {
                    fxTransEntityNew.effectPath =
                        mThemeU3DEffectTrans.u3dEffectPath

                    // Timing is copied only for a positive duration, and start and end go back
                    // from seconds to milliseconds. Example: 0.8 becomes 800.
                    if (mThemeU3DEffectTrans.duration > 0) {
                        fxTransEntityNew.duration =
                            mThemeU3DEffectTrans.duration
                        fxTransEntityNew.gVideoStartTime =
                            (mThemeU3DEffectTrans.gVideoStartTime * 1000).toInt()
                        fxTransEntityNew.gVideoEndTime =
                            (mThemeU3DEffectTrans.gVideoEndTime * 1000).toInt()
                    }
                    baseClip.fxTransEntityNew = fxTransEntityNew
                } else {
                    // When a theme has picture-in-picture entries but no transitions, every clip
                    // after the first has its transition cleared.
                    baseClip.fxTransEntityNew = null
                }
            }
        } else {
            // getALLValuesThemeTrans returns one 1-based pick per clip, so each list needs
            // clipSize entries with values from 1 to the pool size. Subtracting 1 turns a pick
            // into a list index.
            val clipSize = clipList.size
            //根据片段数和转场数，均分计算转场使用
            val transNumberList = EnFxManager.getALLValuesThemeTrans(clipSize, transNum)
            val pinPNumberList = EnFxManager.getALLValuesThemeTrans(clipSize, pipNum)
            for (i in clipList.indices) {
                val baseClip = clipList[i]
                val duration = themeU3DEntity.clipDuration
                if ((isImport && baseClip.mediaClipType === MediaType.Image) && !isUpDurtion
                    && duration != null && duration.size > 1
                ) {
                    if (i == 0 && duration[0] > 0) {
                        baseClip.durationTmp = baseClip.duration
                        baseClip.duration = (duration[0] * 1000).toLong()
                    } else if (i > 0 && duration[1] > 0) {
                        baseClip.durationTmp = baseClip.duration
                        baseClip.duration = (duration[1] * 1000).toLong()
                    } else {
                        val tmpDuration = baseClip.durationTmp
                        if (tmpDuration > 0) {
                            baseClip.duration = tmpDuration
                            baseClip.durationTmp = 0
                        }
                    }
                } else {
                    if (baseClip.mediaClipType === MediaType.Image) {
                        val tmpDuration = baseClip.durationTmp
                        if (tmpDuration > 0) {
                            baseClip.duration = tmpDuration
                            baseClip.durationTmp = 0
                        }
                    }
                }
                if (themeU3DEntity.filterId > 0 && (baseClip.fxFilterEntity.filterId <= 0 || baseClip.fxFilterEntity.isTheme)) {
                    val fxFilterEntity: FxFilterEntity = FxFilterEntity()
                    fxFilterEntity.isTheme = true
                    fxFilterEntity.filterId = themeU3DEntity.filterId
                    fxFilterEntity.startTime = 0f
                    fxFilterEntity.endTime = 1E10f
                    baseClip.fxFilterEntity = fxFilterEntity
                } else {
                    if (baseClip.fxFilterEntity.isTheme) {
                        baseClip.fxFilterEntity = FxFilterEntity()
                    }
                }
                val mThemeU3DEffectTrans: FxThemeU3DEffectEntity? = if (pipNum > 0) {
                    pipList[pinPNumberList[i] - 1]
                } else {
                    null
                }
                baseClip.u3dEffectEntityPinP = mThemeU3DEffectTrans
                if (i == 0) {
                    continue
                }
                val mThemeU3DEffectTransParam: FxThemeU3DEffectEntity? = if (transNum > 0) {
                    transList[transNumberList[i] - 1]
                } else {
                    null
                }
                val fxTransEntityNew = FxTransEntityNew()
                fxTransEntityNew.isTheme = true

                if (themeU3DEntity.fxThemeId == 1) {
                    fxTransEntityNew.effectMode = 0
                    fxTransEntityNew.transId = 2010
                } else {
                    fxTransEntityNew.index = -1
                    fxTransEntityNew.transId = -1
                    fxTransEntityNew.effectMode = 1
                }
                // In the random branch a non-empty pip list alone is enough to enter it, so a
                // theme with no transition entries leaves the clip without a transition.
                if (mThemeU3DEffectTransParam != null) {
                    fxTransEntityNew.effectPath = mThemeU3DEffectTransParam.u3dEffectPath
                    if (mThemeU3DEffectTransParam.duration > 0) {
                        fxTransEntityNew.duration = mThemeU3DEffectTransParam.duration
                    }
                    baseClip.fxTransEntityNew = fxTransEntityNew
                } else {
                    baseClip.fxTransEntityNew = null
                }
            }
        }
    }
    // Runs after the clip loop, so a header placeholder added here gets no filter,
    // picture-in-picture entry or transition from this pass. When textWhRatio is positive the
    // title is set from themeTitle or a default string, and its image is rendered before the clip
    // is inserted.
    if (themeU3DEntity.clipStartFlag && themeU3DEffectTitle != null) {
        if (themeU3DEffectTitle!!.textWhRatio > 0) {
            // Copied into a local so the null check smart-casts.
            val themeTitle = themeTitle
            if (themeTitle == null)
                themeU3DEffectTitle!!.textTitle =
                    AppStatics.context().getString(R.string.theme_clip_start_default_text)
            else
                themeU3DEffectTitle!!.textTitle = themeTitle
            BitMapUtils.getThemeClipBitMap(themeU3DEntity.u3dThemePath, themeU3DEffectTitle!!)
        }
        if (themeU3DEffectTitle!!.isAppendClip) {
            if (themeU3DEffectTitle!!.isVideo) {
                addClipAppendForVideoHeader(0, (themeU3DEffectTitle!!.duration * 1000).toInt(), themeU3DEffectTitle!!.u3dEffectPath, themeU3DEffectTitle!!.textTitle)
            } else {
                addClipAppend(0, (themeU3DEffectTitle!!.duration * 1000).toInt())
            }
        }
    }
    // Appending at clipList.size places the tail after any header inserted just above.
    if (themeU3DEntity.clipEndFlag && themeU3DEffectTail != null) {
        if (themeU3DEffectTail!!.textWhRatio > 0) {
            val themeTail = themeTail
            if (themeTail == null)
                themeU3DEffectTail!!.textTitle =
                    AppStatics.context().getString(R.string.theme_clip_end_default_text)
            else
                themeU3DEffectTail!!.textTitle = themeTail
            BitMapUtils.getThemeClipBitMap(themeU3DEntity.u3dThemePath, themeU3DEffectTail!!)
        }
        if (themeU3DEffectTail!!.isAppendClip) {
            if (themeU3DEffectTail!!.isVideo) {
                addClipAppendForVideoHeader(clipList.size, (themeU3DEffectTail!!.duration * 1000).toInt(), themeU3DEffectTail!!.u3dEffectPath, themeU3DEffectTail!!.textTitle)
            } else {
                addClipAppend(clipList.size, (themeU3DEffectTail!!.duration * 1000).toInt())
            }
        }
    }

    // One image is rendered per text item of the first type 6 entry.
    if (themeU3DEffectPipText != null) {
        if (themeU3DEffectPipText!!.effectTextList != null && themeU3DEffectPipText!!.effectTextList!!.size > 0) {
            themeU3DEffectPipText!!.effectTextList!!.forEach {
                BitMapUtils.getThemePipBitMap(
                    themeU3DEntity.u3dThemePath,
                    themeU3DEffectPipText!!.u3dEffectPath,
                    it,
                )
            }
        }
    }
}

/**
 * 判断第一个主题特效是否有pip文字
 */
fun MediaDatabase.isPIPText() = fxThemeU3DEntity?.let { it.u3dThemeEffectArr.run { this.size > 0 } && it.u3dThemeEffectArr[0].effectTextList != null } ?: false

/**
 * @declaration 设置主题背景色
 */
fun MediaDatabase.applyThemeBackgroundColor(fxThemeU3DEntity: FxThemeU3DEntity?) {
    // Nothing changes while CodecSettings.isBackgroundBlack is true. Otherwise null sets colour 2,
    // and an entity copies its colour, raising the flag only for 3. Once 3 has been applied, later
    // calls, including the null reset, leave background_color alone until the flag is cleared
    // elsewhere.
    if (fxThemeU3DEntity == null) {
        if (!CodecSettings.isBackgroundBlack) {
            background_color = 2
        }
    } else {
        if (!CodecSettings.isBackgroundBlack) {
            fxThemeU3DEntity.backgroundColor.let {
                background_color = it
                CodecSettings.isBackgroundBlack = false
                if (it == 1 ||
                    it == 2
                ) {
                    CodecSettings.isBackgroundBlack = false
                } else if (it == 3) {
                    //绿色
                    CodecSettings.isBackgroundBlack = true
                } else {
                    CodecSettings.isBackgroundBlack = false
                }
            }
        }
    }
}

/**
 * @declaration 设置主题音乐，多个音乐不设置配乐
 */
fun MediaDatabase.initThemeSound(fxThemeU3DEntity: FxThemeU3DEntity?) {
    // The first branch runs when the user already has music, which means anything other than a
    // lone theme track, or when there is no entity or musicConfig is empty. The second branch
    // replaces the list with the theme's music.
    if ((soundList.size != 0 && !(soundList.size == 1 && soundList[0].isTheme))
        || fxThemeU3DEntity == null || TextUtils.isEmpty(fxThemeU3DEntity.musicConfig)
    ) {
        // An empty list is left alone. One theme track is dropped, one non-camera track is
        // stretched to mediaTotalTime * 1000, and anything else goes to addCameraClipAudio.
        if (soundList.size > 0) {
            //有音乐，自动调整time
            if (soundList.size == 1 && soundList[0].isTheme) {
                //删除原来的单主题音乐
                soundList.clear()
            } else if (soundList.size == 1 && !soundList[0].isCamera) {
                //调整音乐持续时间
                soundList[0].gVideoEndTime =
                    (mediaTotalTime * 1000).toLong()
            } else {
                this.addCameraClipAudio()
            }
        }
    } else {
        //没有音乐或者只有一个主题音乐,主题音乐不为空
        try {
            // Keeps the volume of an existing lone non-camera track, which must be a theme track
            // in this branch. The default is 100.
            var tempMusicVolume = 100
            if (soundList.size >= 1
                && !soundList[0].isCamera
            ) {
                // 备份已有的主题音乐音量
                tempMusicVolume = soundList[0].volume
            }

            soundList.clear()
            this.upCameraClipAudio()

            val themeRawDuration = getTotalDuration(true)
            val u3dMusicObjectStr = fxThemeU3DEntity.musicConfig
            // Only a string that starts with { and ends with } is parsed. A plain file name, such
            // as the one id 1 uses, adds no music here.
            if (u3dMusicObjectStr?.startsWith("{") == true && u3dMusicObjectStr.endsWith("}")) {
                try {
                    val themeObj = JSONObject(u3dMusicObjectStr)
                    val musicPath =
                        fxThemeU3DEntity.u3dThemePath + themeObj.getString("path")
                    if (File(musicPath).exists()) {
                        val language = AppVersionInfo.getSystemLanguage()//获取系统语言及地区
                        val nowLocalLanguage = DeviceUtil.getLang()
                        // The track name is looked up by system language, then by
                        // DeviceUtil.getLang, then by "en", and stays empty when none is present.
                        var themeZhName = ""
                        if (!themeObj.isNull(language)) {
                            themeZhName = themeObj.getString(language)
                        } else if (!themeObj.isNull(nowLocalLanguage)) {
                            themeZhName = themeObj.getString(nowLocalLanguage)
                        } else if (!themeObj.isNull("en")) {
                            themeZhName = themeObj.getString("en")
                        }
                        val ttt = MediaSourceInfo.getMediaSourceDurationMs(musicPath)


                        if (ttt > 0) {
                            addClipAudio(
                                0,
                                themeZhName,
                                musicPath,
                                0L,
                                ttt,
                                ttt,
                                true,
                                0L,
                                themeRawDuration,
                                false,
                                true
                            )

                            // The new track sits at index 0 after the clear, and it gets the
                            // volume saved above.
                            soundList[0].volume = tempMusicVolume
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Only the config reference is dropped. Engine effects and the module-level effect properties are
 * left as they are.
 */
fun MediaDatabase.unloadAETheme() {
    aeThemeConfig = null
}

/**
 * Re-adds only the header and tail placeholders, always as image clips, and leaves transitions,
 * filters and picture-in-picture entries alone. Images are rendered only when not importing.
 */
fun MediaDatabase.initThemeU3DClipTitle(fxThemeU3DEntity: FxThemeU3DEntity?, isImport: Boolean) {
    if (fxThemeU3DEntity?.u3dThemeEffectArr == null) return
    val clipList = this.clipList
    if (clipList.isEmpty()) return
    if (clipList.last().isAppendClip) {
        clipList.removeAt(clipList.size - 1)
    }
    if (clipList.isNotEmpty()) {
        if (clipList[0].isAppendClip) {
            clipList.removeAt(0)
        }
    }
    var themeU3DEffectTitle: FxThemeU3DEffectEntity? = null
    var themeU3DEffectTail: FxThemeU3DEffectEntity? = null
    // The scan stops as soon as both a header and a tail have been seen. Until then a later type 3
    // or type 4 entry replaces an earlier one.
    fxThemeU3DEntity.u3dThemeEffectArr.asSequence().any {
        when (it.type) {
            3 -> {
                themeU3DEffectTitle = it
            }
            4 -> {
                themeU3DEffectTail = it
            }
        }
        themeU3DEffectTitle != null && themeU3DEffectTail != null
    }
    if (fxThemeU3DEntity.clipStartFlag && themeU3DEffectTitle != null) {
        if (!isImport) {
            if (themeU3DEffectTitle!!.textWhRatio > 0) {
                BitMapUtils.getThemeClipBitMap(fxThemeU3DEntity.u3dThemePath, themeU3DEffectTitle!!)
            }
        }

        if (themeU3DEffectTitle!!.isAppendClip) {
            addClipAppend(0, (themeU3DEffectTitle!!.duration * 1000).toInt())
        }
    }
    if (fxThemeU3DEntity.clipEndFlag && themeU3DEffectTail != null) {
        if (!isImport) {
            if (themeU3DEffectTail!!.textWhRatio > 0) {
                BitMapUtils.getThemeClipBitMap(fxThemeU3DEntity.u3dThemePath, themeU3DEffectTail!!)
            }
        }

        if (themeU3DEffectTail!!.isAppendClip) {
            addClipAppend(clipList.size, (themeU3DEffectTail!!.duration * 1000).toInt())
        }
    }
}

/**
 * 判断选中主题是否需要强行对画板进行处理
 * mainId:选中主题的id
 * themeFilePath:主题路径
 * currentRawWidth:当前画布宽
 * currentRawHeight:当前画布高
 */
fun MediaDatabase.isNeedResize(
    mainID: Int,
    themeFilePath: String,
    currentRawWidth: Int,
    currentRawHeight: Int
): Boolean {
    // Ids at or below 1 never need a resize. Otherwise the theme is parsed and the canvas ratio is
    // checked. Below 9/14 a resize is needed when sizes 5 and 4 are absent but 3 is present; from
    // 9/14 up to 9/10 it is needed when 4 is absent but 3 is present; wider canvases never need
    // one. Example: 1080 by 1920 gives 0.5625. A zero height yields Infinity or NaN, and that
    // returns false.
    if (mainID <= 1) {
        return false
    }
    val fxThemeU3DEntity: FxThemeU3DEntity =
        getTheme(mainID, themeFilePath, 0, 0) ?: return false

    val rate = currentRawWidth.toFloat() / currentRawHeight.toFloat()
    if (rate < 9.0f / 14.0f) {
        if (!getIsThemeSupportSize(5, fxThemeU3DEntity)
            && !getIsThemeSupportSize(4, fxThemeU3DEntity)
        ) {
            if (getIsThemeSupportSize(3, fxThemeU3DEntity)) {
                return true
            }
        }
    } else if (rate < 9.0f / 10.0f) {
        if (!getIsThemeSupportSize(4, fxThemeU3DEntity)) {
            if (getIsThemeSupportSize(3, fxThemeU3DEntity)) {
                return true
            }
        }
    }
    return false
}

/**
 * Re-runs initThemeU3D for a stored legacy theme with an id above 0, importing only when load_type
 * is "image". A lone theme track is then stretched to the new total duration.
 */
fun MediaDatabase.rebuildTheme() {
    val fxThemeU3DEntity = fxThemeU3DEntity
    if (null != fxThemeU3DEntity && fxThemeU3DEntity.fxThemeId > 0) {
        val isImport = "image" == load_type
        initThemeU3D(fxThemeU3DEntity, isImport)
        if (soundList.size == 1 && !soundList[0].isCamera && soundList[0].isTheme) {
            soundList[0].gVideoEndTime = getTotalDuration()
        }
    }
}

/**
 * Only the music-length part of rebuildTheme, for the same lone non-camera theme track.
 */
fun MediaDatabase.rebuildThemeSoundTime() {
    val fxThemeU3DEntity = fxThemeU3DEntity
    if (null != fxThemeU3DEntity && fxThemeU3DEntity.fxThemeId > 0 && soundList.size == 1 && !soundList[0].isCamera && soundList[0].isTheme) {
        soundList[0].gVideoEndTime = getTotalDuration()
    }
}

fun EnMediaController.setThemeTitleAndEndingEffect(
    fxThemeU3DEntity: FxThemeU3DEntity,
    fxEntity: FxThemeU3DEffectEntity,
    startTime: Float,
    endTime: Float,
    ratio: Double
) {
    // engineType 1 creates a plain effect when no text image file exists, or else a text sticker
    // with the title, font "3", size 50, align 2, the entity colour with z forced to 1, and
    // fixaspect set to 1 / textWhRatio. engineType 2 picks its effect and optional webp by the
    // screen ratio factor and takes play mode and length from playControl. Any other engineType
    // creates nothing. Times arrive in seconds and are converted with TimeUtil.getSToUs.
    if (fxThemeU3DEntity.engineType == 1) {
        if (!FileUtil.isFile(fxEntity.textPath)) {
            timeline.getEffectMgr().createEngineEffect(4, 1)?.apply {
                setStartTimeUs(TimeUtil.getSToUs(startTime))
                setEndTimeUs(TimeUtil.getSToUs(endTime))
                setLongParam(0L, "localfx")
                setFxPath(fxEntity.u3dEffectPath)
            }
        } else {
            timeline.getEffectMgr().createTextSticker(4, 1)?.apply {
                setStartTimeUs(TimeUtil.getSToUs(startTime))
                setEndTimeUs(TimeUtil.getSToUs(endTime))
                setLongParam(0L, "localfx")
                setFxPath(fxEntity.u3dEffectPath)
                getTextItem(0).setText(fxEntity.textTitle)
                getTextItem(0).setFontId("3")
                getTextItem(0).setTextSize(50.0f)
                getTextItem(0).setTextAlign(2)
                val vec = Vec4(fxEntity.textColor)
                vec.z = 1.0f
                getTextItem(0).setTextColor(vec)
                setFloatParam("fixaspect", 1 / fxEntity.textWhRatio)
            }
        }
    } else if (fxThemeU3DEntity.engineType == 2) {
        timeline.getEffectMgr().createTextSticker(4, 2)?.apply {
            setStartTimeUs(TimeUtil.getSToUs(startTime))
            setEndTimeUs(TimeUtil.getSToUs(endTime))
            getTextItem(0).setText(fxEntity.textTitle)
            getTextItem(0).setFontId("3")
            getTextItem(0).setTextAlign(2)
            val vec = Vec4(fxEntity.textColor)
            vec.z = 1.0f
            getTextItem(0).setTextColor(vec)
            val ratioType = calculateScreenRatioFactor(ratio)
            setEffectPath(fxEntity.u3dEffectPath + EnFxManager.getEngine2PathName(ratioType))
            val webpPath = fxEntity.u3dEffectPath + EnFxManager.getEngine2PathWebpName(ratioType)
            if (FileUtil.isFile(webpPath)) {
                setWebpPath(webpPath)
            }
            fxEntity.playControl?.let {
                setPlayMode(1L)
                setEffectDurationUs(TimeUtil.getSToUs(it.effectSelfDuration))
            }
        }
    }
}
