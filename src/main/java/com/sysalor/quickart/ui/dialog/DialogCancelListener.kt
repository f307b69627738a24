/*
 * Forwards a cancel of any DialogInterface to confirm() on the wrapped ProcessDialog.
 */
package com.sysalor.quickart.ui.dialog

import android.content.DialogInterface

class DialogCancelListener(private val dialog: ProcessDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog1: DialogInterface?) {
        dialog.confirm()
    }
}
