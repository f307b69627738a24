/*
 * Calls the ask dialog's onPositiveClick only for a rating of exactly 5.0.
 */
package com.sysalor.quickart.ui.dialog

internal class RatingAskStarCallback(private val dialog: NativeRatingAskDialog) : (Double) -> Unit {
    override fun invoke(rating: Double) {
        if (rating == 5.0) {
            dialog.onPositiveClick?.invoke()
        }
    }
}
