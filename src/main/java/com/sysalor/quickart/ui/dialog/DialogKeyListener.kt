/*
 * Handles the back key for three dialog kinds, chosen by action. Action 0 is TaskLimitDialog,
 * which dismisses and runs onCancelClick; 1 is TwoChoiceDialog, which only dismisses; any other
 * value is ProcessDialog, which cancels its process when cancelable. Only a back-key ACTION_UP is
 * acted on, and every other event returns false.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(
    val dialog: Dialog,
    val action: Int
) : DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // The action must match the dialog's real type, otherwise the cast throws
        // ClassCastException.
        return when (action) {
            0 -> {
                val targetDialog = dialog as TaskLimitDialog
                if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) {
                    false
                } else {
                    targetDialog.dismiss()
                    targetDialog.onCancelClick?.invoke()
                    true
                }
            }
            1 -> {
                val targetDialog = dialog as TwoChoiceDialog
                if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) {
                    false
                } else {
                    targetDialog.dismiss()
                    true
                }
            }
            else -> {
                val targetDialog = dialog as ProcessDialog
                if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) {
                    false
                } else if (targetDialog.cancelable) {
                    targetDialog.cancelProcess()
                    true
                } else {
                    // The event is not consumed, so the dialog's default key handling still runs.
                    false
                }
            }
        }
    }
}
