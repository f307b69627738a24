/*
 * Extension functions that edit a MediaDatabase's clip list and mirror each edit onto the
 * EnMediaController's engine video track. Most edits follow one path: a MediaDatabase.clipX
 * function changes the MediaClip fields, then calls the matching EnMediaController.refreshClipX.
 * That refresh finds the engine clip at the same position as mediaClip.index and finally
 * recomputes every clip's timeline start and end through resetClipTime or an inline copy of it.
 * The model list and the engine track must therefore stay index-aligned, so list insertions and
 * removals are followed by updateIndex before any refresh. The three file-level slots carry the
 * title, ending and cover clips from removeAppendClip to a later addAppendClip.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.PointF
import android.graphics.RectF
import android.widget.Toast
import app.logging.LogHelper
import app.timeline2.VideoFrameTransform
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoEditor
import com.obsavel.libenjoyvideoeditor.FrameCallback
import com.obsavel.libenjoyvideoeditor.R
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaClip
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.initAdjustEffect
import com.obsavel.libenjoyvideoeditor.initEnhanceEffect
import com.obsavel.libenjoyvideoeditor.initSingleClipEffect
import com.obsavel.libenjoyvideoeditor.initThemeEffect
import com.obsavel.libenjoyvideoeditor.resetEffectDataTime
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import com.obsavel.libenjoyvideoeditor.util.MediaInfoUtil
import com.obsavel.libenjoyvideoeditor.util.TimeUtil
import hl.productor.aveditor.AimaClip
import hl.productor.aveditor.AimaVideoClip
import hl.productor.aveditor.Vec2
import hl.productor.aveditor.Vec3
import hl.productor.fxlib.MediaType
import gl.GlRuntime
import ratio.calculatorRatioToDouble
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.AppStatics

/**
 * Holding slots shared by every MediaDatabase, since they are top-level: removeAppendClip fills
 * them with the clips it strips, and addAppendClip re-inserts and then clears whichever are
 * non-null.
 */
private var appendStartClip: MediaClip? = null
private var appendEndClip: MediaClip? = null
private var appendCoverClip: MediaClip? = null

/**
 * Replaces the whole clip list with one clip. When the clip has text, the first text's start time
 * is saved in textStartTime and every text start is zeroed; resetMediaClipText later writes the
 * saved value back.
 */
fun MediaDatabase.addSingleClip(mediaClip: MediaClip) {
    this.mMediaCollection.clipArray.clear()
    if (mediaClip.textList.size > 0) {
        mediaClip.textStartTime = mediaClip.textList[0].startTime
        for (text in mediaClip.textList) {
            text.startTime = 0.0f
        }
    }
    this.mMediaCollection.clipArray.add(mediaClip)
}

/**
 * Re-inserts the clips parked by removeAppendClip, both into the model list and into the engine
 * track. The final order is start clip, cover clip, user clips, end clip, because the cover goes
 * to index 0 first and the start clip is pushed in front of it.
 */
fun MediaDatabase.addAppendClip(mediaController: EnMediaController?) {
    val clipList = clipList
    var append_clip_time: Long = 0
    var isAppendAny = false
    if (appendCoverClip != null) {
        clipList.add(0, appendCoverClip!!)
        mediaController?.addClipEffect(this, 0, appendCoverClip!!)
        // append_clip_time totals the getMsToUs durations of the cover and start clips only,
        // because the end clip does not shift anything that follows the start of the timeline.
        append_clip_time = TimeUtil.getMsToUs(appendCoverClip!!.duration)
        appendCoverClip = null
        isAppendAny = true
    }
    // This captures whether a cover was re-added before the start-clip step sets isAppendAny, so
    // resetEffectDataTime can tell a cover from a plain title clip.
    val isAppendCover = isAppendAny
    if (appendStartClip != null) {
        clipList.add(0, appendStartClip!!)
        mediaController?.addClipEffect(this, 0, appendStartClip!!)
        append_clip_time += TimeUtil.getMsToUs(appendStartClip!!.duration)
        appendStartClip = null
        isAppendAny = true
    }
    mediaController?.appendTime = append_clip_time
    if (appendEndClip != null) {
        clipList.add(clipList.size, appendEndClip!!)
        // The index passed here is the end clip's own list position, the last slot of the list.
        mediaController?.addClipEffect(this, clipList.size - 1, appendEndClip!!)
        appendEndClip = null
        isAppendAny = true
    }
    // Effect times and theme title/ending effects are rebuilt only when something was actually
    // inserted. mediaTotalTime is then read back from the engine timeline, so it reflects the
    // engine's own duration.
    if (isAppendAny && mediaController != null) {
        resetEffectDataTime(mediaController, this, isAppendCover)
        mediaController.addThemeTitleAndEndingEffect(this)
        mediaController.addAEThemeTitleAndEndingEffect(this, append_clip_time)
        mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.getDuration())
    }
}

/**
 * Inserts the clip's file into the engine track at clip_index, trimmed to its startTime..endTime
 * converted with getMsToUs. Callers must pass the same index the clip holds in the model list, or
 * later index-based lookups will hit the wrong engine clip.
 */
fun EnMediaController.addClipEffect(mMediaDB: MediaDatabase, clip_index: Int, curClip: MediaClip) {
    val aimaVideoClip = aimaVideoTrack.insertClip(
        clip_index, curClip.path,
        TimeUtil.getMsToUs(curClip.startTime),
        TimeUtil.getMsToUs(curClip.endTime)
    )
    if (aimaVideoClip != null) {
        // Images have no intrinsic length, so their duration is given to the engine as a minimum
        // duration instead of a trim range.
        if (curClip.mediaType == VideoEditData.IMAGE_TYPE) {
            aimaVideoClip.setMinDur(TimeUtil.getMsToUs(curClip.duration))
        }
        // A per-clip engine effect is attached only when the project has a U3D theme and this clip
        // has its own picture-in-picture effect entity. Its parameters are committed before the
        // local effect path is set.
        if (mMediaDB.fxThemeU3DEntity != null && curClip.u3dEffectEntityPinP != null) {
            val pipAIMAVideoEffect = aimaVideoClip.getEffectMgr().createEngineEffect(1, 1)
            if (pipAIMAVideoEffect != null) {
                pipAIMAVideoEffect.setLongVal(0, "localfx")
                pipAIMAVideoEffect.commitParams()
                pipAIMAVideoEffect.setLocalFxPath(curClip.u3dEffectEntityPinP?.u3dEffectPath)
            }
        }
    }
}

