/*
 * Global layout listener that keeps a container's bottom padding equal to the fragment's bottom
 * panel height plus an extra amount. It recomputes the value on every layout pass while the
 * fragment's binding exists.
 */
package com.sysalor.quickart.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

class BottomPaddingListener(
    fragment: NativeAiVideoFragment,
    container: LinearLayout,
    extraBottomDp: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    private val fragment = fragment
    private val container = container
    private val extraBottomPx = extraBottomDp

    override fun onGlobalLayout() {
        val binding = fragment.binding
        // Once the binding is gone, the listener unregisters itself from the container and does
        // nothing more.
        if (binding == null) {
            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            return
        }
        val tabBar: View = binding.layoutBottomPanel
        // A hidden or not yet measured panel leaves the current padding untouched.
        if (tabBar.visibility != View.VISIBLE || tabBar.height <= 0) {
            return
        }
        val newPaddingBottom = tabBar.height + extraBottomPx
        // For example, a 120 px panel plus 16 gives 136, and the padding is written only when it
        // differs.
        if (container.paddingBottom != newPaddingBottom) {
            container.setPadding(
                container.paddingLeft,
                container.paddingTop,
                container.paddingRight,
                newPaddingBottom
            )
        }
    }
}
