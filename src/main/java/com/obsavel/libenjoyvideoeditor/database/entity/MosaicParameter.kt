/*
 * Serializable data holder for a mosaic box: its size, top-left corner, view size, a nine-value
 * matrix, time bounds and a list of move-drag entries. getMoveDragEntity picks the entry for a
 * time, and the center setters keep the top-left corner in step with the center.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable
import java.util.ArrayList

data class MosaicParameter(
    var uuid: Int = 1,
    @JvmField var id: Int = 0,
    @JvmField var mosaicWidth: Float = 500F,
    @JvmField var mosaicHeight: Float = 250F,
    @JvmField var mosaicOriginWidth: Float = 500F,
    @JvmField var mosaicOriginHeight: Float = 250F,
    @JvmField var mosaicTopleftX: Float = 500F,
    @JvmField var mosaicTopleftY: Float = 12F,
    @JvmField internal var viewWidth: Float = 607F,
    @JvmField internal var viewHeight: Float = 1080F,
    @JvmField var matrix_value: FloatArray = FloatArray(9),

    // 移动的轨迹排列
    @JvmField var moveDragList: ArrayList<FxMoveDragEntity> = ArrayList<FxMoveDragEntity>(),
    @JvmField internal var mosaicModifyViewWidth: Float = 0F, // 修改马赛克框显示动态宽度
    @JvmField internal var mosaicModifyViewHeight: Float = 0F, // 修改马赛克框显示动态高度
    @JvmField var startTime: Float = 0F,
    @JvmField var endTime: Float = 0F,
    @JvmField var effectMode: Int = 0,
    @JvmField var offset_x: Float = 0F,
    @JvmField var offset_y: Float = 0F,
    var border: IntArray? = null,
    var isAiEffect: Boolean = false,
    @JvmField var gVideoStartTime: Long = 0,
    @JvmField var gVideoEndTime: Long = 0
) : Serializable {
    /**
     * Each entry is treated as covering from the previous entry's endTime up to its own. An empty
     * list skips both checks and the loop, so the result is null.
     */
    fun getMoveDragEntity(ps: Float): FxMoveDragEntity? {
        val len = moveDragList.size
        var entity: FxMoveDragEntity
        var startTimeMove = 0f
        if (len > 0) {
            entity = moveDragList[0]
            startTimeMove = entity.startTime
            // Times before the first entry clamp to it.
            if (ps <= startTimeMove) {
                return entity
            }
            val state = len - 1
            entity = moveDragList[state]
            val endTime = entity.endTime
            // Times at or past the last endTime clamp to the last entry.
            if (ps >= endTime) {
                return entity
            }
        }
        for (i in 0 until len) {
            val moveDragEntity = moveDragList[i]
            val endTime = moveDragEntity.endTime
            // Gaps between entries go to the next entry. With entries (0,2) and (3,5), ps 2.5
            // fails the first entry, startTimeMove becomes 2, and the second entry is returned.
            if (ps >= startTimeMove && ps < endTime) {
                return moveDragEntity
            }
            startTimeMove = endTime
        }
        return null
    }

    /**
     * 设置中心点
     */
    fun setMosaicCenterX(offset_x: Float) {
        this.offset_x = offset_x
        // This uses the current mosaicWidth, so set the width first. Center 600 with width 500
        // gives a top-left X of 350.
        mosaicTopleftX = offset_x - mosaicWidth / 2
    }

    fun setMosaicCenterY(offset_y: Float) {
        this.offset_y = offset_y
        // This uses the current mosaicHeight in the same way.
        mosaicTopleftY = offset_y - mosaicHeight / 2
    }
}
