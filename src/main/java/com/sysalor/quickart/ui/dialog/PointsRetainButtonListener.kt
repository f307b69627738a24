/*
 * Handles the three tap targets of PointsRetainDialog by mode. A root tap always dismisses. The
 * claim branch (1) and the exit branch (any other mode) do nothing at all, not even dismiss, while
 * AppPrefs.isBusy() is true.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import analytics.AnalyticsLogger
import com.sysalor.quickart.ui.activity.points.NativeRewardTaskLauncher
import com.sysalor.quickart.utils.AppPrefs

/**
 * 积分挽留弹窗按钮点击监听器
 *
 * [mode] 为按钮的路由标记：
 * - [PointsRetainDialog.BASE_INDEX] 空白区域点击：直接 dismiss。
 * - 1 领取按钮：打开原生积分任务页，busy 状态下忽略。
 * - 2 退出按钮：dismiss 后延迟 300ms 执行 FinishRunnable，busy 状态下忽略。
 */
class PointsRetainButtonListener(
    val dialog: PointsRetainDialog,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            PointsRetainDialog.BASE_INDEX -> dialog.dismiss()
            1 -> {
                if (!AppPrefs.isBusy()) {
                    AnalyticsLogger.logEvents(dialog.activity, "积分挽留_点击领取")
                    dialog.dismiss()
                    NativeRewardTaskLauncher.start(dialog.activity)
                }
            }
            else -> {
                if (!AppPrefs.isBusy()) {
                    AnalyticsLogger.logEvents(dialog.activity, "积分挽留_点击退出")
                    dialog.dismiss()
                    // The runnable is posted on the activity's decor view rather than a dialog
                    // view, because the dialog window is being dismissed. FinishRunnable receives
                    // mode 2 here.
                    dialog.activity.window.decorView.postDelayed(
                        FinishRunnable(dialog, 2),
                        300,
                    )
                }
            }
        }
    }
}
