/*
 * Immutable bundle of text styling attributes: text, font, size, character spacing, bold and lean
 * flags, fill and stroke colors as Vec3, stroke width and order, a time value, and a justification
 * code chosen from the companion constants.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

data class TextAttrs(
    //是否应用填充颜色
    val applyFill: Boolean,

    //是否应用描边颜色
    val applyStroke: Boolean,

    //填充颜色
    val fillColor: Vec3,

    val font: String,

    //文字大小
    val fontSize: Float,

    //对齐方式
    val justification: Int,

    //描边颜色
    val strokeColor: Vec3,

    //是置于填充颜色之上还是之下
    val strokeOverFill: Boolean,

    //描边宽度
    val strokeWidth: Int,

    //文本
    val text: String,

    val bold:Boolean,

    val lean:Boolean,

    val fontId: String?,

    //字间距
    val charSpacing:Float,

    val time: Int
) {

    /**
     * Justification codes numbered 0 to 6; the justification field is a plain Int and accepts any
     * number, including ones outside this range.
     */
    companion object {
        //左对齐
        const val LEFT_JUSTIFY = 0
        //右对齐
        const val RIGHT_JUSTIFY = 1
        //居中
        const val CENTER_JUSTIFY = 2
        //两端左对齐（最后一行左对齐）
        const val FULL_JUSTIFY_LASTLINE_LEFT = 3
        //两端右对齐（最后一行右对齐）
        const val FULL_JUSTIFY_LASTLINE_RIGHT = 4
        //两端居中（最后一行居中）
        const val FULL_JUSTIFY_LASTLINE_CENTER = 5
        //两端
        const val FULL_JUSTIFY_LASTLILNE_FULL = 6
    }

}
