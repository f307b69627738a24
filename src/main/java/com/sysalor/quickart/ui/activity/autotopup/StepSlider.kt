/*
 * Draws a horizontal slider that only takes the values in stops, spaced evenly along a padded
 * track. onDraw maps selectedValue to a stop index and places the thumb, while onTouchEvent maps a
 * touch x to the nearest index and reports the new value. Height is fixed to the thumb diameter.
 */
package com.sysalor.quickart.ui.activity.autotopup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

class StepSlider(context: Context) : View(context) {
    /**
     * Must not be empty: with no stops, the index range in onTouchEvent becomes 0..-1 and coerceIn
     * throws.
     */
    var stops = listOf(0, 100, 150, 300, 500, 700, 800, 900, 1000)
    var selectedValue = 0
    var onValueChange: ((Int) -> Unit)? = null

    private val trackThickness = context.resources.displayMetrics.density * 4
    private val dotSize = context.resources.displayMetrics.density * 8
    private val thumbSize = context.resources.displayMetrics.density * 16
    private val padding = context.resources.displayMetrics.density * 12

    private val activeColor = -0xe43e9
    private val inactiveColor = -0xcdcdca

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Kept at 1 or more so the divisions in onTouchEvent never divide by zero on a view narrower
     * than its padding.
     */
    private val trackWidth get() = (width - padding * 2).coerceAtLeast(1f)

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f

        // Background track
        paint.color = inactiveColor
        canvas.drawRoundRect(padding, cy - trackThickness / 2, width - padding, cy + trackThickness / 2,
            trackThickness / 2, trackThickness / 2, paint)

        // Active track; a value that is not a stop snaps to the nearest one
        val selectedIndex = stops.indexOf(selectedValue).let {
            // For example, a selectedValue of 120 snaps to index 1 (100), since it is 20 away from
            // 100 and 30 away from 150.
            if (it >= 0) it else stops.indices.minByOrNull { i -> kotlin.math.abs(stops[i] - selectedValue) } ?: 0
        }
        // With 9 stops there are 8 gaps. On a 400 px track, index 2 puts the thumb at padding +
        // 100.
        val thumbX = padding + (trackWidth * selectedIndex / (stops.size - 1).coerceAtLeast(1))
        paint.color = activeColor
        canvas.drawRoundRect(padding, cy - trackThickness / 2, thumbX, cy + trackThickness / 2,
            trackThickness / 2, trackThickness / 2, paint)

        // Stop dots
        for (i in stops.indices) {
            // Dots are coloured by comparing values, not indexes, so an off-stop value like 120
            // lights the 0 and 100 dots.
            paint.color = if (stops[i] <= selectedValue) activeColor else inactiveColor
            val dx = padding + trackWidth * i / (stops.size - 1).coerceAtLeast(1)
            canvas.drawCircle(dx, cy, dotSize / 2, paint)
        }

        // Thumb
        paint.color = activeColor
        canvas.drawCircle(thumbX, cy, thumbSize / 2, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(w, thumbSize.toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val x = (event.x - padding).coerceIn(0f, trackWidth)
                // For example, a touch at 30% of the track gives 0.3 * 8 = 2.4, which rounds to
                // index 2, value 150.
                val rawIndex = Math.round(x / trackWidth * (stops.size - 1)).coerceIn(0, stops.size - 1)
                val snapped = stops[rawIndex]
                // This keeps a scrolling parent from taking over the gesture while the user drags.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Redraw and the callback happen only when the snapped stop changes, not on every
                // move event.
                if (snapped != selectedValue) {
                    selectedValue = snapped
                    invalidate()
                    onValueChange?.invoke(snapped)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
