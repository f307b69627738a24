package com.sysalor.quickart.ui.activity.autotopup

import android.view.ViewTreeObserver

/**
 * Measures the dialog's bottom terms text once it is laid out: its full height becomes maxHeight,
 * the shown height minHeight; then the drag-up expansion may run (layoutReady).
 */
internal class BottomTextLayoutListener(
    private val dialog: NativeAutoTopUpDialog,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val view = dialog.bottomTextView
        if (view.height == 0) return
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val full = view.layout?.height?.plus(view.paddingTop + view.paddingBottom) ?: view.height
        dialog.minHeight = view.height
        dialog.maxHeight = maxOf(full, view.height)
        dialog.currentHeight = view.height
        dialog.layoutReady = true
    }
}
