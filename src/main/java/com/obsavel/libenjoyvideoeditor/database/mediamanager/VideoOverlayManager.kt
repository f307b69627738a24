/*
 * Extension functions that manage video overlays kept as FxStickerEntity items in
 * videoStickerList. addVideoSticker probes the source for size and length and clamps its timeline
 * span to the project. It then hands off to getVideoSticker, which builds a centred entity and
 * keeps the list sorted by start time. Lookups find overlays by id or by the time they cover, the
 * update functions move or retrim an existing one, and refreshCurrentVideoSticker pushes a change
 * to the controller. Times are stored twice: milliseconds in gVideoStartTime and gVideoEndTime,
 * seconds in startTime and endTime.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil

import java.util.Collections

import kotlin.reflect.AppStatics

/**
 * startTime and endTime are trim points within the source in milliseconds; the overlay starts at
 * the controller's current renderTime, and null is returned when the usable span is under 500 ms.
 */
fun MediaDatabase.addVideoSticker(
    path: String,
    startTime: Int,
    endTime: Int,
    mediaController: EnMediaController,
): FxStickerEntity? {
    val mMediaInfoHelper = Tools.getMediaInfoHelper(path)
    var wh_raio = 1.0f
    var video_width = 0
    var video_height = 0
    // For rotations of 90 or 270 the stored width and height are swapped, so a 1920x1080 source at
    // 90 gives 1080x1920 and a ratio of 0.5625.
    if (mMediaInfoHelper.rotation % 180 == 0) {
        video_width = mMediaInfoHelper.width
        video_height = mMediaInfoHelper.height
    } else {
        video_width = mMediaInfoHelper.height
        video_height = mMediaInfoHelper.width
    }
    wh_raio = video_width * 1f / video_height
    // Overlay height is 250 px, or two thirds of the view when the view is 250 px tall or less.
    var min_v_height = 250
    if (min_v_height >= mediaController.glViewHeight) {
        min_v_height = mediaController.glViewHeight * 2 / 3
    }
    // Bounds as left, top, right, bottom; width follows the ratio at a fixed height of 250, so a
    // ratio of 0.5625 gives 140.
    var out_v_w_h = intArrayOf(
        0, 0,
        (250 * wh_raio).toInt(),
        min_v_height
    )
    val videoDuration = mMediaInfoHelper.durationMs
    // The helper is released once size and duration have been read.
    mMediaInfoHelper.release()
    // A zero, negative or too large end trim falls back to the full source length.
    var vEndTime = if (endTime <= 0
        || endTime > videoDuration.toInt()
    ) videoDuration.toInt() else endTime
    val gVideoStartTime = mediaController.renderTime
    // End is renderTime plus trimmed length, capped at mediaTotalTime in ms; e.g. renderTime 8000,
    // trim 1000..6000 and a 10 s total give 13000, capped to 10000.
    var gVideoEndTime =
        (vEndTime - startTime + gVideoStartTime)
    if (gVideoEndTime > mediaTotalTime * 1000) {
        gVideoEndTime = (mediaTotalTime * 1000).toInt()
    }
    if (gVideoEndTime - gVideoStartTime < 500.0f) {
        return null
    }
    return getVideoSticker(
        path, gVideoStartTime.toLong(), gVideoEndTime.toLong(),
        startTime, vEndTime, videoDuration, out_v_w_h, mediaController
    )
}

fun MediaDatabase.deleteVideoSticker(fxStickerEntity: FxStickerEntity) {
    // Matches on id through component1(), removes the entity passed in and deletes its
    // originalPath file; the break ends the loop right after the list changes.
    for (videoEntity in mMediaCollection.videoStickerList) {
        if (videoEntity.component1() == fxStickerEntity.id) {
            mMediaCollection.videoStickerList.remove(fxStickerEntity)
            FileUtil.deleteGeneralFile(fxStickerEntity.originalPath)
            break
        }
    }
}

/**
 * The same serialUUID value becomes uuid, id and sort, and originalPath starts empty, so the first
 * retrim in updateVideoTrimTime has no file to delete.
 */
