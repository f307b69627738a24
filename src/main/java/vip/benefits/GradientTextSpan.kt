/*
 * Draws a span of text in its own typeface and size. It fills the text with a linear gradient when
 * at least two colors are given and with the single color otherwise. getSize measures with the
 * same settings and copies that font's metrics into fm, so the line is laid out for the span's
 * size.
 */
package vip.benefits

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import sizeutils.DimensionUtils

class GradientTextSpan(
    private val colors: IntArray,
    private val angle: Float,
    private val typeface: Typeface,
    private val textSize: Float,
    private val gradientLength: Float
) : ReplacementSpan() {
    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val textPaint = TextPaint(paint).apply {
            typeface = this@GradientTextSpan.typeface
            textSize = this@GradientTextSpan.textSize
        }
        if (colors.size >= 2) {
            // The angle is in degrees. The gradient runs gradientLength along that direction,
            // centred half a length right of x and at the ascent line above the baseline. Example:
            // angle 0, length 300 and x 40 span x 40 to 340.
            val radian = angle * Math.PI / 180.0
            val dx = kotlin.math.cos(radian).toFloat()
            val dy = kotlin.math.sin(radian).toFloat()
            val halfLen = gradientLength / 2f
            val cx = x + halfLen
            val cy = y + textPaint.ascent()
            textPaint.shader = LinearGradient(
                cx - dx * halfLen, cy - dy * halfLen,
                cx + dx * halfLen, cy + dy * halfLen,
                colors,
                null,
                Shader.TileMode.CLAMP
            )
            textPaint.alpha = 255 // Reset alpha for gradient
        } else {
            // With no colors at all, the paint keeps the color it was copied from.
            textPaint.shader = null
            colors.firstOrNull()?.let { singleColor ->
                textPaint.color = singleColor
            }
        }
        canvas.drawText(text, start, end, x, y.toFloat(), textPaint)
    }
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textPaint = TextPaint(paint).apply {
            typeface = this@GradientTextSpan.typeface
            textSize = this@GradientTextSpan.textSize
        }
        fm?.let { fontMetrics ->
            val metrics = textPaint.fontMetricsInt
            fontMetrics.top = metrics.top
            fontMetrics.ascent = metrics.ascent
            fontMetrics.descent = metrics.descent
            fontMetrics.bottom = metrics.bottom
        }
        return DimensionUtils.roundUpToInt(textPaint.measureText(text, start, end))
    }
}
