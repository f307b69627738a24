/*
 * Extension functions that attach, replace or clear a clip's transition entity and then apply it
 * on the video track. Both addOrUpdateTrans variants store a FxTransEntityNew on the clip and end
 * with addCameraClipAudio, and deleteTrans stores an empty entity in its place.
 * refreshCurrentTrans reads that entity and copies its fields onto the clip. It shortens or drops
 * the transition when a neighbouring clip is too short, applies it at the boundary before the
 * clip, and then recomputes clip times and the database total. The three private arrays are
 * parallel tables indexed by a transition's position.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.aeengine.isAeConfig
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew
import com.obsavel.libenjoyvideoeditor.manager.EnFxManager
import com.obsavel.libenjoyvideoeditor.setClipTransEffect
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil

import hl.productor.fxlib.MediaType

import org.json.JSONObject

import ratio.calculatorRatioToDouble

fun MediaDatabase.addOrUpdateTrans(mediaClip: MediaClip, fxTransEntityNew: FxTransEntityNew) {
    mediaClip.fxTransEntityNew = fxTransEntityNew
    // The effect directory is expected to hold a config.json; if it is absent, the engine type and
    // duration already on the entity are kept.
    val configPath = "${fxTransEntityNew.effectPath}/config.json"
    //对AE转场文件的处理
    if (FileUtil.isFile(configPath)) {
        val itemJson = FileUtil.read(configPath)
        itemJson?.let {
            val itemJsonObj = JSONObject(it)
            // Engine type is chosen in order: an AE config gives 3, then a true EngineType flag
            // gives 2, otherwise 1.
            val isAeConfig = itemJsonObj.isAeConfig
            if (isAeConfig) {
                mediaClip.fxTransEntityNew?.engineType = 3
                // AE configs store duration in milliseconds, so 1500 becomes 1.5 seconds; getInt
                // throws a JSONException if the key is missing.
                mediaClip.fxTransEntityNew?.duration = itemJsonObj.getInt("duration") / 1000f
                mediaClip.fxTransEntityNew?.aeConfigPath = configPath
            } else if (itemJsonObj.has("EngineType") && itemJsonObj.getBoolean("EngineType")) {
                //这里读取资源目录下config.json的EngineType字段判断引擎类型
                mediaClip.fxTransEntityNew?.engineType = 2
            } else {
                mediaClip.fxTransEntityNew?.engineType = 1
            }
            // A duration that is still zero or negative falls back to the config's millisecond
            // value, or to 1 second when the config has none.
            if (fxTransEntityNew.duration <= 0) {
                fxTransEntityNew.duration = if (itemJsonObj.has("duration"))
                    itemJsonObj.getInt("duration") / 1000f
                else
                    1f
            }
        }
    }
    addCameraClipAudio()
}

/**
 * Known transition ids: a match's position also indexes textTrans and transDuration, so all three
 * arrays must keep the same length and order.
 */
private var transIds = intArrayOf(
    90001, 90002, 90003, 90004, 90005,
    90006, 90007, 90008, 90009, 90010,
    90011, 90012, 90013, 90014, 90015,
    90016, 90017, 90018, 90019, 90020,
    90021, 90022, 90023, 90024
)
private var textTrans = intArrayOf(
    R.string.trans_new_90001, R.string.trans_new_90002, R.string.trans_new_90003,
    R.string.trans_new_90004, R.string.trans_new_90005, R.string.trans_new_90006,
    R.string.trans_new_90007, R.string.trans_new_90008, R.string.trans_new_90009,
    R.string.trans_new_90010, R.string.trans_new_90011, R.string.trans_new_90012,
    R.string.trans_new_90013, R.string.trans_new_90014, R.string.trans_new_90015,
    R.string.trans_new_90016, R.string.trans_new_90017, R.string.trans_new_90018,
    R.string.trans_new_90019, R.string.trans_new_90020, R.string.trans_new_90021,
    R.string.trans_new_90022, R.string.trans_new_90023, R.string.trans_new_90024
)
/**
 * Default transition lengths in milliseconds, one per position in transIds.
 */
private val transDuration = intArrayOf(
    0, 1000, 2000, 3000, 2000,
    1000, 3000, 3000, 3000, 3000,
    2000, 2000, 1000, 3000, 2000,
    1000, 1000, 1000, 1000, 1000,
    1000, 1000, 3000, 3000
)

