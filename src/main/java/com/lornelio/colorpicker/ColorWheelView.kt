package com.lornelio.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * A hue/saturation wheel: the angle picks the hue, the distance from the centre the saturation.
 * Observers hear each change with the full color (the value of the last color set is kept).
 */
class ColorWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {
    private val hsv = floatArrayOf(0f, 0f, 1f)
    private val observers = ArrayList<ColorObserver>()
    private val wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }

    /** The picked color. */
    val color: Int
        get() = Color.HSVToColor(hsv)

    fun subscribe(observer: ColorObserver) {
        observers.add(observer)
    }

    fun unsubscribe(observer: ColorObserver) {
        observers.remove(observer)
    }

    /** Moves the selector to color's hue and saturation and tells the observers. */
    fun setColor(color: Int, shouldPropagate: Boolean) {
        Color.colorToHSV(color, hsv)
        invalidate()
        notifyColor(false, shouldPropagate)
    }

    private fun notifyColor(fromUser: Boolean, shouldPropagate: Boolean) {
        val c = color
        observers.toList().forEach { it.onColor(c, fromUser, shouldPropagate) }
    }

    private val radius: Float
        get() = min(width, height) / 2f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (radius <= 0f) return false
                val dx = event.x - width / 2f
                val dy = event.y - height / 2f
                var hue = Math.toDegrees(atan2(-dy, dx).toDouble()).toFloat()
                if (hue < 0) hue += 360f
                hsv[0] = hue
                hsv[1] = (hypot(dx, dy) / radius).coerceIn(0f, 1f)
                invalidate()
                notifyColor(true, true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        val r = radius
        if (r <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(360f - it * 60f, 1f, 1f)) }
        val sweep = SweepGradient(cx, cy, hues, null)
        val radial = RadialGradient(cx, cy, r, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        wheelPaint.shader = ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER)
        canvas.drawCircle(cx, cy, r, wheelPaint)
        val angle = Math.toRadians(hsv[0].toDouble())
        val sx = cx + (hsv[1] * r * cos(angle)).toFloat()
        val sy = cy - (hsv[1] * r * sin(angle)).toFloat()
        canvas.drawCircle(sx, sy, 12f, selectorPaint)
    }
}
