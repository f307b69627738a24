package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import java.util.WeakHashMap

object ProgressDialogManager {
    /**
     * Weak keys keep an entry from holding its Context alive. There is at most one dialog per
     * Context.
     */
    val dialogs = WeakHashMap<Context, Dialog>()

    fun showDialog(context: Context, cancel: Boolean) {
        // Any earlier dialog for this Context is closed first, so two never stack.
        dismissDialog(context)
        LoadingDialog(context, cancel).also {
            dialogs[context] = it
            it.show()
        }
    }

    fun dismissDialog(context: Context) {
        dialogs.remove(context)?.takeIf { it.isShowing }?.apply {
            try {
                dismiss()
            } catch (_: Throwable) {
            }
        }
    }
}