/**
 * Pass-through: the variant-speed value must already be stored on mediaClip.videoPlayVariantSpeed
 * before this is called.
 */
fun MediaDatabase.clipVariantSpeed(mediaClip: MediaClip, mediaController: EnMediaController) {
    mediaController.refreshVariantClipSpeed(this, mediaClip)
}

/**
 * Crops the clip to rectF (in video-frame pixels) and resizes the render view to the crop's
 * aspect, scaled so its longer side equals the screen width. Example: rect 100,50,500,350 gives
 * 400x300, so width = screen width (say 1080) and height = 300*1080/400 = 810. It returns false
 * without changing anything when the rect has zero width or height.
 */
fun MediaDatabase.clipZoneCrop(
    mediaClip: MediaClip, videoFrameWidth: Int, videoFrameHeight: Int, rectF: RectF, mediaController: EnMediaController
): Boolean {
    val clipCrop_left = rectF.left.toInt()
    val clipCrop_top = rectF.top.toInt()
    val clipCrop_right = rectF.right.toInt()
    val clipCrop_bottom = rectF.bottom.toInt()
    val tempWidth = clipCrop_right - clipCrop_left
    val tempHeight = clipCrop_bottom - clipCrop_top
    if ((tempWidth != 0) && (tempHeight != 0)) {
        // The uncropped view size is recorded only on the first crop. Repeated crops therefore
        // keep the original size, which resetClipZoneCrop restores.
        if (!mediaClip.isOperateZoneClip) {
            mediaClip.clipOldVideoWidth = videoFrameWidth
            mediaClip.clipOldVideoHeight = videoFrameHeight
        }
        val clipVideoWidth: Int
        val clipVideoHeight: Int
        if (tempWidth >= tempHeight) {
            clipVideoWidth = app.info.ScreenSizeInfo.getScreenWidth(AppStatics.context())
            clipVideoHeight = tempHeight * clipVideoWidth / tempWidth
        } else {
            clipVideoHeight = app.info.ScreenSizeInfo.getScreenWidth(AppStatics.context())
            clipVideoWidth = tempWidth * clipVideoHeight / tempHeight
        }
        mediaClip.isOperateZoneClip = true
        mediaClip.clipVideoWidth = clipVideoWidth
        mediaClip.clipVideoHeight = clipVideoHeight
        val aimaVideoTrack = mediaController.aimaVideoTrack
        val aimaVideoClipList = aimaVideoTrack?.getClips()
        mediaController.glViewWidth = mediaClip.clipVideoWidth
        mediaController.glViewHeight = mediaClip.clipVideoHeight
        mediaController.timeline.changeVideoSize(mediaController.glViewWidth, mediaController.glViewHeight)
        // The model changes and the view resize above happen even when no matching engine clip
        // exists; only the transform update below depends on it.
        if ((aimaVideoClipList != null) && mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index) {
            val aimaVideoClip = aimaVideoClipList[mediaClip.index]
            val pipAIMAVideoEffect = aimaVideoClip.getNormEffect()
            if (pipAIMAVideoEffect != null) {
                mediaClip.mode = 1
                val videoFrameTransform = VideoFrameTransform(pipAIMAVideoEffect)
                // frameWidth receives the new view aspect and frameHeight receives the clip's raw
                // aspect from the engine; the transform works with these two ratios, not pixels.
                // fitMode starts at 0 and stays 0 unless the exact-fit branch below applies.
                val videoSurfaceAspect = mediaController.glViewWidth * 1.0f / mediaController.glViewHeight
                val videoPlaySurfaceAspect = aimaVideoClip.getRawAspectRatio()
                val clipWidth = mediaClip.video_w
                val clipHeight = mediaClip.video_h
                val clipRotation = mediaClip.lastRotation
                videoFrameTransform.frameWidth = videoSurfaceAspect
                videoFrameTransform.frameHeight = videoPlaySurfaceAspect
                videoFrameTransform.rotation = clipRotation
                videoFrameTransform.fitMode = 0
                if (tempWidth > 0 && tempHeight > 0 && clipWidth > 0 && clipHeight > 0) {
                    val outputAspect = tempWidth.toFloat() / tempHeight.toFloat()
                    val inputAspect = clipWidth.toFloat() / clipHeight.toFloat()
                    // The crop is turned into a zoom/offset (fitMode 2) only when the view aspect
                    // matches the crop aspect, and the raw aspect matches video_w/video_h, both
                    // within 0.003. With a 400x300 crop and a 1080x810 view, both aspects are
                    // 1.333, so the view check passes.
                    if ((abs(videoSurfaceAspect - outputAspect) < 0.003) && abs(videoFrameTransform.frameHeight - inputAspect) < 0.003) {
                        videoFrameTransform.fitMode = 2
                        videoFrameTransform.zoom = clipWidth.toFloat() / (videoFrameTransform.computeScale(false, false) * tempHeight.toFloat())
                        val clip_center_x = clipCrop_left + tempWidth / 2
                        val clip_center_y = clipCrop_top + tempHeight / 2
                        val video_center_x: Int
                        val video_center_y: Int
                        // For a 90 or 270 degree rotation, the frame's centre is taken with width
                        // and height swapped, so it lines up with the rotated crop coordinates.
                        if (clipRotation % 180 != 0) {
                            video_center_x = clipHeight / 2
                            video_center_y = clipWidth / 2
                        } else {
                            video_center_x = clipWidth / 2
                            video_center_y = clipHeight / 2
                        }
                        // The offset is the distance from the frame centre to the crop centre, in
                        // crop-size units. Example: a crop centre at x=300 in a 400-wide crop of a
                        // 1920-wide frame gives (960-300)/400 = 1.65, which is then multiplied by
                        // frameWidth for x only.
                        videoFrameTransform.offsetVector.x = (video_center_x - clip_center_x) / tempWidth.toFloat() * videoFrameTransform.frameWidth
                        videoFrameTransform.offsetVector.y = (video_center_y - clip_center_y) / tempHeight.toFloat()
                    }
                }
                // The computed fit is copied back to the clip: normalizedOffset becomes
                // positionX/Y and zoom becomes scale. This lets the crop be reapplied from the
                // model later.
                videoFrameTransform.computeFitScales()
                val offsetVector = videoFrameTransform.normalizedOffset
                mediaClip.positionX = offsetVector.x
                mediaClip.positionY = offsetVector.y
                mediaClip.scale = videoFrameTransform.zoom
                mediaClip.mode = videoFrameTransform.fitMode
            }
        }
        return true
    }
    return false
}

