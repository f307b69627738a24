/*
 * Paints the text with a linear gradient shader, which can optionally slide across the view. The
 * attributes read in init set the colors and direction. onSizeChanged builds the shader from the
 * measured size. onDraw puts that shader on the paint and, while animating, shifts it through a
 * local matrix and schedules another frame 100 ms later. The shader is only rebuilt when the size
 * changes, so property edits made after layout appear only after the next resize.
 */
package com.galvarix.gradient

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 渐变TextView
 **/
class GradientTextView
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, set, defStyleAttr) {
    // Five-stop palette, filled only when animation is enabled at inflation; otherwise it stays
    // empty.
    var colors = IntArray(0)

    var startColor = 0
    var endColor = 0

    // Keeps the redraw loop in onDraw going; clearing it stops further frames.
    var translateAnimate = false
    // Divisor of the view length: each frame adds length / speed pixels in integer math, e.g.
    // width 300 and speed 10 give 30 px.
    var translateSpeed = 0

    // 1: horizontal, 2: vertical
    var direction = 0

    // Stays null until onSizeChanged sees a positive size with direction 1 or 2; onDraw then draws
    // with no shader.
    private var gradient: LinearGradient? = null
    private val matrix = Matrix()
    // Shift in pixels, accumulated across frames.
    private var offset = 0f

    // Without an AttributeSet this block is skipped: colors stay 0 and direction stays 0, so no
    // gradient is built.
    init {
        set?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.GradientTextView)

            startColor = typedArray.getColor(
                R.styleable.GradientTextView_gradient_startColor,
                resources.getColor(R.color.color_03DAC5)
            )
            endColor = typedArray.getColor(
                R.styleable.GradientTextView_gradient_endColor,
                resources.getColor(R.color.color_6200EE)
            )
            translateAnimate = typedArray.getBoolean(
                R.styleable.GradientTextView_gradient_animate,
                false
            )
            translateSpeed = typedArray.getInt(
                R.styleable.GradientTextView_gradient_speed,
                10
            )
            direction = typedArray.getInt(
                R.styleable.GradientTextView_gradient_direction,
                1
            )

            // With null positions the stops are evenly spaced, so endColor peaks a quarter along
            // the length. Shifting reveals the clamped area before the start, which shows
            // startColor.
            if (translateAnimate) {
                colors = intArrayOf(
                    startColor,
                    endColor,
                    startColor,
                    startColor,
                    startColor
                )
            }

            typedArray.recycle()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the postInvalidateDelayed loop started in onDraw.
        translateAnimate = false
    }

    override fun onDraw(canvas: Canvas) {
        // Must be set before super.onDraw so the text is drawn with it.
        paint.shader = gradient

        super.onDraw(canvas)

        if (translateAnimate) {
            when (direction) {
                1 -> {
                    offset += (measuredWidth / translateSpeed).toFloat()
                    // Wraps once the offset passes the length: 30, 60, … 300, 330, then back to 0.
                    if (offset > measuredWidth) {
                        offset = 0f
                    }
                    matrix.setTranslate(offset, 0f)
                }
                else -> {
                    // Any direction other than 1 animates vertically here.
                    offset += (measuredHeight / translateSpeed).toFloat()
                    if (offset > measuredHeight) {
                        offset = 0f
                    }
                    matrix.setTranslate(0f, offset)
                }
            }
            gradient?.setLocalMatrix(matrix)

            // Asks for the next frame in about 100 ms, roughly ten steps per second.
            postInvalidateDelayed(100L)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Skips building while either measured dimension is zero.
        if (measuredWidth > 0 && measuredHeight > 0) {
            when (direction) {
                1 -> {
                    gradient = if (translateAnimate) {
                        LinearGradient(
                            0f,
                            0f,
                            measuredWidth.toFloat(),
                            0f,
                            colors,
                            null,
                            Shader.TileMode.CLAMP
                        )
                    } else {
                        LinearGradient(
                            0f,
                            0f,
                            measuredWidth.toFloat(),
                            0f,
                            startColor,
                            endColor,
                            Shader.TileMode.CLAMP
                        )
                    }
                }
                2 -> {
                    gradient = if (translateAnimate) {
                        LinearGradient(
                            0f,
                            0f,
                            0f,
                            measuredHeight.toFloat(),
                            colors,
                            null,
                            Shader.TileMode.CLAMP
                        )
                    } else {
                        LinearGradient(
                            0f,
                            0f,
                            0f,
                            measuredHeight.toFloat(),
                            startColor,
                            endColor,
                            Shader.TileMode.CLAMP
                        )
                    }
                }
            }
        }
    }
}
