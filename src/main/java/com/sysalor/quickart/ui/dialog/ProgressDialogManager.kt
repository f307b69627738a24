/*
 * Keeps at most one LoadingDialog per Context, in a WeakHashMap so the map's keys do not hold a
 * context alive. showDialog first dismisses any dialog already kept for that context.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import java.util.WeakHashMap

object ProgressDialogManager {
    val dialogs = WeakHashMap<Context, Dialog>()

    fun showDialog(context: Context, cancel: Boolean) {
        dismissDialog(context)
        LoadingDialog(context, cancel).also {
            dialogs[context] = it
            it.show()
            it.window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    // Removes the entry only if it is still this dialog, so a newer dialog shown
                    // for the same context stays tracked.
                    if (dialogs[context] === it) dialogs.remove(context)
                }
            })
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