/**
 * Splits the clip in two at split_time. The original clip keeps the first part, and a copy that
 * starts one unit after it takes the rest. If either part would be shorter than 1000 units, the
 * original end is restored and false is returned, leaving the list untouched.
 */
fun MediaDatabase.clipSplit(mediaClip: MediaClip, split_time: Int, mediaController: EnMediaController): Boolean {
    val newClip = mediaClip.copy()
    newClip.serialUUID = serialUUID
    val curSplittingTime = mediaClip.getRealTime(split_time)
    // Example: startTime 2000 and getRealTime(split_time) = 5000 give a first part of 2000..7000
    // and a copy starting at 7001.
    mediaClip.endTime = mediaClip.startTime + curSplittingTime
    newClip.startTime = mediaClip.endTime + 1
    // Image clips are created with endTime 0, so the copy's end falls back to its duration before
    // the length check.
    if (newClip.endTime == 0L) {
        newClip.endTime = newClip.duration
    }
    if (((mediaClip.endTime - mediaClip.startTime) < 1 * 1000) || ((newClip.endTime - newClip.startTime) < 1 * 1000)) {
        mediaClip.endTime = newClip.endTime
        return false
    }
    // updateIndex runs before the insert so that mediaClip.index is current. The copy's index is
    // set by hand to the slot right after it, which the engine refresh uses.
    updateIndex()
    clipList.add(mediaClip.index + 1, newClip)
    newClip.index = mediaClip.index + 1
    mediaController.refreshClipSplit(this, mediaClip, newClip, split_time)
    return true
}

/**
 * Rotates the clip by a further 90 degrees per call, normalized by GlRuntime, and pushes the angle
 * to the engine clip's normal effect when that clip exists.
 */
fun MediaDatabase.clipRotate(mediaClip: MediaClip, mediaController: EnMediaController) {
    mediaClip.lastRotation = GlRuntime.normalizeRotation(mediaClip.lastRotation + 90)
    val aimaVideoTrack = mediaController.aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && (mediaClip.index >= 0) && (aimaVideoClipList.size > mediaClip.index)) {
        val aimaVideoClip = aimaVideoClipList[mediaClip.index]
        val pipAIMAVideoEffect = aimaVideoClip.getNormEffect()
        pipAIMAVideoEffect?.setRotation(mediaClip.lastRotation)
    }
}

/**
 * Toggles horizontal mirroring in the model and, when the engine clip exists, on its normal
 * effect.
 */
fun MediaDatabase.clipFlip(mediaClip: MediaClip, mediaController: EnMediaController) {
    mediaClip.isClipMirrorH = !mediaClip.isClipMirrorH
    val aimaVideoTrack = mediaController.aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && (mediaClip.index >= 0) && (aimaVideoClipList.size > mediaClip.index)) {
        val aimaVideoClip = aimaVideoClipList[mediaClip.index]
        val pipAIMAVideoEffect = aimaVideoClip.getNormEffect()
        pipAIMAVideoEffect?.setMirror(mediaClip.isClipMirrorH)
    }
}

/**
 * Points the clip at a reversed file at outPutPath. Nothing reaches the engine when createClip
 * rejects the file.
 */
fun MediaDatabase.clipReverse(mediaClip: MediaClip, outPutPath: String, mediaController: EnMediaController) {
    val newClip = initClipReverse(mediaClip, outPutPath)
    newClip?.let { mediaController.refreshClipReverse(this, it) }
}

/**
 * Duplicates the clip right after itself. updateIndex renumbers the list so the copy's index is
 * the original's plus one, and refreshClipCopy inserts the engine clip at that same slot.
 */
fun MediaDatabase.clipCopy(mediaClip: MediaClip, mediaController: EnMediaController) {
    val newClip = mediaClip.copy()
    newClip.serialUUID = serialUUID
    clipList.add(mediaClip.index + 1, newClip)
    updateIndex()
    mediaController.refreshClipCopy(this, mediaClip, newClip)
}

/**
 * Stores the constant speed on the model, then lets the engine apply it and recompute all clip
 * times, since the clip's length changes.
 */
fun MediaDatabase.clipSpeed(mediaClip: MediaClip, var_video_speed: Float, mediaController: EnMediaController) {
    mediaClip.videoPlaySpeed = var_video_speed
    mediaController.refreshClipSpeed(this, mediaClip)
}

/**
 * Both trim positions go through getRealTime before being stored as the clip's startTime and
 * endTime. refreshClipTrim then applies them to the engine clip.
 */
fun MediaDatabase.clipTrim(mediaClip: MediaClip, clipTrim_srartTime: Int, clipTrim_endTime: Int, mediaController: EnMediaController) {
    mediaClip.startTime = mediaClip.getRealTime(clipTrim_srartTime).toLong()
    mediaClip.endTime = mediaClip.getRealTime(clipTrim_endTime).toLong()
    mediaController.refreshClipTrim(this, mediaClip, false)
}

/**
 * At least one clip must remain: with one clip or fewer, the user gets a toast and nothing
 * changes.
 */
