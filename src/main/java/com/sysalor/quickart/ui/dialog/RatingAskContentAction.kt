package com.sysalor.quickart.ui.dialog

import android.widget.LinearLayout
import app.analytics.EventTracker

/**
 * The rating prompt's confirm button: logs the "like" under the dialog's prefix (none when the
 * prefix is empty), closes the prompt, runs its onConfirmed and opens the star rating (as
 * RatingAskRateAction does for NativeRatingAskDialog).
 */
internal class RatingAskContentAction(
    private val dialog: RatingAskDialog,
    private val layout: LinearLayout
) : () -> Unit {
    override fun invoke() {
        if (dialog.prefix.isNotEmpty()) {
            EventTracker.logEvent(layout.context, "${dialog.prefix}_喜欢")
        }
        dialog.dismiss()
        dialog.onConfirmed?.invoke()
        RatingStarDialog(layout.context, dialog.prefix) {}.show()
    }
}
