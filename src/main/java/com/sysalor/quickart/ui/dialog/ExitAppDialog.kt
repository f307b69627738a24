/*
 * TaskLimitDialog preset for leaving the app: the message appears only when rewarding, and confirm
 * and cancel run NativeExitAppDialogConfirmAction and NativeExitAppDialogCancelAction, each built
 * with the activity.
 */
package com.sysalor.quickart.ui.dialog

import android.app.Activity
import com.sysalor.quickart.R

class ExitAppDialog(
    activity: Activity,
    rewarding: Boolean
) : TaskLimitDialog(
    context = activity,
    title = activity.getString(R.string.anal_7350),
    message = if (rewarding) activity.getString(R.string.anal_7349) else "",
    cancelText = activity.getString(R.string.anal_6873),
    confirmText = activity.getString(R.string.anal_6874),
    onCancelClick = NativeExitAppDialogCancelAction(activity),
    onConfirmClick = NativeExitAppDialogConfirmAction(activity)
)
