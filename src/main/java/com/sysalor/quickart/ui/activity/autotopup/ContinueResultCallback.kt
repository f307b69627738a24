package com.sysalor.quickart.ui.activity.autotopup

import android.view.View

/** Result callback of the continue button: dismisses on success, otherwise hides the loading view. */
internal class ContinueResultCallback(
    private val dialog: NativeAutoTopUpDialog,
) : (Boolean) -> Unit {
    /**
     * On failure the dialog stays open so the user can retry.
     */
    override fun invoke(payOk: Boolean) {
        if (payOk) {
            dialog.dismiss()
        } else {
            // Safe call: the loading layout may be null, in which case nothing changes.
            dialog.loadingLayout?.visibility = View.GONE
        }
    }
}