fun MediaDatabase.clipDelete(mediaClip: MediaClip, mediaController: EnMediaController) {
    if (mMediaCollection.clipArray.size <= 1) {
        Toast.makeText(AppStatics.context(), R.string.should_retain_one_clip, Toast.LENGTH_LONG).show()
        return
    }
    // The removed clip's index field still drives refreshClipDelete, which removes the engine clip
    // at that position, so the two lists stay aligned.
    mMediaCollection.clipArray.remove(mediaClip)
    updateIndex()
    mediaController.refreshClipDelete(this, mediaClip)
}

/**
 * Sets the display duration of image clips, either for this clip or for all of them. In the all
 * case, the loop stops at the first title or cover clip it meets, and video clips are skipped.
 */
fun MediaDatabase.clipDuration(mediaClip: MediaClip, duration: Int, isDurationAll: Boolean, mediaController: EnMediaController) {
    if (isDurationAll) {
        for (clip in clipList) {
            if (clip.isAppendClip || clip.isAppendCover) {
                break
            }
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                clip.duration = duration.toLong()
                clip.durationTmp = 0
                clip.endTime = clip.duration
            }
        }
    } else {
        mediaClip.duration = duration.toLong()
        mediaClip.durationTmp = 0
        mediaClip.endTime = mediaClip.duration
    }
    // isDurationAll makes refreshClipTrim apply mediaClip.duration as a minimum duration to every
    // engine clip, but only when mediaClip itself is an image.
    mediaController.refreshClipTrim(this, mediaClip, isDurationAll)
}

/**
 * The all case also stores the choice in the project-wide isOneClickEnhance flag before marking
 * every clip. The engine refresh then reapplies enhance to every clip or to just this one.
 */
fun MediaDatabase.clipEnhance(mediaController: EnMediaController, mediaClip: MediaClip, isEnhance: Boolean, isEnhanceAll: Boolean) {
    if (isEnhanceAll) {
        isOneClickEnhance = isEnhance
        for (clip in clipList) {
            clip.isEnhance = isEnhance
        }
    } else {
        mediaClip.isEnhance = isEnhance
    }
    mediaController.refreshClipEnhance(mediaClip, isEnhanceAll)
}

fun MediaDatabase.clipAdjust(
    mediaController: EnMediaController,
    mediaClip: MediaClip,
    luminance: Float? = null,
    contrast: Float? = null,
    saturation: Float? = null,
    sharpness: Float? = null,
    temperature: Float? = null,
    hue: Float? = null,
    shadow: Float? = null,
    highLight: Float? = null,
    vignetteAdjust: Float? = null
) {
    // A null argument leaves that adjustment unchanged, so callers pass only the sliders that
    // moved. The refresh then reapplies adjust effects to every clip, not only this one.
    if (null != luminance) mediaClip.luminanceAdjustVal = luminance
    if (null != contrast) mediaClip.contrastAdjustVal = contrast
    if (null != saturation) mediaClip.saturationAdjustVal = saturation
    if (null != sharpness) mediaClip.sharpnessAdjustVal = sharpness
    if (null != temperature) mediaClip.temperatureAdjustVal = temperature
    if (null != hue) mediaClip.hueAdjustVal = hue
    if (null != shadow) mediaClip.shadowAdjustVal = shadow
    if (null != highLight) mediaClip.highLightAdjustVal = highLight
    if (null != vignetteAdjust) mediaClip.vignetteAdjustVal = vignetteAdjust
    mediaController.refreshClipAdjust(this)
}

/**
 * Called after the clips were reordered in the model. It renumbers them and rebuilds all engine
 * data, because clips shifted in place are no longer index-aligned with the engine track.
 */
fun MediaDatabase.clipPositionChange(mediaController: EnMediaController) {
    updateIndex()
    refreshAllData(mediaController, this)
}

/**
 * Undoes clipZoneCrop. The transform returns to centre 0.5/0.5, scale 1 and mode 0, and the view
 * goes back to the size saved by the first crop. isOperateZoneClip stays set, so a later crop
 * keeps that saved size.
 */
fun MediaDatabase.resetClipZoneCrop(mediaClip: MediaClip, mediaController: EnMediaController) {
    mediaClip.positionX = 0.5f
    mediaClip.positionY = 0.5f
    mediaClip.scale = 1F
    mediaClip.mode = 0
    mediaController.glViewWidth = mediaClip.clipOldVideoWidth
    mediaController.glViewHeight = mediaClip.clipOldVideoHeight
    mediaController.timeline.changeVideoSize(mediaController.glViewWidth, mediaController.glViewHeight)
    val aimaVideoTrack = mediaController.aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index) {
        val aimaVideoClip = aimaVideoClipList[mediaClip.index]
        val pipAIMAVideoEffect = aimaVideoClip.getNormEffect()
        if (pipAIMAVideoEffect != null) {
            pipAIMAVideoEffect.setScale(Vec2(mediaClip.scale, mediaClip.scale))
            pipAIMAVideoEffect.setPosition(Vec3(mediaClip.positionX, mediaClip.positionY, 0.0f))
        }
    }
}

/**
 * Counterpart of addSingleClip. Every text on a clip gets the saved textStartTime, and the saved
 * value is then cleared. Clips whose saved value is 0 or less are left alone.
 */
fun MediaDatabase.resetMediaClipText() {
    for (clip in clipList) {
        if (clip.textStartTime > 0) {
            for (text in clip.textList) {
                text.startTime = clip.textStartTime
            }
            clip.textStartTime = 0f
        }
    }
}

/**
 * Same image-duration update as clipDuration's all case, with no engine refresh. The early return
 * at the first title or cover clip ends the loop just as break would.
 */
fun MediaDatabase.updateAllClipDuration(duration: Int) {
    for (clip in clipList) {
        if (clip.isAppendClip || clip.isAppendCover) {
            return
        }
        if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
            clip.duration = duration.toLong()
            clip.durationTmp = 0
            clip.endTime = clip.duration
        }
    }
}

