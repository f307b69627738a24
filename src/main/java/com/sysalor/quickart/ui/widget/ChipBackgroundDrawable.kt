/*
 * Draws a rounded capsule background: a translucent fill, then a 1dp stroke painted with a
 * diagonal three-stop linear gradient. onBoundsChange builds the gradient from the new bounds, and
 * draw adds the stroke only once that shader exists. setAlpha and setColorFilter apply to both
 * paints.
 */
package com.sysalor.quickart.ui.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * 点数入口胶囊背景：半透明填充 + 斜向渐变描边的圆角胶囊。
 */
internal class ChipBackgroundDrawable(density: Float) : Drawable() {

    private companion object {
        // 描边渐变的三段颜色与位置
        val GRADIENT_COLORS = intArrayOf(0xFF7164FF.toInt(), 0xFFFF908F.toInt(), 0xFFFFD372.toInt())
        /**
         * Each position pairs with the color at the same index in GRADIENT_COLORS, so both arrays
         * must keep the same length.
         */
        val GRADIENT_POSITIONS = floatArrayOf(0.04f, 0.52f, 1.0f)
    }

    // 描边宽度 1dp
    private val strokeWidth: Float = 1f * density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xB81A1617.toInt()
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ChipBackgroundDrawable.strokeWidth
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        if (bounds.isEmpty) return
        rect.set(bounds)
        // 描边居中在路径上，内缩半线宽避免被裁切
        rect.inset(strokeWidth / 2f, strokeWidth / 2f)
        // The radius is half the full bounds height, not the inset rect's, so 30px bounds give a
        // radius of 15.
        val radius = bounds.height() / 2f
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
        // The shader stays null until onBoundsChange sees non-empty bounds, so only the fill is
        // drawn before then.
        if (strokePaint.shader != null) {
            canvas.drawRoundRect(rect, radius, radius, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (bounds.isEmpty) {
            strokePaint.shader = null
            return
        }
        // 斜向渐变描边：角度 43°，三段渐变
        val degree = 43
        val radians = Math.toRadians(degree.toDouble())
        val cosValue = cos(radians).toFloat()
        val sinValue = sin(radians).toFloat()
        // This is half the extent of the bounds projected onto the 43° direction. For 100x30
        // bounds it is (30·0.682 + 100·0.731)/2 ≈ 46.8.
        val length = (abs(bounds.height() * sinValue) + abs(bounds.width() * cosValue)) / 2f
        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()
        val dx = cosValue * length
        val dy = sinValue * length
        // The endpoints sit at center ± (dx, dy), and CLAMP repeats the end colors beyond them.
        strokePaint.shader = LinearGradient(
            centerX - dx, centerY - dy,
            centerX + dx, centerY + dy,
            GRADIENT_COLORS,
            GRADIENT_POSITIONS,
            Shader.TileMode.CLAMP
        )
    }
}
