/*
 * Adds, removes, finds and updates hand-drawn stickers in the database's draw sticker list.
 * addDrawSticker chooses a time window that starts at the current render time and rejects windows
 * shorter than 500. getDrawSticker then builds the entity from the rectangle, relative to the GL
 * view size, appends it, and re-sorts the list by start time. Mirror changes, time changes and
 * refreshes are passed to the shared sticker functions with code 6. Lookups are by id, or by time
 * with the highest sort winning.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager

import android.graphics.Rect
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import java.util.Collections
import kotlin.reflect.AppStatics

/**
 * <p/>
 * MediaDatabase添加删除手绘贴纸
 */

//添加手绘贴纸（传入标识图片的路径，以及图片大小）
fun MediaDatabase.addDrawSticker(path: String, rect: Rect, mediaController: EnMediaController): FxStickerEntity? {
    val currentPlayTime = mediaController.getRenderTime().toLong()
    val endTime: Long
    // The local startTime holds the candidate end. For example, with a total of 4000 and a render
    // time of 3000, 5000 is capped to 4000, leaving a window of 1000. With a render time of 3800,
    // the window is only 200, so null is returned.
    endTime = if (2000L >= mediaTotalTime * 1000) {
        (mediaTotalTime * 1000).toLong()
    } else {
        val startTime = 2000L + currentPlayTime
        if (startTime > mediaTotalTime * 1000) {
            (mediaTotalTime * 1000).toLong()
        } else startTime
    }
    if (endTime - currentPlayTime < 500) {
        return null
    }
    return getDrawSticker(this, rect, path, currentPlayTime, endTime, getDrawStickerBorder(this, rect, mediaController), mediaController)
}

//获取一个手绘贴纸实例
private fun getDrawSticker(database: MediaDatabase, rect: Rect, path: String, gVideoStartTime: Long, gVideoEndTime: Long, border: IntArray, editor: EnMediaController): FxStickerEntity {
    // The border is always [0, 0, width, height], so these values equal the rectangle's size.
    val stickerWidth = (border[2] - border[0]).toFloat()
    val stickerHeight = (border[3] - border[1]).toFloat()

    val stickerEntity = FxStickerEntity()
    stickerEntity.uuid = database.serialUUID
    //1、资源类型
    stickerEntity.resId = 0
    stickerEntity.resName = "UserAddSticker"
    //2、贴纸id
    stickerEntity.id = stickerEntity.uuid
    //排列的顺序序号，循序递增
    stickerEntity.sort = stickerEntity.uuid
    stickerEntity.path = path
    //开始位置和结束位置
    stickerEntity.startTime = gVideoStartTime.toFloat() / 1000f
    stickerEntity.endTime = gVideoEndTime.toFloat() / 1000f
    stickerEntity.gVideoStartTime = gVideoStartTime
    stickerEntity.gVideoEndTime = gVideoEndTime
    //在视频中的XY左边，这里是预览框，根据比例而定
    stickerEntity.stickerPosX = rect.exactCenterX()
    stickerEntity.stickerPosY = rect.exactCenterY()
    //宽高，顺时针，在预览框中的宽高
    stickerEntity.stickerWidth = stickerWidth
    stickerEntity.stickerHeight = stickerHeight

    //在预览框的旋转中心点
    stickerEntity.positionX = rect.exactCenterX() / editor.glViewWidth
    stickerEntity.positionY = rect.exactCenterY() / editor.glViewHeight

    //预览框待的缩放比例
    stickerEntity.scale = AppStatics.stickerScale(editor.glViewHeight, stickerEntity.stickerHeight.toInt())

    //方向
    stickerEntity.rotate = 0f
    //border
    stickerEntity.border = border

    //贴纸编辑时的预览框大小
    stickerEntity.stickerModifyViewWidth = editor.glViewWidth.toFloat()
    stickerEntity.stickerModifyViewHeight = editor.glViewHeight.toFloat()

    stickerEntity.stickerType = "png"

    database.mMediaCollection.drawStickerList.add(stickerEntity)

    // The list is kept ordered by startTime, and Collections.sort is stable, so stickers with
    // equal start times keep the order in which they were added.
    Collections.sort(database.mMediaCollection.drawStickerList) { lhs, rhs -> lhs.startTime.compareTo(rhs.startTime) }

    return stickerEntity
}

//矩形的宽高，并返回
private fun getDrawStickerBorder(database: MediaDatabase, rect: Rect, editor: EnMediaController): IntArray {
    return intArrayOf(0, 0, rect.width(), rect.height())
}

//删除这个贴纸
fun MediaDatabase.deleteDrawSticker(fxStickerEntity: FxStickerEntity) {
    // The loop only confirms that an entry with the same id exists. remove then matches the given
    // object through equals, and the immediate break stops iteration over the changed list.
    for (entity in mMediaCollection.drawStickerList) {
        if (entity.id == fxStickerEntity.id) {
            mMediaCollection.drawStickerList.remove(fxStickerEntity)
            break
        }
    }
}

/**
 * 修改手绘的镜像效果值
 *
 * @param mediaController   EnMediaController
 * @param fxStickerEntity   当前选中的手绘贴纸对象
 */
fun MediaDatabase.updateDrawMirror(mediaController: EnMediaController, fxStickerEntity: FxStickerEntity) {
    // Code 6 is the same sticker code that updateDrawTime and refreshCurrentDrawSticker pass to
    // the shared helpers.
    this.updateFxStickerMirror(mediaController, fxStickerEntity, 6)
}

/**
 * 修改手绘的动画时间，在范围时间内
 *
 * @param startTime       贴纸的开始时间 ms
 * @param endTime         贴纸结束时间 ms
 * @param fxStickerEntity 当前选中的手绘贴纸对象
 */
fun MediaDatabase.updateDrawTime(mediaController: EnMediaController, fxStickerEntity: FxStickerEntity, startTime: Long, endTime: Long): Boolean {
    // The success flag comes directly from updateFxStickerTime.
    return this.updateFxStickerTime(mediaController, fxStickerEntity, startTime, endTime, 6)
}

//刷新当前手绘贴纸
fun EnMediaController.refreshCurrentDrawSticker(mMediaDB: MediaDatabase, fxStickerEntity: FxStickerEntity, effectOperateType: EffectOperateType) {
    // The database is set on the controller before the refresh, which runs on the controller.
    fxMediaDatabase = mMediaDB
    this.refreshStickerData(6, effectOperateType, fxStickerEntity)
}

//通过id查找这个贴纸
fun MediaDatabase.getDrawStickerById(id: Int): FxStickerEntity? {
    // The first sticker with a matching id is returned, or null when none matches.
    for (stickerEntity in drawStickerList) {
        if (stickerEntity.id == id) {
            return stickerEntity
        }
    }
    return null
}

/**
 * 通过时间查找贴纸
 */
fun MediaDatabase.getDrawStickerByTime(time: Int): FxStickerEntity? {
    var fxStickerEntity: FxStickerEntity? = null
    // The time is divided by 1000 to match startTime and endTime. The range is half-open, and when
    // stickers overlap the highest sort wins: at 2500, a sticker spanning [1,3) with sort 7 beats
    // one spanning [2,4) with sort 5.
    val timeF = time.toFloat() / 1000f
    for (stickerEntity in drawStickerList) {
        if (timeF >= stickerEntity.startTime && timeF < stickerEntity.endTime) {
            if (fxStickerEntity == null || stickerEntity.sort > fxStickerEntity.sort) {
                fxStickerEntity = stickerEntity
            }
        }
    }
    return fxStickerEntity
}