/**
 * Strips the end, start and optional cover clips from both the model list and the engine track,
 * parking them for addAppendClip. It returns their combined duration from getDuration. The end
 * clip comes off the last slot first, then the start clip and the cover each come off slot 0,
 * which is the reverse of addAppendClip's order.
 */
fun MediaDatabase.removeAppendClip(mediaController: EnMediaController?, isRemoveCover: Boolean): Int {
    var append_clip_time = 0
    mediaController?.appendTime = 0
    val clipList = clipList
    if (clipList.size == 0) {
        return 0
    }
    var index = clipList.size - 1
    // Each slot is overwritten with whatever sits at that position, then reset to null if it is
    // not a title or ending clip. After this call, a null slot means nothing was removed there.
    appendEndClip = clipList[index]
    if (appendEndClip != null) {
        if (appendEndClip!!.isAppendClip) {
            clipList.removeAt(index)
            mediaController?.removeClipEffect(index)
        } else {
            appendEndClip = null
        }
    }
    if (clipList.size == 0) {
        return 0
    }
    index = 0
    appendStartClip = clipList[index]
    if (appendStartClip != null) {
        if (appendStartClip!!.isAppendClip) {
            clipList.removeAt(index)
            append_clip_time = appendStartClip!!.getDuration()
            mediaController?.removeClipEffect(index)
        } else {
            appendStartClip = null
        }
    }
    // When isRemoveCover is false, appendCoverClip is not touched here and keeps any earlier
    // value.
    if (isRemoveCover) {
        if (clipList.size > 0) {
            index = 0
            appendCoverClip = clipList[index]
            if (appendCoverClip != null) {
                if (appendCoverClip!!.isAppendCover) {
                    clipList.removeAt(index)
                    append_clip_time = append_clip_time + appendCoverClip!!.getDuration()
                    mediaController?.removeClipEffect(index)
                } else {
                    appendCoverClip = null
                }
            }
        }
    }
    // Effects are shifted back only when a start or cover clip was removed. The end clip adds
    // nothing to append_clip_time, so removing only it triggers no shift. The negated getMsToUs
    // value moves AE theme effects earlier by the removed length.
    if (append_clip_time > 0 && (mediaController != null)) {
        resetEffectDataTime(mediaController, this, isRemoveCover)
        mediaController.resetAeThemeEffectTime(TimeUtil.getMsToUs(-append_clip_time))
        mediaTotalTime = TimeUtil.getUsToS(mediaController.timeline.getDuration())
    }
    return append_clip_time
}

/**
 * Removes the engine clip at clip_index; with no track this does nothing.
 */
fun EnMediaController.removeClipEffect(clip_index: Int) {
    aimaVideoTrack?.removeClip(clip_index)
}

/**
 * Captures a frame from the engine clip that is under the current renderTime. It returns silently
 * when no model clip covers that time or when the track or clip is missing.
 */
fun EnMediaController.getClipCaptureFrame(mMediaDB: MediaDatabase, path: String, frameCallback: FrameCallback) {
    val clip = mMediaDB.getMediaClipByTime(renderTime) ?: return
    val clip_render_time = aimaVideoTrack?.getClip(clip.index) ?: return
    // The path and callback are stored on the controller before captureFrame is started.
    this.framePath = path
    this.frameCallback = frameCallback
    clip_render_time.captureFrame()
}

/**
 * Applies the clip's variant-speed curve and pitch setting to its engine clip. Because this
 * changes the clip's length on the timeline, every clip's time is recomputed.
 */
fun EnMediaController.refreshVariantClipSpeed(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    fxMediaDatabase = mMediaDB
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index) {
        val aimaVideoClip = aimaVideoClipList[mediaClip.index]
        aimaVideoClip.setVariantSpeed(mediaClip.videoPlayVariantSpeed)
        aimaVideoClip.setChangePitch(mediaClip.isChangePitch)
        resetClipTime(aimaVideoClipList)
    }
}

/**
 * Tries the engine's own splitClip at split_time first. If that fails, the original engine clip is
 * trimmed to the model's new start/end and the second part is inserted as a new engine clip at the
 * copy's index.
 */
fun EnMediaController.refreshClipSplit(mMediaDB: MediaDatabase, mediaClip: MediaClip, splitMediaClip: MediaClip, split_time: Int) {
    fxMediaDatabase = mMediaDB
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index) {
        if (!aimaVideoTrack.splitClip(mediaClip.index, TimeUtil.getMsToUs(split_time))) {
            val aimaVideoClip = aimaVideoClipList[mediaClip.index]
            aimaVideoClip.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
            aimaVideoClip.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
            aimaVideoTrack.insertClip(
                splitMediaClip.index, splitMediaClip.path, TimeUtil.getMsToUs(splitMediaClip.startTime), TimeUtil.getMsToUs(splitMediaClip.endTime)
            )
        }
        // The clip list is fetched again because the track changed; the earlier list is not used
        // for the new clip. The new engine clip gets the original's per-clip effects, then the
        // theme effect is rebuilt for the current view ratio.
        val aimaVideoClipList1 = aimaVideoTrack.getClips()
        val aimaVideoClipItem = aimaVideoClipList1[splitMediaClip.index]
        initSingleClipEffect(this, aimaVideoClipItem, mediaClip, splitMediaClip)
        val effectVideoRatio = calculatorRatioToDouble(glViewWidth, glViewHeight)
        initThemeEffect(this, mMediaDB, mMediaDB.fxThemeU3DEntity, effectVideoRatio)
        resetClipTime(aimaVideoClipList1)
    }
}

/**
 * Walks the engine clips in order, pairing each with the model clip at the same position. Each
 * clip's timeline start is the previous clip's end point, and its end is its own
 * getTrackClipPoint(false), both converted with getUsToS. Example: engine end points 3000000 and
 * 5000000 make clip 0 run from 0 to getUsToS(3000000) and clip 1 from there to getUsToS(5000000).
 */
