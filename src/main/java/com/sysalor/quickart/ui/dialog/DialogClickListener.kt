/*
 * Sends clicks from several dialogs to one listener. Each instance pairs a target with a mode, and
 * onClick casts the target to the type that mode expects. A mismatched pair fails with
 * ClassCastException only when the view is clicked. Mode 0 submits feedback and sets
 * FeedbackDialog.submitted, which DialogDismissListener mode 0 reads to skip its blank-close
 * event. The other modes dismiss a dialog, run a callback, or pass the click to a static handler
 * on CheckingVersionDialog or VersionUpdateDialog.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsLogger
import com.sysalor.quickart.R
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.launch

/**
 * 对话框按钮监听器
 *
 * 统一处理各弹窗内的点击事件：
 * - 0: FeedbackDialog 专用——内容非空时提示、埋点、异步提交反馈并关闭
 * - 1: CheckingVersionDialog 的点击处理
 * - 2: TutorialDialog——关闭
 * - 3: TaskNotificationDialog——执行回调（如有）后关闭
 * - 4: MediaPromoDialog——关闭
 * - 5: 执行传入的回调
 * - 其余: VersionUpdateDialog 的点击处理
 */
class DialogClickListener(
    val target: Any,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val dialog = target as FeedbackDialog
                val text = dialog.input.text?.toString().orEmpty()
                // Empty or whitespace-only input returns here with no toast, no event and no
                // dismissal, so the dialog stays open.
                if (text.isBlank()) return
                val ctx = dialog.hostContext
                Toast.makeText(ctx, R.string.str_feedback_submit_ok, Toast.LENGTH_SHORT).show()
                AnalyticsLogger.logEvents(dialog.context, "评分_问题反馈_点击_提交")
                // This flag is set before any dismiss() call, including the no-owner branch below,
                // so the dismiss listener never logs the blank-close event after a submit.
                dialog.submitted = true
                val owner = AppPrefs.getLifecycleOwner(ctx)
                if (owner == null) {
                    dialog.dismiss()
                    return
                }
                // The submit runs in the owner's lifecycleScope and is not awaited, so the dialog
                // is dismissed right after the launch.
                owner.lifecycleScope.launch {
                    dialog.submitFeedbackContent(text)
                }
                dialog.dismiss()
            }
            1 -> {
                val dialog = target as CheckingVersionDialog
                CheckingVersionDialog.onCancelClick(dialog, v)
            }
            2 -> {
                val dialog = target as TutorialDialog
                dialog.dismiss()
            }
            3 -> {
                val dialog = target as TaskNotificationDialog
                dialog.callback?.invoke()
                dialog.dismiss()
            }
            4 -> {
                val dialog = target as MediaPromoDialog
                dialog.dismiss()
            }
            5 -> {
                val callback = target as (() -> Unit)
                callback.invoke()
            }
            else -> {
                val dialog = target as VersionUpdateDialog
                VersionUpdateDialog.onUpdateClick(dialog, v)
            }
        }
    }
}
