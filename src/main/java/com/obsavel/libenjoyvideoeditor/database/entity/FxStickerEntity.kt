/*
 * Holds one sticker overlay's source reference, timing, on-screen geometry, nine-value transform
 * array, playback settings and a list of move/drag segments, on top of BaseEntity. Equality and
 * hashing are written by hand so that the matrix_value and border arrays are compared by content
 * rather than by identity. Only constructor properties take part, so BaseEntity state and the two
 * timeline fields declared in the body are ignored. getMoveDragEntity looks up the move/drag
 * segment that applies at a given time.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * The generated copy() passes the same matrix_value array, border array and moveDragList to the
 * new instance, so changing their contents through one object also changes the other.
 */
data class FxStickerEntity(
    var uuid: Int = 1,
    @JvmField var id: Int = 0,
    @JvmField internal var sort: Int = 0,
    @JvmField var path: String? = null,
    internal var originalPath: String? = null,
    @JvmField var resId: Int = 0,
    @JvmField var resName: String? = null,
    @JvmField var startTime: Float = 0f,
    @JvmField var endTime: Float = 0f,
    @JvmField internal var stickerType: String? = null,
    @JvmField var stickerPosX: Float = 0f,
    @JvmField var stickerPosY: Float = 0f,
    @JvmField var stickerWidth: Float = 0f,
    @JvmField var stickerHeight: Float = 0f,
    @JvmField var rotate: Float = 0f,
    var positionX: Float = -2f,
    var positionY: Float = -2f,
    var scale: Float = 0f,
    @JvmField var rotate_init: Float = 0f,
    @JvmField var stickerModifyViewWidth: Float = 0f,
    @JvmField var stickerModifyViewHeight: Float = 0f,
    @JvmField var matrix_value: FloatArray = FloatArray(9),
    var border: IntArray? = null,
    @JvmField var moveDragList: ArrayList<FxMoveDragEntity> = arrayListOf(),
    @JvmField var mirrorType: Int = 0,
    @JvmField var volume: Float = 1f,
    @JvmField var markAlpha: Int = 100,
    @JvmField internal var trimStartTime: Float = 0f,
    @JvmField internal var trimEndTime: Float = 0f,
    @JvmField internal var duration: Long = 0,
    /**
     * 在进行效果设置时，
     * 记录当前效果的范围时间，
     * 包括贴图的停留时间
     */
    @JvmField var fxStartTime: Float = 0f,
    @JvmField var fxEndTime: Float = 0f,
) : BaseEntity() {
    /** Where the sticker shows on the project timeline, in ms (startTime/endTime are seconds). */
    @JvmField var gVideoStartTime: Long = 0L
    /**
     * Both timeline fields are declared outside the constructor, so they play no part in equals,
     * hashCode, copy or the generated toString.
     */
    @JvmField var gVideoEndTime: Long = 0L



    /**
     * Checks identity first, then the type, then every constructor property in declaration order,
     * stopping at the first mismatch; super.equals is never consulted.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FxStickerEntity) return false

        if (uuid != other.uuid) return false
        if (id != other.id) return false
        if (sort != other.sort) return false
        if (path != other.path) return false
        if (originalPath != other.originalPath) return false
        if (resId != other.resId) return false
        if (resName != other.resName) return false
        if (!startTime.equals(other.startTime)) return false
        if (!endTime.equals(other.endTime)) return false
        if (stickerType != other.stickerType) return false
        if (!stickerPosX.equals(other.stickerPosX)) return false
        if (!stickerPosY.equals(other.stickerPosY)) return false
        if (!stickerWidth.equals(other.stickerWidth)) return false
        if (!stickerHeight.equals(other.stickerHeight)) return false
        if (!rotate.equals(other.rotate)) return false
        if (!positionX.equals(other.positionX)) return false
        if (!positionY.equals(other.positionY)) return false
        if (!scale.equals(other.scale)) return false
        if (!rotate_init.equals(other.rotate_init)) return false
        if (!stickerModifyViewWidth.equals(other.stickerModifyViewWidth)) return false
        if (!stickerModifyViewHeight.equals(other.stickerModifyViewHeight)) return false
        // arrays are compared by content
        if (!matrix_value.contentEquals(other.matrix_value)) return false
        // Like matrix_value, border matches when both arrays hold the same contents, or
        // when both are null.
        if (!border.contentEquals(other.border)) return false
        // List equality compares elements pairwise in order, so the same segments in a different
        // order make the two entities unequal.
        if (moveDragList != other.moveDragList) return false
        if (mirrorType != other.mirrorType) return false
        if (!volume.equals(other.volume)) return false
        if (markAlpha != other.markAlpha) return false
        if (!trimStartTime.equals(other.trimStartTime)) return false
        if (!trimEndTime.equals(other.trimEndTime)) return false
        if (duration != other.duration) return false
        if (!fxStartTime.equals(other.fxStartTime)) return false
        if (!fxEndTime.equals(other.fxEndTime)) return false

        return true
    }

    /**
     * Hashes array contents. That stays consistent with equals, because arrays with equal
     * contents always have equal content hashes.
     */
    override fun hashCode(): Int {
        // An Int's hash is its own value, which is why the other Int fields below are added
        // directly; the multiplier 31 and the field order follow equals.
        var result = uuid.hashCode()
        result = 31 * result + id
        result = 31 * result + sort
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (originalPath?.hashCode() ?: 0)
        result = 31 * result + resId
        result = 31 * result + (resName?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + (stickerType?.hashCode() ?: 0)
        result = 31 * result + stickerPosX.hashCode()
        result = 31 * result + stickerPosY.hashCode()
        result = 31 * result + stickerWidth.hashCode()
        result = 31 * result + stickerHeight.hashCode()
        result = 31 * result + rotate.hashCode()
        result = 31 * result + positionX.hashCode()
        result = 31 * result + positionY.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + rotate_init.hashCode()
        result = 31 * result + stickerModifyViewWidth.hashCode()
        result = 31 * result + stickerModifyViewHeight.hashCode()
        result = 31 * result + matrix_value.contentHashCode()
        // A null border contributes 0, in line with equals treating two null borders as equal.
        result = 31 * result + (border?.contentHashCode() ?: 0)
        result = 31 * result + moveDragList.hashCode()
        result = 31 * result + mirrorType
        result = 31 * result + volume.hashCode()
        result = 31 * result + markAlpha
        result = 31 * result + trimStartTime.hashCode()
        result = 31 * result + trimEndTime.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + fxStartTime.hashCode()
        result = 31 * result + fxEndTime.hashCode()
        return result
    }

    /**
     * Returns null only when moveDragList is empty; otherwise it clamps to the first or last
     * segment, or returns the segment whose range contains the time.
     */
    fun getMoveDragEntity(time: Float): FxMoveDragEntity? {
        if (moveDragList.isNotEmpty()) {
            val baseMoveDrag = moveDragList[0]
            var startTime = baseMoveDrag.startTime
            // Any time at or before the first segment's start resolves to the first segment.
            if (time <= startTime) {
                return baseMoveDrag
            }
            val baseMoveDrag2 = moveDragList[moveDragList.size - 1]
            // Any time at or after the last segment's end resolves to the last segment.
            if (time >= baseMoveDrag2.endTime) {
                return baseMoveDrag2
            }
            // The first segment's range runs from its own startTime to its endTime. Each later
            // segment's range starts where the previous segment ended and is end-exclusive. For
            // example, with segments 0 to 2 and 3 to 5, time 2.5 misses the first segment, because
            // 2.5 >= 2, and startTime becomes 2. The second segment then matches, because 2 <= 2.5
            // < 5. A gap between segments therefore resolves to the segment that follows it.
            for (moveDrag in moveDragList) {
                if (time < startTime || time >= moveDrag.endTime) {
                    // After a miss, the next segment's lower bound becomes this segment's end
                    // rather than the next segment's own startTime.
                    startTime = moveDrag.endTime
                } else {
                    return moveDrag
                }
            }
        }
        return null
    }
}
