/*
 * Keeps at most one watermark sticker: adding one clears the list first. The sticker is built from
 * an image id and a border size, placed near the bottom-right corner of the sticker view and shown
 * for the whole video.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity

import kotlin.reflect.AppStatics

fun MediaDatabase.addWaterMark(imageId: Int, border: IntArray, padding: Int, stickerViewWidth: Int, stickerViewHeight: Int) {
    mMediaCollection.waterMarkStickerList.clear()
    // border[2] and border[3] are read as the sticker's width and height, so border needs at least
    // four entries.
    var viewW = border[2].toFloat()
    var viewH = border[3].toFloat()
    // For example, a 1080x1920 view with a 200x100 sticker and padding 20 puts the centre at 960,
    // 1850, giving positionX 960/1080 ≈ 0.89.
    var stkVisX = stickerViewWidth - viewW / 2f - padding//视频宽度 - viewView的中心x轴位置
    var stkVisY = stickerViewHeight - viewH / 2f - padding//视频高度 - viewView的中心Y轴位置
    val fxStickerEntity = FxStickerEntity()
    fxStickerEntity.uuid = serialUUID
    fxStickerEntity.id = 0
    fxStickerEntity.path = ""
    fxStickerEntity.resId = imageId
    fxStickerEntity.resName = "watermark"
    fxStickerEntity.startTime = 0f
    fxStickerEntity.endTime = mediaTotalTime
    fxStickerEntity.stickerPosX = stkVisX
    fxStickerEntity.stickerPosY = stkVisY
    fxStickerEntity.stickerWidth = viewW
    fxStickerEntity.stickerHeight = viewH
    fxStickerEntity.positionX = stkVisX / stickerViewWidth //x轴比例位置
    fxStickerEntity.positionY = stkVisY / stickerViewHeight //y轴比例位置
    fxStickerEntity.scale = AppStatics.stickerScale(
        stickerViewHeight, fxStickerEntity.stickerHeight.toInt()
    )
    fxStickerEntity.border = border
    fxStickerEntity.stickerModifyViewWidth = stickerViewWidth.toFloat()
    fxStickerEntity.stickerModifyViewHeight = stickerViewHeight.toFloat()
    mMediaCollection.waterMarkStickerList.add(fxStickerEntity)
}

fun MediaDatabase.deleteWaterMark() {
    mMediaCollection.waterMarkStickerList.clear()
}
