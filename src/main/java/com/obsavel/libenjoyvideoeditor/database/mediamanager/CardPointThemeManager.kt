/*
 * Fits the clips of a MediaDatabase to a card-point theme material, whose config.json lists a clip
 * duration per slot, a transition kind and timed effects. initDurationJsonArr parses that file
 * into the top-level vars that every function here shares. It keeps them until a different
 * material path is requested or releaseCardPointMaterial clears them. Slot 0 takes the first
 * listed duration; later slots go through initNextClipDuration, which may shorten or lengthen the
 * listed value by the previous slot's effect duration. applyCardPointTheme rewrites every clip,
 * using an engine slot config when one is present and otherwise the material. addClip and
 * addClipForAETheme size a single appended clip.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.aeengine.EEFxConfig
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEffectEntity
import com.obsavel.libenjoyvideoeditor.database.entity.FxThemeU3DEntity
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import java.io.File
import kotlin.reflect.AppStatics
import org.json.JSONArray
import org.json.JSONObject

/**
 * Set by applyCardPointTheme; when non-null, its slot configs override the material durations and
 * its music is added as clip audio.
 */
var eeFxConfig: EEFxConfig? = null
/**
 * Path whose config.json the state below currently holds; it is written only after a successful
 * parse, so a failed read keeps the prior material cached.
 */
var materialPath: String = ""
var durationJsonArr: JSONArray = JSONArray()
/**
 * Holds only effects of type 2, in file order, so entry index-1 is the one applied against the
 * clip at index.
 */
var effectList: ArrayList<FxThemeU3DEffectEntity> = ArrayList()
/**
 * translationType from the last loaded config; when that key is absent, the previous material's
 * value is kept.
 */
var transType = 0
/**
 * Largest end_time divided by 1000 over all effects of the last loaded material, not just those of
 * type 2.
 */
var videoFxDur: Float = 0f
/**
 * Clip add time calculation and builtin material adaption method
 */
private fun getCurrentClipDuration(
        database: MediaDatabase,
        isVideo: Boolean,
        materialPath: String,
        index: Int
): Int {
    initDurationJsonArr(materialPath)
    // The first clip has no predecessor to adjust against, so it takes the listed value unchanged.
    return if (index == 0) {
        durationJsonArr.get(0) as Int
    } else {
        initNextClipDuration(database, isVideo, index)
    }
}
/**
 * Clip add adaptation method of built-in material specified duration
 */
private fun getNextMediaClipRealDuring(
        database: MediaDatabase,
        isVideo: Boolean,
        materialPath: String
): Int {
    initDurationJsonArr(materialPath)
    val clipArray = database.clipList
    // Uses the current clip count as the slot index, so the result is for the clip about to be
    // appended.
    val index = clipArray.size
    if (index == 0) {
        return durationJsonArr.get(0) as Int
    }
    return initNextClipDuration(database, isVideo, index)
}
/**
 * Loads the clip durations and effects from the material's config.json
 */
private fun initDurationJsonArr(path: String) {
    // The cached state is reused only when the same path is already parsed and both arrays hold
    // entries; a material with no type-2 effects is read again on every call.
    if (path == materialPath && durationJsonArr.length() > 0 && effectList.size > 0) {
        return
    }
    val fileJson =
            FileUtil.read(path + File.separator + "config.json") ?: return
    val json = JSONObject(fileJson)
    durationJsonArr = json.getJSONArray("clip_duration")
    val effectJsonArr = json.getJSONArray("effectList")
    if (json.has("translationType")) {
        transType = json.getInt("translationType")
    }
    effectList = ArrayList()
    videoFxDur = 0f
    for (i in 0 until effectJsonArr.length()) {
        val effectJson = effectJsonArr.getJSONObject(i)
        val fxThemeEffect = FxThemeU3DEffectEntity()
        fxThemeEffect.type = effectJson.getInt("type")
        fxThemeEffect.duration = effectJson.getInt("duration") * 1.0f
        // start_time and end_time are divided by 1000, while duration is kept as read.
        fxThemeEffect.gVideoStartTime = (effectJson.getInt("start_time")) / 1000f
        fxThemeEffect.gVideoEndTime = (effectJson.getInt("end_time")) / 1000f

        if (fxThemeEffect.type == 2) {
            effectList.add(fxThemeEffect)
        }
        // videoFxDur is reset for each material loaded, so it keeps the largest end time of that
        // material's effects.
        videoFxDur = maxOf(videoFxDur, fxThemeEffect.gVideoEndTime)
    }
    materialPath = path
}

