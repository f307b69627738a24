/*
 * Full-screen dialog fragment that shows a given message about a new version. It cannot be
 * cancelled by back press or outside taps, and its single button asks the app update manager to
 * complete the update, then closes. The message survives recreation through saved state. Analytics
 * events are logged when the dialog is shown, when update is clicked and when it is dismissed.
 */
package com.sysalor.quickart.ui.dialog

import analytics.AnalyticsLogger
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.sysalor.quickart.R
import com.sysalor.quickart.google.update.AppUpdateManagers

class VersionUpdateDialog(private var message: String = "") : BaseDialogFragment() {
    companion object {
        const val TAG = "VersionUpdateDialog"

        /** Update button: asks Play to install the downloaded update, then closes. */
        @JvmStatic
        fun onUpdateClick(dialog: VersionUpdateDialog, v: View?) {
            AnalyticsLogger.logEvent(dialog.requireContext().applicationContext, "aAI绘图_新版本弹窗_更新")
            val manager = AppUpdateManagers.create(dialog.requireContext().applicationContext)
            // completeUpdate runs on a manager newly created from the application context, and the
            // dialog is dismissed right after the call returns.
            manager.completeUpdate()
            dialog.dismiss()
        }
    }

    override fun layoutId(): Int = R.layout.dialog_version_update

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the message comes back from the saved state.
        savedInstanceState?.getString("message")?.let { message = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "message", the same key that onCreate reads back. An empty message is saved
        // too.
        outState.putString("message", message)
    }

    override fun isFullScreen() = true

    override fun initView(rootView: View) {
        AnalyticsLogger.logEvent(rootView.context.applicationContext, "aAI绘图_新版本弹窗_展示")

        // Back presses and outside taps cannot close the dialog, so in this class only the update
        // button closes it.
        this.dialog?.setCancelable(false)
        this.dialog?.setCanceledOnTouchOutside(false)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.dialog?.window?.attributes?.gravity = Gravity.CENTER
        // The message is shown exactly as given.
        rootView.findViewById<TextView>(R.id.tv_content_message)
            .text = message
        rootView.findViewById<View>(R.id.del_button_ok)
            .setOnClickListener { onUpdateClick(this, it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including the one after the update click. The interface is cast
        // to Dialog to reach its context.
        AnalyticsLogger.logEvent((dialog as android.app.Dialog).context.applicationContext, "aAI绘图_新版本弹窗_退出")
        super.onDismiss(dialog)
    }
}
