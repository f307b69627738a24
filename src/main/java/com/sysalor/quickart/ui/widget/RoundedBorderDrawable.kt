/*
 * Draws a dark fill over only the corner areas outside a rounded rectangle, then a faint white
 * rounded border inside the bounds. With EVEN_ODD filling, the plain rectangle and the rounded
 * rectangle cancel where they overlap. That leaves the inside transparent and paints only the four
 * corner wedges.
 */
package com.sysalor.quickart.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedBorderDrawable(
    private val cornerRadius: Float,
    private val strokeWidth: Float
) : Drawable() {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FF0A0A0A")
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#1AFFFFFF")
        this.strokeWidth = this@RoundedBorderDrawable.strokeWidth
    }
    private val rect = RectF()
    private val path = Path().apply {
        fillType = Path.FillType.EVEN_ODD
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) {
            return
        }

        rect.set(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat()
        )

        path.reset()
        path.addRect(rect, Path.Direction.CW)
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(path, fillPaint)

        // Stroke paint is centred on the path, so insetting by half the width keeps the whole
        // border inside the bounds. Example: stroke 2 and radius 12 give an inset of 1 and a
        // radius of 11, which keeps the curve concentric with the fill edge.
        val inset = strokeWidth / 2f
        rect.inset(inset, inset)
        canvas.drawRoundRect(
            rect,
            cornerRadius - inset,
            cornerRadius - inset,
            strokePaint
        )
    }

    override fun setAlpha(alpha: Int) {
        // Scales each paint's built-in alpha instead of replacing it. Example: the stroke's base
        // alpha 0x1A is 26, and with alpha 128 it becomes 26 * 128 / 255 = 13 in integer math.
        fillPaint.alpha = Color.alpha(Color.parseColor("#FF0A0A0A")) * alpha / 255
        strokePaint.alpha = Color.alpha(Color.parseColor("#1AFFFFFF")) * alpha / 255
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
