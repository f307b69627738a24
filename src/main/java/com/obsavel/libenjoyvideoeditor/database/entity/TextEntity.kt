/*
 * Holds one text or subtitle overlay of the editor as a single mutable record. It covers the
 * wording and timing, font and colour styling, placement and rotation, subtitle-template sizes,
 * gradient colours, child texts and a list of timed drag positions. getMoveDragEntity picks the
 * drag entry that applies at a given time. equals and hashCode are written by hand so arrays count
 * by content, and the two must keep hashing and comparing the same set of fields. gVideoStartTime
 * and gVideoEndTime live in the class body, so neither the data-class copy nor these two methods
 * take them into account.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import android.graphics.Color
import androidx.annotation.Keep

@Keep
data class TextEntity(
    var uuid: Int = 1,
    @JvmField var id: Int = 0,
    @JvmField var sort: Int = 0,
    @JvmField var TextId: Int = 0,

    @JvmField var isCoverText: Boolean = false,
    @JvmField var isMarkText: Boolean = false,

    @JvmField var title: String = "",

    var adaptedTitle: String = "",
    @JvmField var startTime: Float = 0f,
    @JvmField var endTime: Float = 0f,

    @JvmField var spacing: Float = 0f, //当前字间距
    @JvmField var size: Float = 0f, //默认字号大小

    var adaptedSize: Float = 0f, // 动态调整 字号大小(为了UI显示，根据图片文字大小自适应大小)

    @JvmField var color: Int = Color.WHITE, //文字颜色 ARGB
    @JvmField var color_process: Int = 0, //操作文字颜色后保存该颜色值,防止改变
    @JvmField var outline_width: Int = 9, //文字描边宽度
    @JvmField var outline_color: Int = Color.BLACK, //文字描边颜色 ARGB
    @JvmField var text_width: Int = 0, //文字宽度
    @JvmField var text_height: Int = 0, //文字高度
    @JvmField var font_type: String = "0", //文本字体类名
    @JvmField var fontPath: String? = null, //文本字体文件路径


    @JvmField var scale_sx: Float = 1f, //当前操作的X方向该缩放了几倍
    @JvmField var scale_sy: Float = 1f, //当前操作的Y方向该缩放了几倍
    @JvmField var offset_x: Float = 0f, //当前操作的x偏移量
    @JvmField var offset_y: Float = 0f, //当前操作的Y偏移量
    var positionX: Float = -2f, //文字中心点x
    var positionY: Float = -2f, //文字中心点y

    @JvmField internal var change_x: Float = 0f, //拖动时x坐标
    @JvmField internal var change_y: Float = 0f, //拖动时y坐标


    @JvmField internal var rotate: Float = 0f, //当前操作的相对原图该被旋转的角度

    @JvmField var rotate_rest: Float = 0f, // 初始进入编辑界面时的旋转角度 -- 用于水印，字幕还原
    @JvmField var rotate_init: Float = 0f, //该时间戳点文字编辑时需旋转的角度
    @JvmField internal var rotate_degrees: Float = 0f, // 当旋转degrees 度

    @JvmField internal var config_offset_x: Float = 0f, //当前操作时X方向的偏移
    @JvmField internal var config_offset_y: Float = 0f, //当前操作时Y方向的偏移
    @JvmField internal var config_size: Float = 0f,


    @JvmField var matrix_value: FloatArray = FloatArray(9),
    @JvmField var cellWidth: Float = 0f,
    @JvmField var cellHeight: Float = 0f,
    @JvmField var hightLines: Int = 0,//当前截取到的帧
    @JvmField var border: IntArray = IntArray(4),

    @JvmField internal var textModifyViewPosX: Float = 0f,
    @JvmField internal var textModifyViewPosY: Float = 0f,
    @JvmField internal var textModifyViewWidth: Float = 0f,
    @JvmField internal var textModifyViewHeight: Float = 0f,


    @JvmField var moveDragList: ArrayList<FxMoveDragEntity> = arrayListOf(),
    @JvmField var effectMode: Int = 0,//字幕 特效的模式

    @JvmField var subtitleU3dId: Int? = 0,
    //字幕关联的路径
    @JvmField var subtitleU3dPath: String? = null,
    //字幕配置文件params.text 字幕显示时长
    @JvmField internal var subtitleDuration: Float = 0f,
    //当前文字的模式
    @JvmField internal var subtitleEditorTime: Float = 0f,
    //短视频模式下当前字幕配置文件的宽度
    @JvmField internal var subtitleWidth: Float = 0f,
    //短视频模式下当前字幕配置文件的高度
    @JvmField internal var subtitleHeight: Float = 0f,
    @JvmField var subtitleTextPath: String? = null,
    //短视频模式下文字宽度
    @JvmField internal var subtitleTextWidth: Float = 0f,
    //短视频模式下文字高度
    @JvmField internal var subtitleTextHeight: Float = 0f,
    //短视频模式下文字居左居中居右
    @JvmField var subtitleTextAlign: Int = 0,
    @JvmField internal var subtitleTextAlignInit: Int = 0,
    //短视频模式下示当前字幕fade 的bitmap
    @JvmField var subtitleIsFadeShow: Int = 0,


    //短视频模式下当前字幕文本的缩放倍数（将原来的文字放大到适应编辑配置文件中的文字大小）
    @JvmField var subtitleScale: Float = 0f,
    @JvmField internal var subtitleInitScale: Float = 0f,
    //短视频模式下文字的位置
    @JvmField internal var subtitleInitGravity: Int = 0,
    //短视频模式下初始化文字隐藏显示
    @JvmField internal var subtitleInitIsGravity: Int = 0,
    //保存操作过后的字幕信息
    @JvmField internal var subtitleScale_init_new: Float = 0f,
    @JvmField internal var subtitleScale_size_new: Float = 0f,
    //是否加粗
    @JvmField var isBold: Boolean = false,
    //是否显示阴影
    @JvmField var isShadow: Boolean = false,
    //文字是否倾斜
    @JvmField var isSkew: Boolean = false,

    @JvmField var textAlpha: Int = 255,
    @JvmField var mirrorType: Int = 0,

    @JvmField var fxDynalTextEntity: FxDynalTextEntity? = null,

    @JvmField var startColor: Int = 0,
    @JvmField var endColor: Int = 0,
    // 渐变色默认为横向渐变
    //GRADIENTS_DIRECTION --> LEFT_TO_RIGHT
    @JvmField internal var direction: Int = 0,

    @JvmField var outline_startcolor: Int = 0,
    @JvmField var outline_endcolor: Int = 0,
    @JvmField internal var outline_direction: Int = 0,
    var isStt: Boolean = false,
    var isSelect: Boolean = false,
    //是否选中了配置中背景的出现效果
    var isSelectEd:Boolean=false,


    /**
     *代表新字幕修改编辑类型0是代表字幕flutter，1是代表ae动画字幕，2是代表语音识别字幕
     */
    var engineType: Int = 0,
    /**
     *代表ae动画字幕旋转角度
     */
    @JvmField internal var textRotation: Int = 0,
    @JvmField internal var scale: Float = 0.052f,
    /**
     * ae动画字幕参数canvasWidth
     */
    internal var aeCanvasWidth: Int = 0,
    /**
     *ae动画字幕参数canvasHeight
     */
    internal var aeCanvasHeight: Int = 0,

    @JvmField internal var engine3Folder: String? = null,

    var textList: ArrayList<TextEntity> = arrayListOf(),

    var textPoints: FloatArray = floatArrayOf(150f, 300f, 300f, 500f, 250f, 600f, 100f, 450f),
    var fontPathList: ArrayList<String> = arrayListOf(),
) : BaseEntity() {
    /** Where the text shows on the project timeline, in ms (startTime/endTime are seconds). */
    @JvmField var gVideoStartTime: Long = 0L
    // Because these two are body properties and not constructor parameters, copy() does not carry
    // them over. A copied entity starts again at 0L for both, and equals and hashCode ignore them.
    @JvmField var gVideoEndTime: Long = 0L


    // subtitleInitGravity is internal, so this public getter is the only way for code outside the
    // module to read it, and it gives no way to write it.
    fun getSubtitleGravity(): Int {
        return subtitleInitGravity
    }

    // Declaration order fixes each entry's ordinal. LEFT_TO_RIGHT is ordinal 0, which lines up
    // with the default 0 of direction and outline_direction and with the comment above direction.
    // Reordering these entries changes which direction an ordinal of 0 through 7 names.
    enum class GRADIENTS_DIRECTION {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        LEFTTOP_TO_RIGHTBOTTOM,
        LEFTBOTTOM_TO_RIGHTTOP,
        RIGHTTOP_TO_LEFTBOTTOM,
        RIGHTBOTTOM_TO_LEFTTOP,
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP,
    }


    // Returns the drag entry that applies at captureTime, which is compared with each entry's
    // startTime and endTime on the same scale. The list must be in time order for the result to
    // make sense. Times before the first entry clamp to the first entry, and times on or after the
    // last end clamp to the last. For any time in between, the result is the first entry whose
    // endTime is greater than captureTime. It returns null only when the list is empty.
    fun getMoveDragEntity(captureTime: Float): FxMoveDragEntity? {
        val moveDragListNum = moveDragList.size
        if (moveDragListNum > 0) {
            val firstEntity = moveDragList[0]
            // This local hides the entity's own startTime property. Inside this method, startTime
            // is the running start of the segment being checked and never the text's start.
            var startTime = firstEntity.startTime
            // The check is inclusive, so a time exactly at the first entry's start, or any earlier
            // time, gets the first entry.
            if (captureTime <= startTime) {
                return firstEntity
            }
            val lastEntity = moveDragList[moveDragListNum - 1]
            val lastEntityEndTime = lastEntity.endTime
            // Also inclusive: at or past the last entry's endTime, the last entry is used, so the
            // final position holds after the list runs out.
            if (captureTime >= lastEntityEndTime) {
                return lastEntity
            } else {
                // Gaps are absorbed here. With entries [1,3) and [5,8), captureTime 4 fails the
                // first test (4 < 3 is false). startTime then becomes 3, and 4 >= 3 and 4 < 8
                // selects the second entry, though that entry starts at 5.
                for (fxMoveDragEntity in moveDragList) {
                    if (captureTime >= startTime && captureTime < fxMoveDragEntity.endTime) {
                        return fxMoveDragEntity
                    }
                    // Each segment begins where the previous entry ended, not at the entry's own
                    // startTime. captureTime is never below this value in the loop, so only the
                    // endTime test decides. Because the last endTime is above captureTime here,
                    // the loop always returns before it finishes.
                    startTime = fxMoveDragEntity.endTime
                }
            }
        }
        // Only reached when moveDragList is empty.
        return null
    }

    // Compares arrays by content; fontPathList takes no part in equality
    override fun equals(other: Any?): Boolean {
        // Same reference returns true at once, before any field is read.
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
        // TextEntity, even with the same field values.
        if (javaClass != other?.javaClass) return false

        // After the class check the cast cannot fail. It smart-casts other, so the lines below can
        // read its fields, including the internal ones.
        other as TextEntity

        // Fields are compared one at a time and the first difference returns false. The field set
        // must stay identical to the one hashed in hashCode.
        if (uuid != other.uuid) return false
        if (id != other.id) return false
        if (sort != other.sort) return false
        if (TextId != other.TextId) return false
        if (isCoverText != other.isCoverText) return false
        if (isMarkText != other.isMarkText) return false
        if (title != other.title) return false
        if (adaptedTitle != other.adaptedTitle) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (spacing != other.spacing) return false
        if (size != other.size) return false
        if (adaptedSize != other.adaptedSize) return false
        if (color != other.color) return false
        if (color_process != other.color_process) return false
        if (outline_width != other.outline_width) return false
        if (outline_color != other.outline_color) return false
        if (text_width != other.text_width) return false
        if (text_height != other.text_height) return false
        if (font_type != other.font_type) return false
        if (fontPath != other.fontPath) return false
        if (scale_sx != other.scale_sx) return false
        if (scale_sy != other.scale_sy) return false
        if (offset_x != other.offset_x) return false
        if (offset_y != other.offset_y) return false
        if (positionX != other.positionX) return false
        if (positionY != other.positionY) return false
        if (change_x != other.change_x) return false
        if (change_y != other.change_y) return false
        if (rotate != other.rotate) return false
        if (rotate_rest != other.rotate_rest) return false
        if (rotate_init != other.rotate_init) return false
        if (rotate_degrees != other.rotate_degrees) return false
        if (config_offset_x != other.config_offset_x) return false
        if (config_offset_y != other.config_offset_y) return false
        if (config_size != other.config_size) return false
        // matrix_value and border (below) are compared element by element. Two entities with
        // separately created but equal arrays are therefore equal.
        if (!matrix_value.contentEquals(other.matrix_value)) return false
        if (cellWidth != other.cellWidth) return false
        if (cellHeight != other.cellHeight) return false
        if (hightLines != other.hightLines) return false
        if (!border.contentEquals(other.border)) return false
        if (textModifyViewPosX != other.textModifyViewPosX) return false
        if (textModifyViewPosY != other.textModifyViewPosY) return false
        if (textModifyViewWidth != other.textModifyViewWidth) return false
        if (textModifyViewHeight != other.textModifyViewHeight) return false
        // ArrayList equality needs the same size and pairwise-equal elements in the same order,
        // using FxMoveDragEntity's own equals.
        if (moveDragList != other.moveDragList) return false
        if (effectMode != other.effectMode) return false
        // subtitleU3dId is nullable. Two nulls count as equal, and null never equals 0.
        if (subtitleU3dId != other.subtitleU3dId) return false
        if (subtitleU3dPath != other.subtitleU3dPath) return false
        if (subtitleDuration != other.subtitleDuration) return false
        if (subtitleEditorTime != other.subtitleEditorTime) return false
        if (subtitleWidth != other.subtitleWidth) return false
        if (subtitleHeight != other.subtitleHeight) return false
        if (subtitleTextPath != other.subtitleTextPath) return false
        if (subtitleTextWidth != other.subtitleTextWidth) return false
        if (subtitleTextHeight != other.subtitleTextHeight) return false
        if (subtitleTextAlign != other.subtitleTextAlign) return false
        if (subtitleTextAlignInit != other.subtitleTextAlignInit) return false
        if (subtitleIsFadeShow != other.subtitleIsFadeShow) return false
        if (subtitleScale != other.subtitleScale) return false
        if (subtitleInitScale != other.subtitleInitScale) return false
        if (subtitleInitGravity != other.subtitleInitGravity) return false
        if (subtitleInitIsGravity != other.subtitleInitIsGravity) return false
        if (subtitleScale_init_new != other.subtitleScale_init_new) return false
        if (subtitleScale_size_new != other.subtitleScale_size_new) return false
        if (isBold != other.isBold) return false
        if (isShadow != other.isShadow) return false
        if (isSkew != other.isSkew) return false
        if (textAlpha != other.textAlpha) return false
        if (mirrorType != other.mirrorType) return false
        // Nullable and compared with FxDynalTextEntity's equals. Null matches only null.
        if (fxDynalTextEntity != other.fxDynalTextEntity) return false
        if (startColor != other.startColor) return false
        if (endColor != other.endColor) return false
        if (direction != other.direction) return false
        if (outline_startcolor != other.outline_startcolor) return false
        if (outline_endcolor != other.outline_endcolor) return false
        if (outline_direction != other.outline_direction) return false
        if (isStt != other.isStt) return false
        if (isSelect != other.isSelect) return false
        if (isSelectEd != other.isSelectEd) return false
        if (engineType != other.engineType) return false
        if (textRotation != other.textRotation) return false
        if (scale != other.scale) return false
        if (aeCanvasWidth != other.aeCanvasWidth) return false
        if (aeCanvasHeight != other.aeCanvasHeight) return false
        if (engine3Folder != other.engine3Folder) return false
        // Compares child texts recursively with this same method. A textList that contains this
        // entity, directly or through a child, would recurse without end, so the tree of texts
        // must have no cycles.
        if (textList != other.textList) return false
        // textPoints is compared by content, like the other arrays. Two entities left at the
        // default eight points are equal on this field.
        if (!textPoints.contentEquals(other.textPoints)) return false

        // Reached only if every listed field matches. Fields declared in the class body or in
        // BaseEntity play no part, because super.equals is never called.
        return true
    }

    // Folds the same fields as equals, in the same order, with the usual multiply-by-31 scheme.
    // Any field added to or dropped from one method must change in the other too.
    override fun hashCode(): Int {
        // Starts from uuid. Int fields are added directly, while Boolean, Float and String fields
        // go through hashCode(). With the defaults uuid 1, id 0 and sort 0, the result is 1, then
        // 31*1+0 = 31, then 31*31+0 = 961. Later steps overflow Int and wrap around silently,
        // which is expected.
        var result = uuid
        result = 31 * result + id
        result = 31 * result + sort
        result = 31 * result + TextId
        result = 31 * result + isCoverText.hashCode()
        result = 31 * result + isMarkText.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + adaptedTitle.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + spacing.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + adaptedSize.hashCode()
        result = 31 * result + color
        result = 31 * result + color_process
        result = 31 * result + outline_width
        result = 31 * result + outline_color
        result = 31 * result + text_width
        result = 31 * result + text_height
        result = 31 * result + font_type.hashCode()
        // A null fontPath adds 0, so null and any path whose string hash is 0 hash alike. Equal
        // hashes are allowed; equals still tells the two apart.
        result = 31 * result + (fontPath?.hashCode() ?: 0)
        result = 31 * result + scale_sx.hashCode()
        result = 31 * result + scale_sy.hashCode()
        result = 31 * result + offset_x.hashCode()
        result = 31 * result + offset_y.hashCode()
        result = 31 * result + positionX.hashCode()
        result = 31 * result + positionY.hashCode()
        result = 31 * result + change_x.hashCode()
        result = 31 * result + change_y.hashCode()
        result = 31 * result + rotate.hashCode()
        result = 31 * result + rotate_rest.hashCode()
        result = 31 * result + rotate_init.hashCode()
        result = 31 * result + rotate_degrees.hashCode()
        result = 31 * result + config_offset_x.hashCode()
        result = 31 * result + config_offset_y.hashCode()
        result = 31 * result + config_size.hashCode()
        // contentHashCode matches the contentEquals used in equals, so arrays with equal contents
        // give equal hashes.
        result = 31 * result + matrix_value.contentHashCode()
        result = 31 * result + cellWidth.hashCode()
        result = 31 * result + cellHeight.hashCode()
        result = 31 * result + hightLines
        result = 31 * result + border.contentHashCode()
        result = 31 * result + textModifyViewPosX.hashCode()
        result = 31 * result + textModifyViewPosY.hashCode()
        result = 31 * result + textModifyViewWidth.hashCode()
        result = 31 * result + textModifyViewHeight.hashCode()
        // The list's hash is built from each FxMoveDragEntity's hashCode in order. Changing an
        // entry after this entity has been put into a HashSet or HashMap makes it impossible to
        // find there.
        result = 31 * result + moveDragList.hashCode()
        result = 31 * result + effectMode
        // A null id and an id of 0 both add 0. equals still separates them.
        result = 31 * result + (subtitleU3dId ?: 0)
        result = 31 * result + (subtitleU3dPath?.hashCode() ?: 0)
        result = 31 * result + subtitleDuration.hashCode()
        result = 31 * result + subtitleEditorTime.hashCode()
        result = 31 * result + subtitleWidth.hashCode()
        result = 31 * result + subtitleHeight.hashCode()
        result = 31 * result + (subtitleTextPath?.hashCode() ?: 0)
        result = 31 * result + subtitleTextWidth.hashCode()
        result = 31 * result + subtitleTextHeight.hashCode()
        result = 31 * result + subtitleTextAlign
        result = 31 * result + subtitleTextAlignInit
        result = 31 * result + subtitleIsFadeShow
        result = 31 * result + subtitleScale.hashCode()
        result = 31 * result + subtitleInitScale.hashCode()
        result = 31 * result + subtitleInitGravity
        result = 31 * result + subtitleInitIsGravity
        result = 31 * result + subtitleScale_init_new.hashCode()
        result = 31 * result + subtitleScale_size_new.hashCode()
        result = 31 * result + isBold.hashCode()
        result = 31 * result + isShadow.hashCode()
        result = 31 * result + isSkew.hashCode()
        result = 31 * result + textAlpha
        result = 31 * result + mirrorType
        // Uses FxDynalTextEntity's own hashCode when present, and 0 when it is null.
        result = 31 * result + (fxDynalTextEntity?.hashCode() ?: 0)
        result = 31 * result + startColor
        result = 31 * result + endColor
        result = 31 * result + direction
        result = 31 * result + outline_startcolor
        result = 31 * result + outline_endcolor
        result = 31 * result + outline_direction
        result = 31 * result + isStt.hashCode()
        result = 31 * result + isSelect.hashCode()
        result = 31 * result + isSelectEd.hashCode()
        result = 31 * result + engineType
        result = 31 * result + textRotation
        result = 31 * result + scale.hashCode()
        result = 31 * result + aeCanvasWidth
        result = 31 * result + aeCanvasHeight
        result = 31 * result + (engine3Folder?.hashCode() ?: 0)
        // Recurses into each child TextEntity's hashCode. The same no-cycle rule as in equals
        // applies.
        result = 31 * result + textList.hashCode()
        result = 31 * result + textPoints.contentHashCode()
        // The result depends on mutable fields. If any compared field changes, the hash changes
        // with it, so an entity must not be changed while it is used as a key.
        return result
    }
}