fun EnMediaController.resetClipTime(aimaVideoClipList: ArrayList<AimaVideoClip>) {
    var clip_time: Long = 0
    var index = 0
    for (value in aimaVideoClipList) {
        val mediaClip = fxMediaDatabase.getClip(index++)
        if (mediaClip != null) {
            mediaClip.setGVideoClipStartTime(TimeUtil.getUsToS(clip_time))
            // clip_time advances only when a model clip exists at this position. A missing model
            // clip therefore makes the next one start at the last recorded end point.
            clip_time = value.getTrackClipPoint(false)
            mediaClip.setGVideoClipEndTime(TimeUtil.getUsToS(clip_time))
            mediaClip.clipShowTime = TimeUtil.getUsToMs(value.getTrackClipPoint(true)).toInt()
            resetAIMosaicTime(mediaClip, value)
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
}

/**
 * pointF is an offset from the centre: adding 0.5 converts it to the engine's position space,
 * where 0.5/0.5 is centred. So (0,0) gives (0.5,0.5), the same position resetClipZoneCrop sets.
 */
fun EnMediaController.refreshClipZoom(mediaClip: MediaClip, scale: Float, pointF: PointF) {
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && (mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index)) {
        val aimaVideoClip = aimaVideoClipList[mediaClip.index]
        val gLScale = Vec2(scale, scale)
        aimaVideoClip.getNormEffect().setScale(gLScale)
        val gLPosition = Vec3(pointF.x + 0.5f, pointF.y + 0.5f, 0.0f)
        aimaVideoClip.getNormEffect().setPosition(gLPosition)
    }
}

/**
 * Remaps the start and end of each AI mosaic on a video clip from source time to timeline time.
 * Each source time (getMsToUs) has the trim-in subtracted, is passed through getRealPtsFromRawPts,
 * gets the clip's track point added, and is converted back with getUsToMs. Image clips are left
 * unchanged.
 */
fun EnMediaController.resetAIMosaicTime(mediaClip: MediaClip, aimaVideoClip: AimaVideoClip) {
    for (i in mediaClip.aiMosaicPathList.indices) {
        val aiMosaicEntity = mediaClip.aiMosaicPathList[i]
        if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
            var clip_time_ss = aimaVideoClip.getRealPtsFromRawPts(TimeUtil.getMsToUs(aiMosaicEntity.startTime) - aimaVideoClip.getTrimIn())
            aiMosaicEntity.gVideoStartTime = TimeUtil.getUsToMs(aimaVideoClip.getTrackPoint() + clip_time_ss).toInt()
            clip_time_ss = aimaVideoClip.getRealPtsFromRawPts(TimeUtil.getMsToUs(aiMosaicEntity.endTime) - aimaVideoClip.getTrimIn())
            aiMosaicEntity.gVideoEndTime = TimeUtil.getUsToMs(aimaVideoClip.getTrackPoint() + clip_time_ss).toInt()
        }
    }
}

/**
 * Returns the engine clip that is index-aligned with mediaClip, or null when the track is missing
 * or the index is out of range.
 */
fun EnMediaController.getAimaVideoClip(mediaClip: MediaClip): AimaVideoClip? {
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && aimaVideoClipList.size > mediaClip.index && mediaClip.index >= 0) {
        return aimaVideoClipList[mediaClip.index]
    }
    return null
}

/**
 * Maps a source time of mediaClip (getMsToUs) to timeline time using the same trim-in, real-pts
 * and track-point steps as resetAIMosaicTime. It returns 0 when there is no engine track.
 */
fun EnMediaController.getTimeLinePts(mediaClip: MediaClip, time: Int): Int {
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if (aimaVideoClipList != null) {
        // The engine clip is located by a time lookup on the clip's timeline start, not by
        // mediaClip.index. getMediaClipIndexByTime returns 0 when nothing matches.
        val mediaClipIndex: Int = fxMediaDatabase.getMediaClipIndexByTime(mediaClip.getGVideoClipStartTime())
        if (mediaClipIndex >= 0 && aimaVideoClipList.size > mediaClipIndex) {
            val aimaVideoClip = aimaVideoClipList[mediaClipIndex]
            val showTime = aimaVideoClip.getRealPtsFromRawPts(TimeUtil.getMsToUs(time) - aimaVideoClip.getTrimIn())
            return TimeUtil.getUsToMs(aimaVideoClip.getTrackPoint() + showTime).toInt()
        }
    }
    return 0
}

/**
 * Applies the clip's constant speed and pitch setting, then recomputes all clip times, because the
 * clip's length on the timeline changes with speed.
 */
fun EnMediaController.refreshClipSpeed(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    fxMediaDatabase = mMediaDB
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index) {
        val aimaVideoClip = aimaVideoClipList[mediaClip.index]
        aimaVideoClip.setSpeed(mediaClip.videoPlaySpeed)
        aimaVideoClip.setChangePitch(mediaClip.isChangePitch)
        resetClipTime(aimaVideoClipList)
    }
}

fun EnMediaController.refreshClipAdjust(mMediaDB: MediaDatabase) {
    fxMediaDatabase = mMediaDB
    refreshClipAdjustData()
}

/**
 * mutex_init_data guards against re-entry. A call made while another refresh holds the flag is
 * logged and dropped rather than queued. Otherwise, adjust effects are rebuilt for each engine
 * clip that has a model clip at the same position, the listener is told, and the flag is cleared.
 */
