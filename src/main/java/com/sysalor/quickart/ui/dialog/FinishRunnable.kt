/*
 * Runnable whose action picks the work. Action 0 finishes all activities through the exit confirm
 * action. Action 1 ends BaseDialog's dismiss animation by dropping its animator and dismissing.
 * Actions 2 and 3 call finishAffinity on the dialog's activity, and any other value scrolls the
 * moderation rewrite text to the top. target must have the type its action casts to.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Activity

class FinishRunnable(
    val target: Any,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> (target as Activity).finishAffinity()
            1 -> {
                val dialog = target as BaseDialog
                dialog.animator?.cancel()
                dialog.animator = null
                dialog.dismissNow()
            }
            2 -> {
                val dialog = target as PointsRetainDialog
                dialog.activity.finishAffinity()
            }
            3 -> {
                val dialog = target as SignInExitDialog
                dialog.activity.finishAffinity()
            }
            else -> {
                val dialog = target as ModerationRewriteDialog
                dialog.binding.scrollView.scrollTo(0, 0)
            }
        }
    }
}
