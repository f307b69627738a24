/*
 * Draws a rounded-rectangle outline whose stroke is colored by a diagonal linear gradient.
 * onBoundsChange must run before draw, because it sets the inset rectangle and builds the shader,
 * and draw does nothing while that rectangle is empty.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

internal class GradientStrokeDrawable(
    private val strokeWidth: Float,
    private val cornerRadius: Float,
    private val colors: IntArray
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientStrokeDrawable.strokeWidth
    }

    /**
     * This is the drawable's rectangle inset by half the stroke width, so the stroke, which is
     * centered on the path, stays inside the bounds. For example, width 4 over Rect(0,0,100,50)
     * gives 2,2,98,48.
     */
    private val bounds = RectF()

    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty) return
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        val half = strokeWidth / 2f
        this.bounds.set(
            bounds.left + half,
            bounds.top + half,
            bounds.right - half,
            bounds.bottom - half
        )

        // The gradient runs from the top-left to the bottom-right corner, and null positions space
        // the colors evenly. It is rebuilt on every bounds change, and colors needs at least two
        // entries.
        paint.shader = LinearGradient(
            this.bounds.left,
            this.bounds.top,
            this.bounds.right,
            this.bounds.bottom,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
