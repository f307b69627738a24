/*
 * Measures the privacy text after layout and stores its full and capped heights on the dialog,
 * applying the capped one.
 */
package com.sysalor.quickart.ui.activity.vip

import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatTextView

class PrivacyLayoutListener(
    private val dialog: NativeVipRetainDialog,
    private val textView: AppCompatTextView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Skips until the text has a real height and line count, and after the first successful
        // run.
        if (dialog.isReady || textView.height <= 0 || textView.lineCount <= 0) {
            return
        }
        dialog.isReady = true
        dialog.minHeight = textView.height
        // Example: 200 px over 8 lines caps at 62 px, about 2.5 lines; two lines or fewer keep the
        // full height.
        dialog.maxHeight = if (textView.lineCount > 2) {
            (textView.height * 2.5f / textView.lineCount).toInt()
        } else {
            textView.height
        }
        dialog.updateContentHeight(dialog.maxHeight)
    }
}
