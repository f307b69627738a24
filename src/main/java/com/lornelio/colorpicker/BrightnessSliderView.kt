package com.lornelio.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A brightness (HSV value) slider under a ColorWheelView: follows the wheel's hue and saturation
 * and tells its observers the color at the chosen brightness.
 */
class BrightnessSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs), ColorObserver {
    private val observers = ArrayList<ColorObserver>()
    private var baseColor = Color.WHITE
    private var value = 1f
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }

    /** The wheel's color at this slider's brightness. */
    val color: Int
        get() {
            val hsv = FloatArray(3)
            Color.colorToHSV(baseColor, hsv)
            hsv[2] = value
            return Color.HSVToColor(hsv)
        }

    fun bind(wheel: ColorWheelView) {
        wheel.subscribe(this)
    }

    fun subscribe(observer: ColorObserver) {
        observers.add(observer)
    }

    /** A color set on the wheel brings its own brightness; a touch on the wheel keeps this one. */
    override fun onColor(color: Int, fromUser: Boolean, shouldPropagate: Boolean) {
        baseColor = color
        if (!fromUser) {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            value = hsv[2]
        }
        invalidate()
        notifyColor(fromUser, shouldPropagate)
    }

    private fun notifyColor(fromUser: Boolean, shouldPropagate: Boolean) {
        val c = color
        observers.toList().forEach { it.onColor(c, fromUser, shouldPropagate) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (width <= 0) return false
                value = (event.x / width).coerceIn(0f, 1f)
                invalidate()
                notifyColor(true, true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        if (width <= 0) return
        val hsv = FloatArray(3)
        Color.colorToHSV(baseColor, hsv)
        hsv[2] = 1f
        barPaint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, Color.BLACK, Color.HSVToColor(hsv), Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), barPaint)
        val x = value * width
        canvas.drawLine(x, 0f, x, height.toFloat(), selectorPaint)
    }
}
