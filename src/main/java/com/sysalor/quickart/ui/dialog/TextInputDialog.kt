package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * A text-entry dialog: DispatchingTextWatcher's default kind enables its confirm button only while
 * the text isn't blank.
 */
class TextInputDialog(context: Context) : Dialog(context) {
    var confirmButton: View? = null

    fun setConfirmEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }
}
