package com.sysalor.quickart.ui.activity.template

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A [NestedScrollView] that does not intercept touch events when its content
 * cannot scroll vertically in either direction.
 */
class SlideAwareNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    /**
     * With nothing to scroll either way the event is never intercepted, so children receive the
     * whole gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            return super.onInterceptTouchEvent(ev)
        }
        return false
    }
}
