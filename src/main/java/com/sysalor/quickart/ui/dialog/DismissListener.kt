/*
 * Dismiss hook shared by dialogs. For kind 0 it logs an analytics event only while
 * FeedbackDialog.submitted is still false, that is, when the dialog closed without a submit. Any
 * other kind invokes target as a lambda.
 */
package com.sysalor.quickart.ui.dialog

import android.content.DialogInterface
import app.analytics.EventTracker

/** 按 kind 处理所捕获对象的关闭事件。 */
internal class DismissListener(val target: Any, val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(d: DialogInterface?) {
        when (kind) {
            0 -> {
                val target = target as FeedbackDialog
                if (!target.submitted) {
                    EventTracker.track(target.context, "评分_问题反馈_点击_空白")
                }
            }
            else -> (target as () -> Unit).invoke()
        }
    }
}
