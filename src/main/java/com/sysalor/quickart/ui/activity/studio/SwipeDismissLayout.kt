/*
 * Lets the user drag the preview down to close it. It intercepts a mostly vertical downward move
 * and follows the finger with translationY. On release it either slides out and cancels the owning
 * dialog or springs back. Both touch methods share downX, downY, dragging and the velocity
 * tracker, which starts at the down event seen during interception.
 */
package com.sysalor.quickart.ui.activity.studio

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/** Drag downward to dismiss; a fast downward fling dismisses as well. */
@SuppressLint("ViewConstructor")
internal class SwipeDismissLayout(
    private val owner: NativeStudioPreviewDialog,
    context: Context,
) : FrameLayout(context) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Minimum downward fling speed, 1000 dp per second in pixels; at density 3 that is 3000 px/s.
     */
    private val flingVelocity = 1000f * resources.displayMetrics.density

    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var velocityTracker: VelocityTracker? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                val dx = ev.rawX - downX
                val dy = ev.rawY - downY
                // Claims the gesture only after the finger passes the slop downward and moves more
                // down than sideways, so sideways swipes stay with the children.
                if (!dragging && dy > touchSlop && dy > abs(dx)) {
                    dragging = true
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
                -> {
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        velocityTracker?.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                // Repeats the slop check for moves that arrive here without having been
                // intercepted.
                if (!dragging && dy > touchSlop && dy > abs(ev.rawX - downX)) dragging = true
                // Upward drags are clamped to zero, so the layout never moves above its rest
                // position.
                if (dragging) translationY = dy.coerceAtLeast(0f)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
                -> {
                // computeCurrentVelocity(1000) gives pixels per second, the same unit as
                // flingVelocity.
                val velocity = velocityTracker?.apply { computeCurrentVelocity(1000) }?.yVelocity ?: 0f
                velocityTracker?.recycle()
                velocityTracker = null
                // Dismisses on a downward fling, or when not flung upward and dragged at least a
                // quarter of the height; for example, height 1200 needs 300 px. A cancel never
                // dismisses.
                val dismiss = ev.actionMasked == MotionEvent.ACTION_UP && dragging &&
                                height > 0 && (velocity >= flingVelocity ||
                                (velocity > -flingVelocity && translationY >= height / 4f))
                dragging = false
                if (dismiss) {
                    animate().translationY(height.toFloat())
                        .setDuration(200)
                        .withEndAction(StudioTask(owner, 2))
                        .start()
                } else {
                    animate().translationY(0f).setDuration(200).start()
                }
            }
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true
    }
}