fun EnMediaController.refreshClipAdjustData() {
    // Skip if another data refresh is already in progress
    if (mutex_init_data) {
        LogHelper.logTagged(EnVideoEditor.logCategory, TAG, "EnMediaController.initData return-1")
        return
    }
    mutex_init_data = true
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if (aimaVideoClipList != null) {
        var clip_index = 0
        for (item in aimaVideoClipList) {
            val mediaClip = fxMediaDatabase.getClip(clip_index++)
            if (mediaClip != null) {
                initAdjustEffect(this, item, mediaClip)
            }
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
    mutex_init_data = false
}

/**
 * Inserts the copy's file into the engine at the copy's index with its own trim range. It then
 * transfers the original's effects to it, rebuilds the theme for the current view ratio, and
 * recomputes all times from the refreshed list.
 */
fun EnMediaController.refreshClipCopy(mMediaDB: MediaDatabase, mediaClip: MediaClip, copyMediaClip: MediaClip) {
    fxMediaDatabase = mMediaDB
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && (aimaVideoClipList.size > mediaClip.index)) {
        val aimaVideoClip = aimaVideoTrack.insertClip(
            copyMediaClip.index, copyMediaClip.path, TimeUtil.getMsToUs(copyMediaClip.startTime), TimeUtil.getMsToUs(copyMediaClip.endTime)
        )
        if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
            aimaVideoClip.setMinDur(TimeUtil.getMsToUs(mediaClip.duration))
        }
        val aimaVideoClipList1 = aimaVideoTrack.getClips()
        initSingleClipEffect(this, aimaVideoClip, mediaClip, copyMediaClip)
        val effectVideoRatio = calculatorRatioToDouble(glViewWidth, glViewHeight)
        initThemeEffect(this, mMediaDB, mMediaDB.fxThemeU3DEntity, effectVideoRatio)
        resetClipTime(aimaVideoClipList1)
    }
}

/**
 * Reapplies the enhance effect to every aligned clip or only to mediaClip. fxMediaDatabase is not
 * assigned here, so the all case reads clips from the database most recently stored by another
 * refresh.
 */
fun EnMediaController.refreshClipEnhance(mediaClip: MediaClip, isAll: Boolean) {
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if (aimaVideoClipList != null) {
        if (isAll) {
            var clip_index = 0
            for (item in aimaVideoClipList) {
                val clip = fxMediaDatabase.getClip(clip_index++)
                if (clip != null) {
                    initEnhanceEffect(this, item, clip)
                }
            }
        } else if ((mediaClip.index >= 0) && (aimaVideoClipList.size > mediaClip.index)) {
            val aimaVideoClip = aimaVideoClipList[mediaClip.index]
            initEnhanceEffect(this, aimaVideoClip, mediaClip)
        }
    }
    iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
}

/**
 * Without isAll, only mediaClip's engine clip changes: videos get a new trim in/out and images a
 * new minimum duration. Either way, every clip's start, end, show time and mosaic times are then
 * recomputed in the same way as resetClipTime.
 */
fun EnMediaController.refreshClipTrim(mMediaDB: MediaDatabase, mediaClip: MediaClip, isAll: Boolean) {
    fxMediaDatabase = mMediaDB
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && (mediaClip.index >= 0) && (aimaVideoClipList.size > mediaClip.index)) {
        if (!isAll) {
            val aimaVideoClip = aimaVideoClipList[mediaClip.index]
            if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                aimaVideoClip.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
                aimaVideoClip.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
            } else {
                aimaVideoClip.setMinDur(TimeUtil.getMsToUs(mediaClip.duration))
            }
        }
        var clip_index = 0
        var clip_time: Long = 0
        for (item in aimaVideoClipList) {
            // In the isAll case the duration is pushed to every engine clip, whatever that clip's
            // type, whenever mediaClip is an image.
            if (isAll && mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                item.setMinDur(TimeUtil.getMsToUs(mediaClip.duration))
            }
            val clip = fxMediaDatabase.getClip(clip_index++)
            if (clip != null) {
                clip.setGVideoClipStartTime(TimeUtil.getUsToS(clip_time))
                clip_time = item.getTrackClipPoint(false)
                clip.setGVideoClipEndTime(TimeUtil.getUsToS(clip_time))
                clip.clipShowTime = TimeUtil.getUsToMs(item.getTrackClipPoint(true)).toInt()
                resetAIMosaicTime(clip, item)
            }
        }
        iMediaListener?.onEffectRefreshComplete(EffectOperateType.Update)
    }
}

/**
 * Removes the engine clip at the deleted clip's former index, then recomputes all times from the
 * refreshed engine list against the already-shortened model list.
 */
fun EnMediaController.refreshClipDelete(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    fxMediaDatabase = mMediaDB
    val aimaVideoTrack = aimaVideoTrack
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && aimaVideoClipList.size > mediaClip.index) {
        aimaVideoTrack.removeClip(mediaClip.index)
        val aimaVideoClipList1 = aimaVideoTrack.getClips()
        resetClipTime(aimaVideoClipList1)
    }
}

/**
 * Reverse keeps the same engine clip: only its source file and trim range are replaced, so effects
 * attached to it stay in place. Clip times are then recomputed, since the reversed file can have a
 * different length.
 */
fun EnMediaController.refreshClipReverse(mMediaDB: MediaDatabase, mediaClip: MediaClip) {
    fxMediaDatabase = mMediaDB
    val aimaVideoClipList = aimaVideoTrack?.getClips()
    if ((aimaVideoClipList != null) && mediaClip.index >= 0 && aimaVideoClipList.size > mediaClip.index) {
        val aimaVideoReverseClipItem: AimaClip = aimaVideoClipList[mediaClip.index]
        aimaVideoReverseClipItem.setFilePath(mediaClip.path)
        aimaVideoReverseClipItem.setTrimIn(TimeUtil.getMsToUs(mediaClip.startTime))
        aimaVideoReverseClipItem.setTrimOut(TimeUtil.getMsToUs(mediaClip.endTime))
        resetClipTime(aimaVideoClipList)
    }
}

/**
 * Loads the reversed file and copies its path, size, trim range, duration and dimensions onto the
 * existing clip. It returns that same clip object, or null when the file is rejected.
 */
