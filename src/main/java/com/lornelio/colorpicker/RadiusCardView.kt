package com.lornelio.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * The round card a history color sits in; its corner radius grows when the color is chosen.
 */
class RadiusCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardView(context, attrs) {
    private var startEnd: FloatArray? = null
    private val clip = Path()

    /** Rounds the start corners by [start] and the end corners by [end] (the swatch row's ends). */
    fun setStartEndRadius(start: Float, end: Float) {
        radius = 0f
        startEnd = if (layoutDirection == LAYOUT_DIRECTION_RTL)
            floatArrayOf(end, end, start, start, start, start, end, end)
        else floatArrayOf(start, start, end, end, end, end, start, start)
        invalidate()
    }

    override fun setRadius(radius: Float) {
        startEnd = null
        super.setRadius(radius)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val radii = startEnd ?: return super.dispatchDraw(canvas)
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
