/*
 * Confirm action for the exit prompt: it logs an event, then 300 ms later finishes this activity
 * and all activities below it in its task.
 */
package com.sysalor.quickart.ui.dialog

import analytics.AnalyticsLogger
import android.app.Activity

internal class ExitAppConfirmAction(
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.logEvent(activity, "aAI退出app弹框_点击确认")
        activity.window.decorView.postDelayed({ finishAllActivities(activity) }, 300)
    }

    private fun finishAllActivities(activity: Activity) {
        activity.finishAffinity()
    }
}
