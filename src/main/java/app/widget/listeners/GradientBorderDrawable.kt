/*
 * Draws a rounded outline whose stroke is filled with a three-color diagonal gradient.
 * onBoundsChange builds both the inset rect and the shader, so draw shows nothing until bounds
 * have been set.
 */
package app.widget.listeners

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import mathutils.MathUtils

class GradientBorderDrawable(
    private val strokeWidth: Float,
    private val cornerRadius: Float,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientBorderDrawable.strokeWidth
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // The stroke is centred on the path, so the rect is inset by half the stroke and the
        // radius is shrunk by the same amount to keep the outer edge at cornerRadius; e.g. stroke
        // 4 and radius 10 give a path radius of 8.
        val inset = strokeWidth / 2f
        val adjusted = MathUtils.atLeast(cornerRadius - inset, 0f)
        canvas.drawRoundRect(rect, adjusted, adjusted, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val inset = strokeWidth / 2f
        rect.set(
            bounds.left + inset,
            bounds.top + inset,
            bounds.right - inset,
            bounds.bottom - inset
        )
        // Runs from the top-left to the bottom-right corner of the full bounds; null positions
        // spread the three colors evenly.
        paint.shader = LinearGradient(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            GRADIENT_COLORS,
            null,
            Shader.TileMode.CLAMP
        )
    }


    companion object {
        val GRADIENT_COLORS = intArrayOf(
            0xFF6F63FF.toInt(),
            0xFFFE8F8F.toInt(),
            0xFFFFD472.toInt()
        )
    }
}