fun MediaDatabase.initClipReverse(mediaClip: MediaClip, outPutPath: String): MediaClip? {
    val newClip = createClip(outPutPath)
    if (newClip != null) {
        mediaClip.path = newClip.path
        mediaClip.fileSize = newClip.fileSize
        mediaClip.startTime = newClip.startTime
        mediaClip.endTime = newClip.endTime
        mediaClip.duration = newClip.duration
        // Crop and matrix data are cleared only when the set of side lengths differs. Comparing
        // max and min means 1920x1080 against 1080x1920 counts as the same frame and keeps the
        // crop.
        if ((max(mediaClip.video_w_real, mediaClip.video_h_real) != max(newClip.video_w_real, newClip.video_h_real)) || (min(mediaClip.video_w_real, mediaClip.video_h_real) != min(newClip.video_w_real, newClip.video_h_real))) {
            mediaClip.adjustHeight = 0
            mediaClip.adjustWidth = 0
            mediaClip.topleftXLoc = 0
            mediaClip.topleftYLoc = 0
            mediaClip.lastMatrixValue = FloatArray(9)
        }
        mediaClip.video_w = newClip.video_w
        mediaClip.video_h = newClip.video_h
        mediaClip.video_w_real = newClip.video_w_real
        mediaClip.video_h_real = newClip.video_h_real
        mediaClip.video_rotate = newClip.video_rotate
        mediaClip.picWidth = 0
        mediaClip.picHeight = 0
        mediaClip.isVideoReverse = true
        return mediaClip
    }
    return null
}

/**
 * Builds a MediaClip from a file. Supported video formats are probed for size, rotation and
 * duration; any other file is treated as an image whose size and rotation come from GraphicUtil.
 * It returns null when the path is neither a file nor a supported format, or when the video's
 * pixel count is over the limit.
 */
fun MediaDatabase.createClip(path: String): MediaClip? {
    val newVideoClip = MediaClip()
    newVideoClip.path = path
    newVideoClip.fileSize = FileUtil.getFileSize(path)
    if (!FileUtil.isFile(path) && !MediaInfoUtil.isSupMediaFormat(path)) {
        return null
    }
    return if (MediaInfoUtil.isSupVideoFormat(path)) {
        newVideoClip.mediaType = VideoEditData.VIDEO_TYPE
        newVideoClip.mediaClipType = MediaType.Video
        val mediaInfoHelper: MediaInfoHelper = Tools.getMediaInfoHelper(newVideoClip.path)

        // 判断宽高乘积是否大于 12746752
        val resolution = mediaInfoHelper.width * mediaInfoHelper.height
        if (resolution > 12746752) {
            // 认为是无效视频
            mediaInfoHelper.release()
            // The probe helper is released on this early exit as well as on the normal path.
            return null
        }

        // video_w/video_h hold the displayed size, so they are swapped for a 90 or 270 degree
        // rotation, while the _real fields keep the stored size. Example: a 1920x1080 stream
        // rotated 90 gives video_w 1080 and video_h 1920.
        if (mediaInfoHelper.rotation % 180 == 0) {
            newVideoClip.video_w = mediaInfoHelper.width
            newVideoClip.video_h = mediaInfoHelper.height
        } else {
            newVideoClip.video_h = mediaInfoHelper.width
            newVideoClip.video_w = mediaInfoHelper.height
        }
        newVideoClip.video_w_real = mediaInfoHelper.width
        newVideoClip.video_h_real = mediaInfoHelper.height
        newVideoClip.video_rotate = mediaInfoHelper.rotation
        newVideoClip.duration = mediaInfoHelper.durationMs
        mediaInfoHelper.release()
        newVideoClip
    } else {
        newVideoClip.mediaType = VideoEditData.IMAGE_TYPE
        newVideoClip.mediaClipType = MediaType.Image
        // Images start with a fixed duration of 2 and startTime/endTime of 0. clipSplit and
        // refreshClipTrim rely on endTime 0 and the duration for image clips.
        newVideoClip.duration = 2
        val imageInfo: IntArray = GraphicUtil.getImageInfo(newVideoClip.path)
        newVideoClip.video_w_real = imageInfo[0]
        newVideoClip.video_h_real = imageInfo[1]
        newVideoClip.video_rotate = imageInfo[2]
        newVideoClip.startTime = 0
        newVideoClip.endTime = 0
        newVideoClip
    }
}

/**
 * Removes the clip from the model only, with no engine update and no last-clip check as in
 * clipDelete.
 */
fun MediaDatabase.deleteClip(mediaClip: MediaClip) {
    mMediaCollection.clipArray.remove(mediaClip)
    updateIndex()
}

/**
 * Returns null for any index below 0 or at or beyond the list size.
 */
fun MediaDatabase.getMediaClipByIndex(index: Int): MediaClip? {
    return if (index >= mMediaCollection.clipArray.size) {
        null
    } else if (index < 0) {
        null
    } else {
        mMediaCollection.clipArray[index]
    }
}

/**
 * curTimeLineTime is divided by 1000 to match the units produced by getUsToS for each clip's start
 * and end. A clip matches when start <= time < end, and the first match from the front wins.
 * Negative times, misses and exceptions all return null.
 */
fun MediaDatabase.getMediaClipByTime(curTimeLineTime: Int): MediaClip? {
    if (curTimeLineTime < 0) {
        return null
    }
    val curClipRenderTime = curTimeLineTime / 1000.toFloat()
    try {
        for (item in clipList) {
            if (curClipRenderTime >= item.getGVideoClipStartTime() && curClipRenderTime < item.getGVideoClipEndTime()) {
                return item
            }
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
    return null
}

/**
 * Same half-open range test as getMediaClipByTime, but the search runs from the last clip to the
 * first and returns a position. Negative times, misses and exceptions all return 0, which cannot
 * be told apart from a hit on the first clip.
 */
fun MediaDatabase.getMediaClipIndexByTime(curTimeLineTime: Int): Int {
    if (curTimeLineTime < 0) {
        return 0
    }
    val clipList = clipList
    val mediaClipNum = clipList.size
    val curClipRenderTime = curTimeLineTime / 1000.toFloat()
    var index = mediaClipNum - 1
    try {
        while (-1 < index) {
            val item = clipList[index]
            if (curClipRenderTime >= item.getGVideoClipStartTime() && curClipRenderTime < item.getGVideoClipEndTime()) {
                return index
            }
            index--
        }
    } catch (exception: Exception) {
        exception.printStackTrace()
    }
    return 0
}
