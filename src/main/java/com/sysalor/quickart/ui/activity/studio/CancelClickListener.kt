package com.sysalor.quickart.ui.activity.studio

import android.view.View

/** Click listener for the preview dialog: mode 0 cancels the dialog, any other mode dismisses the slide guide. */
class CancelClickListener(
    private val dialog: NativeStudioPreviewDialog,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any mode other than 0, negatives included, dismisses the slide guide.
        when (mode) {
            0 -> dialog.cancel()
            else -> dialog.dismissSlideGuide()
        }
    }
}
