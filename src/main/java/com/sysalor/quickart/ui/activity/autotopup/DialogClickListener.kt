package com.sysalor.quickart.ui.activity.autotopup

import android.view.View

/** The auto top-up dialog's buttons: kind 0 the continue button, any other kind the close icon. */
internal class DialogClickListener(
    private val dialog: NativeAutoTopUpDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The loading cover stays until the sign result: ContinueResultCallback dismisses
                // on success and hides it on failure.
                dialog.loadingLayout.visibility = View.VISIBLE
                dialog.onContinue.onContinue(
                    dialog.products.getOrElse(dialog.selectedIndex) { dialog.products.last() },
                    dialog.selectedAmount,
                    ContinueResultCallback(dialog)
                )
            }
            else -> dialog.dismiss()
        }
    }
}
