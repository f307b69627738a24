package com.sysalor.quickart.ui.activity

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

/**
 * Keeps the container's bottom padding in line with the height of the visible bottom panel.
 * Detaches itself once the fragment's binding is gone.
 */
class BottomPanelPaddingListener(
    val fragment: NativeAiVideoFragment,
    val container: LinearLayout,
    val extraPadding: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val fragmentBinding = fragment.binding
        // Once the binding is gone the listener removes itself so it does not keep the fragment
        // alive.
        if (fragmentBinding == null) {
            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            return
        }

        val bottomPanel: View = fragmentBinding.layoutBottomPanel
        // A hidden or not yet measured panel leaves the padding as it was, so it never drops to
        // just the extra amount.
        if (bottomPanel.visibility == View.VISIBLE && bottomPanel.height > 0) {
            val targetPadding = bottomPanel.height + extraPadding
            // Only writes when the value differs, since setPadding requests a new layout and would
            // fire this listener again.
            if (container.paddingBottom != targetPadding) {
                container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, targetPadding)
            }
        }
    }
}
