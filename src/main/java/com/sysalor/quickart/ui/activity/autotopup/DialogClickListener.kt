package com.sysalor.quickart.ui.activity.autotopup

import android.view.View

/** The auto top-up dialog's buttons: kind 0 the continue button, any other kind the close icon. */
internal class DialogClickListener(
    private val dialog: NativeAutoTopUpDialog,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> dialog.onContinue.onContinue(dialog.products.getOrNull(dialog.selectedIndex), dialog.selectedAmount)
            else -> dialog.dismiss()
        }
    }
}
