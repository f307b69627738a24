package com.sysalor.did.mvvm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Holds a scrolling child inside a ViewPager2 page: while the child can still scroll the way the
 * finger moves, the pager is kept from taking the gesture.
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var initialX = 0f
    private var initialY = 0f

    private val parentViewPager: ViewPager2?
        get() {
            var v = parent as? android.view.View
            while (v != null && v !is ViewPager2) v = v.parent as? android.view.View
            return v
        }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        val direction = -delta.sign.toInt()
        val child = if (childCount > 0) getChildAt(0) else return false
        return when (orientation) {
            0 -> child.canScrollHorizontally(direction)
            else -> child.canScrollVertically(direction)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val orientation = parentViewPager?.orientation ?: return super.onInterceptTouchEvent(e)
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return super.onInterceptTouchEvent(e)
        if (e.action == MotionEvent.ACTION_DOWN) {
            initialX = e.x
            initialY = e.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - initialX
            val dy = e.y - initialY
            val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
            val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(canChildScroll(orientation, if (isVpHorizontal) dx else dy))
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
