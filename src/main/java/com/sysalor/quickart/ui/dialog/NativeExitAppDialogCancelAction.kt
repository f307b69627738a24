/*
 * Logs the exit dialog's cancel event when invoked; it performs no other action.
 */
package com.sysalor.quickart.ui.dialog

import app.analytics.EventTracker
import android.app.Activity

internal class NativeExitAppDialogCancelAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(activity, "aAI退出app弹框_点击取消")
    }
}