private fun initNextClipDuration(
        database: MediaDatabase,
        isVideo: Boolean,
        index: Int
): Int {
    val lastClip = database.getClip(index - 1)
    val lastClipType = lastClip?.mediaType
    // Slots past the end of clip_duration get 0, which callers then write as the clip's length.
    if (durationJsonArr.length() <= index) return 0
    // Cases 1 to 3 subtract or add effectList[index - 1].duration, so they need at least index
    // type-2 effects; a previous clip that is neither image nor video yields 0.
    return when (transType) {
        //无转场
        0 -> {
            durationJsonArr.get(index) as Int
        }
        //擦除
        1 -> {
            // Shortens whenever the previous clip is an image; e.g. clip_duration[2] = 3000 and
            // effectList[1].duration = 500 give 2500, while after a video the listed 3000 stands.
            val dur =
                    if (lastClipType == VideoEditData.IMAGE_TYPE && !isVideo) {
                        (durationJsonArr.getInt(index) -
                                effectList[index - 1].duration).toInt()
                    } else if (lastClipType == VideoEditData.IMAGE_TYPE && isVideo) {
                        (durationJsonArr.getInt(index) -
                                effectList[index - 1].duration).toInt()
                    } else if (lastClipType == VideoEditData.VIDEO_TYPE && isVideo) {
                        durationJsonArr.getInt(index)
                    } else if (lastClipType == VideoEditData.VIDEO_TYPE && !isVideo) {
                        durationJsonArr.getInt(index)
                    } else {
                        0
                    }
            dur
        }
        // Shortens only when the current clip is an image, whatever came before it; e.g. 3000
        // listed with a 500 effect gives 2500.
        2 -> {
            val dur =
                    if (lastClipType == VideoEditData.IMAGE_TYPE && !isVideo) {
                        (durationJsonArr.getInt(index) -
                                effectList[index - 1].duration).toInt()
                    } else if (lastClipType == VideoEditData.IMAGE_TYPE && isVideo) {
                        durationJsonArr.getInt(index)
                    } else if (lastClipType == VideoEditData.VIDEO_TYPE && isVideo) {
                        durationJsonArr.getInt(index)
                    } else if (lastClipType == VideoEditData.VIDEO_TYPE && !isVideo) {
                        (durationJsonArr.getInt(index) -
                                effectList[index - 1].duration).toInt()
                    } else {
                        0
                    }
            dur
        }
        //拼图的转场
        3 -> {
            // An image after an image is shortened, a video after a video is lengthened (3000 +
            // 500 = 3500), and mixed pairs keep the listed value.
            val dur =
                    if (lastClipType == VideoEditData.IMAGE_TYPE && !isVideo) {
                        (durationJsonArr.getInt(index) -
                                effectList[index - 1].duration).toInt()
                    } else if (lastClipType == VideoEditData.IMAGE_TYPE && isVideo) {
                        durationJsonArr.getInt(index)
                    } else if (lastClipType == VideoEditData.VIDEO_TYPE && isVideo) {
                        (durationJsonArr.getInt(index) +
                                effectList[index - 1].duration).toInt()
                    } else if (lastClipType == VideoEditData.VIDEO_TYPE && !isVideo) {
                        durationJsonArr.getInt(index)
                    } else {
                        0
                    }
            dur
        }
        else -> 0
    }
}

/**
 * Applies a card-point theme to all clips of the database
 */
