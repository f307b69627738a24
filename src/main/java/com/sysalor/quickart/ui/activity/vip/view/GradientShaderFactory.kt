package com.sysalor.quickart.ui.activity.vip.view

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import kotlin.math.cos
import kotlin.math.sin

/**
 * Fills a PaintDrawable with a linear gradient of the colours, running through its centre at the
 * given angle in degrees (0 is left to right).
 */
class GradientShaderFactory(private val angle: Float, private val colors: IntArray) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader {
        val radians = Math.toRadians(angle.toDouble())
        val cx = width / 2f
        val cy = height / 2f
        val dx = (cos(radians) * width / 2.0).toFloat()
        val dy = (sin(radians) * height / 2.0).toFloat()
        return LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, colors, null, Shader.TileMode.CLAMP)
    }
}
