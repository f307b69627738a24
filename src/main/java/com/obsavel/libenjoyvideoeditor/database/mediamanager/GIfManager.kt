/*
 * Creates GIF sticker entries in a MediaDatabase and finds, times, mirrors or removes them.
 * addGifSticker measures the GIF, places it at the controller's render time clipped to the
 * project's end, then sizes it through getGifStickerBorder and stores it through getGifSticker,
 * which keeps gifStickerList ordered by start time. Time edits, mirroring and refresh go to the
 * shared sticker routines with the code 13. startTime and endTime hold seconds, while
 * gVideoStartTime and gVideoEndTime hold the same span in milliseconds.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.companion.Tools
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.obsavel.libenjoyvideoeditor.util.FileUtil
import com.obsavel.libenjoyvideoeditor.util.GraphicUtil
import java.util.Collections
import java.util.Comparator
import kotlin.reflect.AppStatics

/**
 * Returns null for any path whose extension is not gif, in any case, and when less than 500 ms
 * would remain before the project's end.
 */
fun MediaDatabase.addGifSticker(path: String, mediaController: EnMediaController): FxStickerEntity? {
    if (FileUtil.getExtensionName(path).lowercase() != "gif") {
        return null
    }
    val mediaInfo = Tools.getMediaInfoHelper(path)
    var duration = mediaInfo.durationMs
    if (duration > 0) {
        if (duration < 1000) {
            val clipDuration = duration
            // Short GIFs are repeated at least once and until they last 500 ms
            do {
                // For a 200 ms GIF this gives 400, then 600 ms.
                duration += clipDuration
            } while (duration < 500)
        }
    } else {
        // A zero or negative duration falls back to a 2 s sticker.
        duration = 2000
    }
    mediaInfo.release()

    val gVideoStartTime = mediaController.renderTime
    // mediaTotalTime is scaled to milliseconds. For example, render time 9000 ms, duration 2000 ms
    // and a 10 s project give an end of 10000 ms.
    val gVideoEndTime = if (duration.toFloat() >= mediaTotalTime * 1000) {
        (mediaTotalTime * 1000).toLong()
    } else {
        if (gVideoStartTime + duration > mediaTotalTime * 1000) {
            (mediaTotalTime * 1000).toLong()
        } else {
            (gVideoStartTime + duration)
        }
    }

    // At render time 9800 ms in a 10 s project only 200 ms would remain, so nothing is added.
    if (gVideoEndTime - gVideoStartTime < 500f) {
        return null
    }
    return getGifSticker(
        path, gVideoStartTime.toLong(), gVideoEndTime,
        getGifStickerBorder(path, mediaController),
        mediaController
    )
}

fun MediaDatabase.getGifStickerByTime(time: Int): FxStickerEntity? {
    var fxStickerEntity: FxStickerEntity? = null
    // time is in milliseconds and is compared in seconds, with the start inclusive and the end
    // exclusive; among overlapping stickers the one with the largest sort wins.
    gifStickerList.forEach { gif ->
        if (time / 1000.0f >= gif.startTime && time / 1000.0f < gif.endTime) {
            if (null == fxStickerEntity) {
                fxStickerEntity = gif
            } else {
                if (gif.sort > fxStickerEntity!!.sort) {
                    fxStickerEntity = gif
                }
            }
        }
    }
    return fxStickerEntity
}

fun MediaDatabase.getGifStickerById(id: Int): FxStickerEntity? {
    gifStickerList.forEach { gif ->
        if (gif.id == id) {
            return gif
        }
    }
    return null
}

fun MediaDatabase.updateGifTime(
        mediaController: EnMediaController,
        fxStickerEntity: FxStickerEntity,
        startTime: Long,
        endTime: Long
): Boolean {
    return updateFxStickerTime(mediaController, fxStickerEntity, startTime, endTime, 13)
}

fun MediaDatabase.deleteGifSticker(fxStickerEntity: FxStickerEntity) {
    mMediaCollection.gifStickerList.forEach { fx ->
        if (fx.id == fxStickerEntity.id) {
            mMediaCollection.gifStickerList.remove(fxStickerEntity)
            return
        }
    }
}

fun EnMediaController.refreshCurrentGifSticker(
        mMediaDB: MediaDatabase,
        fxStickerEntity: FxStickerEntity,
        effectOperateType: EffectOperateType
) {
    setFxMediaDatabase(mMediaDB)
    refreshStickerData(13, effectOperateType, fxStickerEntity)
}

fun MediaDatabase.updateGifMirror(
        mediaController: EnMediaController,
        fxStickerEntity: FxStickerEntity
) {
    updateFxStickerMirror(mediaController, fxStickerEntity, 13)
}

/**
 * The first two entries are the origin, so the last two are the width and height. The width is 128
 * scaled by image width over 200, never below 1, and by glViewWidth over 720, and the height keeps
 * the aspect ratio. A 400 by 300 GIF on a 1080-wide view gives 128 × 2 × 1080 / 720 = 384 by 288.
 */
private fun MediaDatabase.getGifStickerBorder(
        path: String,
        mEnMediaController: EnMediaController
): IntArray {
    val border = IntArray(4)
    border[0] = 0
    border[1] = 0
    val wh = GraphicUtil.getImageInfo(path)
    var showScale = wh[0] / 200f
    if (showScale < 1.0) {
        showScale = 1f
    }
    val lvRatio = 1f * wh[1] / wh[0]
    border[2] = (1f * 128 * showScale * mEnMediaController.glViewWidth / 720).toInt()
    border[3] = (border[2] * lvRatio).toInt()
    return border
}

private fun MediaDatabase.getGifSticker(
        path: String,
        gVideoStartTime: Long,
        gVideoEndTime: Long,
        border: IntArray,
        mEnMediaController: EnMediaController
): FxStickerEntity {
    val width = border[2] - border[0]
    val height = border[3] - border[1]
    val gif = FxStickerEntity()
    // id and sort take the same serialUUID value, which getGifStickerByTime uses to rank
    // overlapping stickers.
    gif.uuid = serialUUID
    gif.id = gif.uuid
    gif.sort = gif.uuid
    gif.path = path
    gif.startTime = gVideoStartTime / 1000f
    gif.endTime = gVideoEndTime / 1000f
    gif.gVideoStartTime = gVideoStartTime
    gif.gVideoEndTime = gVideoEndTime
    // The sticker starts centred in the view, so positionX and positionY are both 0.5.
    gif.stickerPosX = mEnMediaController.glViewWidth / 2f
    gif.stickerPosY = mEnMediaController.glViewHeight / 2f
    gif.stickerWidth = width.toFloat()
    gif.stickerHeight = height.toFloat()
    gif.positionX = gif.stickerPosX / mEnMediaController.glViewWidth
    gif.positionY = (mEnMediaController.glViewHeight / 2f) / mEnMediaController.glViewHeight
    gif.scale = AppStatics.stickerScale(mEnMediaController.glViewHeight, gif.stickerHeight.toInt())
    gif.rotate = 0f
    gif.border = border
    gif.stickerModifyViewWidth = mEnMediaController.glViewWidth.toFloat()
    gif.stickerModifyViewHeight = mEnMediaController.glViewHeight.toFloat()
    gif.stickerType = "gif"
    mMediaCollection.gifStickerList.add(gif)
    // Re-sorting after each insert keeps gifStickerList ordered by startTime.
    Collections.sort(mMediaCollection.gifStickerList, object : Comparator<FxStickerEntity> {
        override fun compare(n1: FxStickerEntity, n2: FxStickerEntity): Int {
            return (n1.startTime).compareTo(n2.startTime);
        }
    });
    return gif
}
