/*
 * On the first global layout where the text view has a height and at least one line, records the
 * dialog's full and collapsed heights and applies the collapsed one. isReady makes this happen
 * only once.
 */
package com.sysalor.quickart.ui.activity.vip

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class TextLayoutListener(
    private val dialog: NativeVipRetainDialog,
    private val textView: AppCompatTextView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (!dialog.isReady) {
            val height = textView.height
            if (height > 0 && textView.lineCount > 0) {
                dialog.isReady = true

                dialog.maxHeight = height

                // Text longer than two lines collapses to 2.5 lines' worth of height. For example,
                // 300px over 6 lines gives 125px.
                dialog.minHeight = if (textView.lineCount > 2) {
                    (height * 2.5f / textView.lineCount).toInt()
                } else {
                    height
                }

                dialog.updateContentHeight(dialog.minHeight)
            }
        }
    }
}