private fun MediaDatabase.getVideoSticker(
    path: String, gVideoStartTime: Long, gVideoEndTime: Long,
    trimStartTime: Int, trimEndTime: Int, videoDuration: Long,
    border: IntArray, enMediaController: EnMediaController,
): FxStickerEntity {
    val stickerWidth = border[2] - border[0]
    val stickerHeight = border[3] - border[1]
    val fxStickerEntity = FxStickerEntity()
    val serialUUID = this.serialUUID
    fxStickerEntity.uuid = serialUUID
    fxStickerEntity.id = serialUUID
    fxStickerEntity.sort = serialUUID
    fxStickerEntity.path = path
    fxStickerEntity.originalPath = ""
    fxStickerEntity.startTime = gVideoStartTime / 1000f
    fxStickerEntity.endTime = gVideoEndTime / 1000f
    fxStickerEntity.duration = videoDuration
    fxStickerEntity.gVideoStartTime = gVideoStartTime
    fxStickerEntity.gVideoEndTime = gVideoEndTime
    fxStickerEntity.trimStartTime = trimStartTime / 1000f
    fxStickerEntity.trimEndTime = trimEndTime / 1000f
    // Placed at the view centre, so the normalized position is 0.5, 0.5.
    fxStickerEntity.stickerPosX = enMediaController.glViewWidth / 2f
    fxStickerEntity.stickerPosY = enMediaController.glViewHeight / 2f
    fxStickerEntity.stickerWidth = stickerWidth.toFloat()
    fxStickerEntity.stickerHeight = stickerHeight.toFloat()
    fxStickerEntity.positionX =
        fxStickerEntity.stickerPosX / enMediaController.glViewWidth
    fxStickerEntity.positionY =
        enMediaController.glViewHeight / 2f / enMediaController.glViewHeight
    // Scale is derived by AppStatics.stickerScale from the view height and the overlay height.
    fxStickerEntity.scale = AppStatics.stickerScale(
        enMediaController.glViewHeight, fxStickerEntity.stickerHeight.toInt()
    )
    fxStickerEntity.rotate = 0f
    fxStickerEntity.border = border
    fxStickerEntity.stickerModifyViewWidth = enMediaController.glViewWidth.toFloat()
    fxStickerEntity.stickerModifyViewHeight = enMediaController.glViewHeight.toFloat()
    fxStickerEntity.stickerType = "video"
    mMediaCollection.videoStickerList.add(fxStickerEntity)
    // The list is re-sorted by start time after every insert.
    Collections.sort(
        mMediaCollection.videoStickerList
    ) { fxStickerEntity1, fxStickerEntity2 ->
        fxStickerEntity1.startTime.compareTo(
            fxStickerEntity2.startTime
        )
    }
    return fxStickerEntity
}

fun MediaDatabase.getVideoStickerById(stickerId: Int): FxStickerEntity? {
    for (fxStickerEntity in videoStickerList) {
        if (fxStickerEntity.id == stickerId) {
            return fxStickerEntity
        }
    }
    return null
}

/**
 * Among overlays whose half-open [startTime, endTime) range holds the time, the one with the
 * largest sort wins; the time is in ms, so 2500 checks 2.5 s.
 */
fun MediaDatabase.getVideoStickerByTime(time: Int): FxStickerEntity? {
    val curtime = time / 1000f
    var retFxStickerEntity: FxStickerEntity? = null
    for (fxStickerEntity in videoStickerList) {
        if (curtime >= fxStickerEntity.startTime
            && curtime < fxStickerEntity.endTime
        ) {
            if (null == retFxStickerEntity) {
                retFxStickerEntity = fxStickerEntity
            } else if (fxStickerEntity.sort > retFxStickerEntity.sort) {
                retFxStickerEntity = fxStickerEntity
            }
        }
    }
    return retFxStickerEntity
}

fun EnMediaController.refreshCurrentVideoSticker(
    mMediaDB: MediaDatabase,
    fxStickerEntity: FxStickerEntity,
    effectOperateType: EffectOperateType,
) {
    // The database is handed to the controller before the refresh runs.
    setFxMediaDatabase(mMediaDB)
    refreshStickerData(
        19, effectOperateType, fxStickerEntity
    )
}

fun MediaDatabase.updateVideoTime(
    mediaController: EnMediaController,
    fxStickerEntity: FxStickerEntity,
    startTime: Long,
    endTime: Long,
): Boolean {
    // Uses the same type code 19 that refreshCurrentVideoSticker passes.
    return updateFxStickerTime(
        mediaController,
        fxStickerEntity,
        startTime, endTime, 19
    )
}

fun MediaDatabase.updateVideoTrimTime(
    fxStickerEntity: FxStickerEntity, path: String,
    trimStartTime: Int, trimEndTime: Int,
) {
    val duration = trimEndTime - trimStartTime
    // A changed path replaces the source: duration becomes the trimmed length, and any previous
    // originalPath file is deleted before originalPath takes the new path.
    if (fxStickerEntity.path != path) {
        fxStickerEntity.path = path
        fxStickerEntity.duration = duration.toLong()
        if (fxStickerEntity.originalPath != null
            && fxStickerEntity.originalPath != ""
        ) {
            FileUtil.deleteGeneralFile(fxStickerEntity.originalPath)
            fxStickerEntity.originalPath = path
        } else {
            fxStickerEntity.originalPath = path
        }
    }
    // The start stays fixed and the end moves to start plus trimmed length; e.g. start 4000 ms
    // with trim 1000..3500 gives an end of 6500 ms, or 6.5 s.
    fxStickerEntity.gVideoEndTime = fxStickerEntity.gVideoStartTime + duration
    fxStickerEntity.endTime = fxStickerEntity.startTime + duration / 1000f
    fxStickerEntity.trimStartTime = trimStartTime / 1000f
    fxStickerEntity.trimEndTime = trimEndTime / 1000f
}