fun MediaDatabase.addOrUpdateTrans(
    transId: Int,
    materialPath: String,
    durationMs: Int,
    mediaClip: MediaClip
) {
    // Linear search; index stays -1 for any id not in transIds.
    var index = -1
    for (i in transIds.indices) {
        if (transId == transIds[i]) {
            index = i
            break
        }
    }
    val fxTransEntityNew = FxTransEntityNew()
    fxTransEntityNew.uuid = serialUUID
    fxTransEntityNew.effectPath = materialPath
    // The position, including -1 for unknown ids, is passed to EnFxManager to look up the stored
    // transition id.
    fxTransEntityNew.transId = EnFxManager.getFxTransIdByPosition(index)
    // Unknown ids use the caller's durationMs (2500 gives 2.5 s); known ids ignore it and take the
    // table value, e.g. 90003 at position 2 gives 2.0 s.
    if (index == -1) {
        fxTransEntityNew.duration = durationMs / 1000f
    } else {
        fxTransEntityNew.duration = transDuration[index] / 1000f
    }

    fxTransEntityNew.index = index
    // effectMode 1 marks a material file that exists on disk; otherwise the path is cleared, and
    // the entity keeps only its transId.
    if (FileUtil.isExistFile(fxTransEntityNew.effectPath)) {
        fxTransEntityNew.effectMode = 1
    } else {
        fxTransEntityNew.effectMode = 0
        fxTransEntityNew.effectPath = null
    }
    mediaClip.fxTransEntityNew = fxTransEntityNew
    addCameraClipAudio()
}

fun MediaDatabase.deleteTrans(mediaClip: MediaClip) {
    // Clears the transition by assigning a freshly constructed default entity, not null.
    val fxTransEntityNew = FxTransEntityNew()
    mediaClip.fxTransEntityNew = fxTransEntityNew
    addCameraClipAudio()
}

/**
 * The transition sits on the boundary before the clip, at index - 1 on the track, so that slot is
 * always emptied first. Delete stops after the removal, and other operations rebuild the
 * transition.
 */
fun EnMediaController.refreshCurrentTrans(
    mMediaDB: MediaDatabase,
    mediaClip: MediaClip,
    effectOperateType: EffectOperateType,
) {
    // Without a track nothing is refreshed, and the timing recalculation at the end is skipped
    // too.
    val aimaVideoTrack = this.aimaVideoTrack ?: return
    val index = mediaClip.index
    aimaVideoTrack.removeTransition(index - 1)
    if (effectOperateType != EffectOperateType.Delete) {
        // When getClip returns no predecessor, no transition is applied.
        val previousMediaClip = mMediaDB.getClip(index - 1)
        if (previousMediaClip != null) {
            val mediaClipType = mediaClip.mediaClipType
            if (mediaClip.fxTransEntityNew == null) {
                mediaClip.fxTransEntityNew = FxTransEntityNew()
            }
            mediaClip.fxTransEntityNew?.let { fxTransEntityNew ->
                mediaClip.effectDuration = fxTransEntityNew.duration
                mediaClip.effectID = fxTransEntityNew.transId
                mediaClip.effectPath = fxTransEntityNew.effectPath
                mediaClip.effectMode = fxTransEntityNew.effectMode
                // A transition counts as present unless it has both no id (-1) and no path.
                mediaClip.hasEffect =
                    !(mediaClip.effectID == -1 && mediaClip.effectPath == null)
            }
            if (mediaClip.hasEffect) {
                val transDuration = mediaClip.effectDuration
                // When the previous clip is an image, only a following video is length-checked;
                // any other predecessor is always checked.
                if (MediaType.Image == previousMediaClip.mediaClipType) {
                    if (mediaClipType == MediaType.Video) {
                        // If either clip is no longer than the transition, it is cut to 1 s when
                        // both clips exceed 1 s, else removed; e.g. clips of 1.5 s and 3 s with a
                        // 2 s transition give 1 s, while 0.8 s and 3 s drop it.
                        if (mediaClip.fxDuration <= transDuration || previousMediaClip.fxDuration <= transDuration) {
                            if (!(mediaClip.fxDuration > 1.0f && previousMediaClip.fxDuration > 1.0f)) {
                                mediaClip.hasEffect = false
                                mediaClip.effectDuration = 0f
                            } else {
                                mediaClip.effectDuration = 1.0f
                            }
                        }
                    }
                } else if (mediaClip.fxDuration <= transDuration || previousMediaClip.fxDuration <= transDuration) {
                    if (!(previousMediaClip.fxDuration > 1.0f && mediaClip.fxDuration > 1.0f)) {
                        mediaClip.hasEffect = false
                        mediaClip.effectDuration = 0f
                    } else {
                        mediaClip.effectDuration = 1.0f
                    }
                }
                if (mediaClip.hasEffect) {
                    // Applied at index - 1 with the aspect ratio computed from glViewWidth and
                    // glViewHeight.
                    setClipTransEffect(this,
                        mMediaDB, mediaClip, index - 1,
                        calculatorRatioToDouble(glViewWidth, glViewHeight)
                    )
                }
            }
        }
    }

    // Recomputed after every operation, including Delete; the total is the timeline duration
    // converted from microseconds to seconds.
    val cYMediaClips = this.aimaVideoTrack.getClips()
    resetClipTime(cYMediaClips)
    mMediaDB.mediaTotalTime = TimeUtil.getUsToS(timeline.getDuration())
}
