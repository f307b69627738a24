package com.sysalor.quickart.ui.dialog

import android.content.DialogInterface
import analytics.AnalyticsLogger

/**
 * 对话框关闭监听器。
 *
 * 分发模式：
 * - 0: FeedbackDialog 专用——已提交时跳过埋点，否则上报空白关闭埋点
 * - 其余: 通用回调——直接调用传入的回调
 */
class DialogDismissListener(
    val target: Any,
    val mode: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (mode) {
            0 -> {
                // Mode 0 requires a FeedbackDialog target; any other type throws
                // ClassCastException here.
                val d = target as FeedbackDialog
                // The submit click sets submitted before dismissing, so a close after submitting
                // is not logged as a blank-area close.
                if (!d.submitted) {
                    AnalyticsLogger.logEvents(d.context, "评分_问题反馈_点击_空白")
                }
            }
            else -> {
                // Any mode other than 0 requires a no-argument function as the target.
                val onDismiss = target as (() -> Unit)
                onDismiss.invoke()
            }
        }
    }
}
