/*
 * Reports whether the Activity behind the dialog's context can still be used. It returns false
 * when no Activity is found, or when the Activity is finishing or destroyed.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.findActivity

/** @see NativeStudioPreviewDialog.runSave — 保存前校验宿主 Activity 仍存活。 */
internal class IsHostAliveCheck(private val dialog: NativeStudioPreviewDialog) : () -> Boolean {
    override fun invoke(): Boolean {
        // 宿主已 finish/destroyed 则视为不存活
        val host = dialog.context.findActivity()
        return host != null && !host.isFinishing && !host.isDestroyed
    }
}
