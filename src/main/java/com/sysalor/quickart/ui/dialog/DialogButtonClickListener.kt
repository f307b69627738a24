/*
 * Handles the two buttons of ModerationRewriteDialog. CONFIRM_FLAG runs onConfirm and then
 * dismisses; any other type dismisses and then runs onRetry. The dialog's flags make each action
 * run at most once, and a retry also sets isConfirmed so a later close tap does nothing.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View

class DialogButtonClickListener(
    private val dialog: ModerationRewriteDialog,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            ModerationRewriteDialog.CONFIRM_FLAG -> {
                if (dialog.isConfirmed) return
                dialog.isConfirmed = true
                dialog.onConfirm()
                dialog.dismiss()
            }

            else -> {
                if (dialog.isRetrying) return
                dialog.isRetrying = true
                dialog.isConfirmed = true
                dialog.binding.btnRegenerate.isEnabled = false
                dialog.binding.btnRegenerate.alpha = 0.6f
                dialog.dismiss()
                dialog.onRetry()
            }
        }
    }
}
