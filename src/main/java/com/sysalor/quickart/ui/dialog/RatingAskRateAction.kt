/*
 * When invoked, it logs a prefixed event if prefix is non-empty, dismisses the ask dialog and
 * opens a RatingStarDialog whose callback routes back to that dialog.
 */
package com.sysalor.quickart.ui.dialog

import app.analytics.EventTracker
import android.widget.LinearLayout

internal class RatingAskRateAction(
    private val dialog: NativeRatingAskDialog,
    private val layout: LinearLayout
) : () -> Unit {
    override fun invoke() {
        if (dialog.prefix.isNotEmpty()) {
            EventTracker.logEvent(layout.context, "${dialog.prefix}_喜欢")
        }
        dialog.dismiss()
        RatingStarDialog(layout.context, dialog.prefix, RatingAskStarCallback(dialog)).show()
    }
}
