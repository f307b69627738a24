/*
 * Lets an upward drag be taken from the children once the finger has risen past the touch slop.
 * onInterceptTouchEvent watches each gesture from its down event and takes it only while canExpand
 * returns true. After that, onTouchEvent gets the moves and passes each step of upward travel, in
 * pixels, to onDragUp.
 */
package com.sysalor.quickart.ui.activity.vip.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class VipRetainDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Below this distance a move is not a drag, so taps and small jitters still reach the
     * children.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false

    /**
     * Asked only when the upward threshold is crossed; by default the layout never intercepts.
     */
    var canExpand: () -> Boolean = { false }
    var onDragUp: ((Float) -> Unit)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point, so with slop 16 a down at 500 and a move to 480
                // gives -20 and intercepts.
                val deltaY = ev.y - downY
                if (!dragging && deltaY < -touchSlop && canExpand()) {
                    dragging = true
                    // Resetting here means the slop travel already covered is not reported to
                    // onDragUp.
                    lastY = ev.y
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                // Reached when no child took the down; returning true keeps the rest of the
                // gesture here.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // A step from 480 to 470 gives -10, so onDragUp receives 10; downward steps report
                // nothing.
                val deltaY = ev.y - lastY
                lastY = ev.y
                if (deltaY < 0F) {
                    onDragUp?.invoke(-deltaY)
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                // Cleared so that the next gesture can be intercepted again.
                dragging = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }
}
