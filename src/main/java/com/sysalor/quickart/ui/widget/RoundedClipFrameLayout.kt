/*
 * Clips a frame layout's children to a rounded rectangle the size of the view, rounding all four
 * corners or only the top two. Each draw rebuilds one reused path before clipping.
 */
package com.sysalor.quickart.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundedClipFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The default is 20 dp in pixels, e.g. 60 px at density 3.
     */
    var cornerRadius: Float = 20f * resources.displayMetrics.density
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var topCornersOnly: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    private val clipPath = Path()
    private val clipBounds = RectF()

    override fun dispatchDraw(canvas: Canvas) {
        // A zero radius or an unmeasured view draws the children unclipped.
        if (cornerRadius <= 0f || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        clipBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        if (topCornersOnly) {
            // The radii pair x and y per corner from top-left clockwise, so the bottom corners
            // stay square.
            clipPath.addRoundRect(
                clipBounds,
                floatArrayOf(
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0f, 0f,
                    0f, 0f
                ),
                Path.Direction.CW
            )
        } else {
            clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }

        // Restoring the saved count limits the clip to the children's drawing.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
