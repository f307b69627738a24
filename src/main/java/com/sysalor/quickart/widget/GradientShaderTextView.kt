/*
 * A TextView that paints its text with one of three linear-gradient shaders picked by
 * gradientType, or plainly when gradientEnabled is false. The shader is built from the view's
 * current width and height, so updateShader runs again from onSizeChanged and setGradientType.
 * Assigning the public fields directly does not redraw; updateShader must be called afterwards.
 */
package com.sysalor.quickart.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class GradientShaderTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class GradientType {
        NEW,
        HOT,
        DOUBLE_POINT,
    }

    @JvmField
    var gradientType = GradientType.NEW

    @JvmField
    var gradientEnabled = true

    fun updateShader() {
        // Turning the gradient off takes effect even before layout, because it needs no size.
        if (!gradientEnabled) {
            paint.shader = null
            invalidate()
            return
        }

        // With zero width or height nothing changes, and the paint keeps whatever shader it had.
        if (width > 0 && height > 0) {
            val shader = when (gradientType) {
                GradientType.NEW -> {
                    // 按给定角度计算渐变起止点，使渐变线穿过视图中心并覆盖整个视图
                    val degrees = 52.22800000000001
                    val rad = Math.toRadians(degrees)
                    val cos = cos(rad)
                    val sin = sin(rad)

                    val w = width.toDouble()
                    val h = height.toDouble()
                    val cx = w / 2.0
                    val cy = h / 2.0
                    // d is half the length of the view projected onto the gradient direction, so
                    // the endpoints reach the farthest corners. For a 100x100 view, cos≈0.613 and
                    // sin≈0.790 give d≈70.2.
                    val d = (abs(w * cos) + abs(h * sin)) / 2.0

                    // Adding d·sin to y for the start moves it down-screen, so colours run from
                    // lower-left to upper-right.
                    LinearGradient(
                        (cx - d * cos).toFloat(), (cy + d * sin).toFloat(),
                        (cx + d * cos).toFloat(), (cy - d * sin).toFloat(),
                        intArrayOf(
                            0xFFFF6DBC.toInt(),
                            0xFFFF9267.toInt(),
                            0xFFFFCA4F.toInt()
                        ),
                        floatArrayOf(
                            0.10739f,
                            0.47637f,
                            0.89589f,
                        ),
                        Shader.TileMode.CLAMP
                    )
                }

                // A vertical blend from the top edge to the bottom edge.
                GradientType.HOT -> LinearGradient(
                    0f, 0f,
                    0f, height.toFloat(),
                    intArrayOf(0xFFFFD063.toInt(), 0xFFFF7740.toInt()),
                    null,
                    Shader.TileMode.CLAMP
                )

                // A diagonal blend from the top-left corner to the bottom-right corner.
                GradientType.DOUBLE_POINT -> LinearGradient(
                    0f, 0f,
                    width.toFloat(), height.toFloat(),
                    intArrayOf(0xFF4CD8FF.toInt(), 0xFFFF97D6.toInt(), 0xFFFFCB5B.toInt()),
                    null,
                    Shader.TileMode.CLAMP
                )
            }

            // 将计算好的Shader应用到画笔上
            paint.shader = shader
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    /**
     * This always re-enables the gradient and rebuilds the shader, even when the type is
     * unchanged.
     */
    fun setGradientType(type: GradientType) {
        gradientEnabled = true
        if (gradientType != type) {
            gradientType = type
        }
        updateShader()
    }
}
