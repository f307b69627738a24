/*
 * Replaces a text range with a pill-shaped tag: a tinted rounded fill, a border and the text in an
 * accent colour. getSize and draw both copy the host paint's size and typeface into a private text
 * paint, unless a typeface was given, so measured and drawn widths agree. Every spacing value is a
 * multiple of borderWidth.
 */
package com.sysalor.quickart.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan

class RoundedTagSpan(
    private val borderWidth: Float,
    private val typeface: Typeface?
) : ReplacementSpan() {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#339D95FF")
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CC9D95FF")
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9D95FF")
    }
    private val horizontalPadding = borderWidth * 5f
    private val leftExtraSpace = borderWidth * 2f
    private val verticalPadding = borderWidth * 1f

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        textPaint.textSize = paint.textSize
        textPaint.typeface = typeface ?: paint.typeface
        // Reserves leftExtraSpace on both sides of the pill. Example: borderWidth 2 gives
        // horizontal padding 10 and extra space 4, so the width is 20 + 8 + text width, truncated
        // to Int. fm is left unchanged, so the span does not alter line height.
        return (horizontalPadding * 2f + leftExtraSpace * 2f + textPaint.measureText(text, start, end)).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        textPaint.textSize = paint.textSize
        textPaint.typeface = typeface ?: paint.typeface
        val textWidth = textPaint.measureText(text, start, end)
        val fontMetrics = paint.fontMetrics
        // The pill starts one extra-space gap after x and fits the text plus padding, which leaves
        // the second reserved gap after it. Vertically it spans the host paint's ascent to descent
        // around the baseline y, widened by verticalPadding.
        val bgRect = RectF(
            x + leftExtraSpace,
            y + fontMetrics.ascent - verticalPadding,
            x + leftExtraSpace + horizontalPadding * 2f + textWidth,
            y + fontMetrics.descent + verticalPadding
        )
        // A radius of half the height turns the ends into full semicircles.
        val radius = bgRect.height() / 2f
        canvas.drawRoundRect(bgRect, radius, radius, backgroundPaint)
        // The border reuses the fill's rectangle, so the stroke is centred on its edge and half of
        // it lies outside the fill.
        canvas.drawRoundRect(bgRect, radius, radius, borderPaint)
        canvas.drawText(
            text,
            start,
            end,
            bgRect.left + horizontalPadding,
            y.toFloat(),
            textPaint
        )
    }
}
