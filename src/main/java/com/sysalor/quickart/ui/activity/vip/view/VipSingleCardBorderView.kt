/*
 * Draws a gradient rounded-rectangle outline with a circular notch cut out at the top centre. Each
 * size change rebuilds the diagonal gradient and the notch circle. onDraw clips that circle out
 * before stroking, and setBorderColors swaps the colours and redraws.
 */
package com.sysalor.quickart.ui.activity.vip.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.sysalor.quickart.R

class VipSingleCardBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 核心配置参数
    private val strokeWidth = 2f * resources.displayMetrics.density // 描边粗细
    private val cornerRadius = 8f * resources.displayMetrics.density // 卡片圆角

    // 圆形区域半径
    private val circleRadius = resources.displayMetrics.density * 66.666664f

    // 边框画笔
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Qualified because a bare strokeWidth inside apply would name the Paint's own property.
        strokeWidth = this@VipSingleCardBorderView.strokeWidth
    }

    // 默认的双色渐变，后续可以外部动态修改
    private var gradientColors = intArrayOf(
        ContextCompat.getColor(context, R.color.color_E752C5),
        ContextCompat.getColor(context, R.color.color_7842E7)
    )

    /**
     * Empty until the first onSizeChanged, so nothing is cut out before layout.
     */
    private val clipPath = Path()

    init {
        // 确保 onDraw 会被调用
        setWillNotDraw(false)
    }

    /**
     * 渐变必须依赖 View 的宽高，所以在尺寸变化时重新计算
     */
    private fun updateShader() {
        // Before layout there is no size to span. onSizeChanged calls this again once there is
        // one, so colours set early still apply.
        if (width == 0 || height == 0) return

        // 创建从左上角到右下角（0f, 0f 到 width, height）的线性渐变
        borderPaint.shader = LinearGradient(
            0f, 0f, width.toFloat(), height.toFloat(),
            gradientColors, null, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The stroke straddles the rectangle's edge, so the inset keeps it inside the view. At
        // density 2 the stroke is 4px and the rectangle runs from 2 to width-2.
        val halfStroke = strokeWidth / 2f

        canvas.save()

        // 挖去顶部中心的圆形区域
        canvas.clipOutPath(clipPath)

        // 坐标原点加上边框画笔粗细的一半，避免描边被画布边缘切断一半
        canvas.drawRoundRect(
            halfStroke, halfStroke,
            width - halfStroke, height - halfStroke,
            cornerRadius, cornerRadius,
            borderPaint
        )

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader() // 尺寸变化时，必须重新计算渐变梯度

        // The centre sits on the top edge at the horizontal middle, for example (150, 0) in a
        // 300px-wide view, so only the lower half cuts into the border.
        clipPath.reset()
        // 圆心位于 View 顶部边缘的水平中心
        clipPath.addCircle(w / 2f, 0f, circleRadius, Path.Direction.CW)
    }

    /**
     * 供外部动态传入颜色使用
     */
    fun setBorderColors(colors: IntArray?) {
        // Null or empty keeps the current colours. A single colour is doubled because the array
        // form of LinearGradient needs at least two.
        gradientColors = if (colors == null || colors.isEmpty()) {
            gradientColors
        } else if (colors.size == 1) {
            intArrayOf(colors[0], colors[0])
        } else {
            colors
        }
        updateShader()
        invalidate()
    }
}