fun MediaDatabase.applyCardPointTheme(fxThemeId: Int, themeFilePath: String, fxConfig: EEFxConfig?) {
    isOpenFromVcp = true
    eeFxConfig = fxConfig
    var index = 0
    clipList.forEach {
        try {
            val isVideo = it.mediaType == VideoEditData.VIDEO_TYPE
            // A slot config from the engine has priority over the material's clip_duration; index
            // counts every clip, including one whose lookup throws.
            var dur = eeFxConfig?.getEESlotConfigBySlotNum(index)?.let { config ->
                it.cardPointStartTime = config.startTime
                it.cardPointEndTime = config.endTime
                it.cardPointRatio = config.ratio
                // A slot config replaces the material lookup entirely, so transType plays no part
                // for slots that have one.
                config.getDurationMil()
            } ?: getCurrentClipDuration(this, isVideo, themeFilePath, index)

            // Videos keep their start and get a new end; images take the length directly as their
            // duration.
            if (isVideo) {
                it.endTime = it.startTime + dur
            } else {
                it.duration = dur.toLong()
            }
            index++
        } catch (e: Throwable) {
            // A failing clip is logged and keeps its old timing, and the loop goes on with the
            // next one.
            e.printStackTrace()
            index++
        }

    }
    // The trailing Unit keeps run non-null even when music is null, so applyTheme runs only when
    // no engine config was given.
    eeFxConfig?.run {
        this@applyCardPointTheme.fxThemeU3DEntity = FxThemeU3DEntity().apply {
            this.fxThemeId = fxThemeId
            u3dThemePath = "${themeFilePath}${File.separator}"
            // themeFilePath gets a trailing separator here, while the music path below is appended
            // to it directly.
            engineType = 3
        }
        music?.apply {
            // The config's own duration fills every length argument of addClipAudio.
            this@applyCardPointTheme.addClipAudio(0, "musicName", "${themeFilePath}$path", 0L,
                    this@run.duration.toLong(), this@run.duration.toLong(), true, 0L, this@run.duration.toLong(), false, true)
        }
        Unit
    } ?: applyTheme(fxThemeId, themeFilePath)
}

fun MediaDatabase.addClip(
    path: String,
    isVideo: Boolean,
    materialPath: String
): Int {
    // Returns 10 when the material path doesn't exist, before any clip is added.
    if (!FileUtil.isExistFile(materialPath)) {
        return 10
    }
    val isVideoFormat = MediaInfoUtil.isSupVideoFormat(path)

    // Returns 1 for a supported video format that is too large; the database is left untouched.
    if (isVideoFormat && FileUtil.isTooLargeForVideoSize(
                    AppStatics.context(),
                    path,
                    true)) {
        return 1
    }

    //set transition mode
    translationType = transType
    // transType holds whichever material initDurationJsonArr last parsed; the material for this
    // call is loaded only afterwards, in getCurrentClipDuration.
    val clipRet = addClip(path, isVideo)
    if (clipRet == 0) {
        // The new clip is the last one, so its index is its slot in clip_duration.
        val index = clipList.size - 1
        val selectClip = getClip(index)
        if (selectClip != null) {
            // The slot length and the branch below follow isVideoFormat, the detected format, not
            // the isVideo argument.
            val dur = getCurrentClipDuration(this, isVideoFormat, materialPath, index)
            if (isVideoFormat) {
                // Saves the clip's own duration in durationTmp before endTime is cut to the slot
                // length.
                selectClip.durationTmp = selectClip.duration
                selectClip.endTime = selectClip.startTime + dur
            } else {
                selectClip.duration = dur.toLong()
            }
        }
    }
    return clipRet
}

fun MediaDatabase.addClipForAETheme(
    path: String,
    isVideo: Boolean,
    dur: Int,
    translationType: Int
): Int {
    // Same flow as addClip, but the caller supplies the length and transition, so no config.json
    // is read and no material path is checked.
    val isVideoFormat = MediaInfoUtil.isSupVideoFormat(path)

    if (isVideoFormat &&
            FileUtil.isTooLargeForVideoSize(AppStatics.context(), path, true)) {
        return 1
    }
    //set transition mode
    this.translationType = translationType
    val clipRet = addClip(path, isVideo)
    if (clipRet == 0) {
        val index = clipList.size - 1
        val selectClip = getClip(index)
        if (selectClip != null) {
            if (isVideoFormat) {
                selectClip.durationTmp = selectClip.duration
                selectClip.endTime = selectClip.startTime + dur
            } else {
                selectClip.duration = dur.toLong()
            }
        }
    }
    return clipRet
}

/**
 * Get the clip duration array of the specified material
 */
fun MediaDatabase.getMaterialDurationArray(materialPath: String): JSONArray {
   // Returns the shared array itself after loading, not a copy; a later load replaces the var but
   // leaves this returned object unchanged.
   initDurationJsonArr(materialPath)
    return durationJsonArr
}

fun releaseCardPointMaterial() {
    // Emptying the path and arrays makes the next initDurationJsonArr call read config.json again,
    // even for the same material; videoFxDur is left as is until then.
    materialPath = ""
    durationJsonArr = JSONArray()
    effectList = ArrayList()
    transType = 0
    eeFxConfig = null
}
