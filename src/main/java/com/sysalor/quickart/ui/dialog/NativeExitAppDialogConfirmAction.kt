/*
 * Logs the exit dialog's confirm event, then posts finishAffinity on the decor view to run 300 ms
 * later.
 */
package com.sysalor.quickart.ui.dialog

import app.analytics.EventTracker
import android.app.Activity

internal class NativeExitAppDialogConfirmAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(activity, "aAI退出app弹框_点击确认")
        activity.window.decorView.postDelayed(
            { activity.finishAffinity() },
            300
        )
    }
}
