package com.sysalor.quickart.ui.dialog

import android.app.Activity
import android.content.Context
import com.sysalor.quickart.utils.findActivity

/**
 * The loading tips dialog, at most one per screen: showTipsDialog shows it for a context (unless
 * one is already showing there), dismissForContext closes and forgets it.
 */
object TipsDialogManager {
    @JvmStatic
    val dialogsByContext = HashMap<Context, LoadingDialog>()

    @JvmStatic
    fun showTipsDialog(context: Context, cancelable: Boolean) {
        val activity: Activity? = context.findActivity()
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        val key = activity ?: context
        if (dialogsByContext[key]?.isShowing == true) return
        val dialog = LoadingDialog(context, cancelable)
        dialog.setOnDismissListener { if (dialogsByContext[key] === dialog) dialogsByContext.remove(key) }
        dialogsByContext[key] = dialog
        dialog.show()
    }

    @JvmStatic
    fun dismissForContext(context: Context) {
        val key = context.findActivity() ?: context
        val dialog = dialogsByContext.remove(key) ?: return
        if (dialog.isShowing) {
            runCatching { dialog.dismiss() }
        }
    }
}
