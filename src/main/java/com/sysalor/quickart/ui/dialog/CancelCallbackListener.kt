package com.sysalor.quickart.ui.dialog

import android.content.DialogInterface

/**
 * Runs the callback when the dialog is cancelled (back press or outside touch); kind 0 is the
 * healthy-content disclaimer's reject path.
 */
class CancelCallbackListener(private val callback: () -> Unit, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        callback()
    }
}
