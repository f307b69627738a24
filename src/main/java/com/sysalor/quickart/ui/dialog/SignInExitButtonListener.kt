/*
 * Handles SignInExitDialog taps by mode. Mode 0 comes from the root and only dismisses. Mode 1
 * (exit now) and any other mode (stay) log their event and dismiss, but both do nothing while
 * AppPrefs.isBusy() is true.
 */
package com.sysalor.quickart.ui.dialog

import android.view.View
import analytics.AnalyticsLogger
import com.sysalor.quickart.utils.AppPrefs

/**
 * 签到退出挽留弹窗按钮点击监听器
 *
 * 路由分发：
 * - [mode] = 0：根布局点击——关闭弹窗
 * - [mode] = 1：立即退出 → dismiss 后延迟 300ms 执行 FinishRunnable（非 busy）
 * - [mode] = 2：留下 → dismiss（非 busy）
 */
class SignInExitButtonListener(
    val dialog: SignInExitDialog,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> dialog.dismiss()
            1 -> {
                if (!AppPrefs.isBusy()) {
                    AnalyticsLogger.logEvent(dialog.activity, "signin_exit_dialog_click_exit_now")
                    dialog.dismiss()
                    // Only the exit branch posts FinishRunnable, here with mode 3, on the
                    // activity's decor view 300 ms after dismiss().
                    dialog.activity.window.decorView.postDelayed(
                        FinishRunnable(dialog, 3),
                        300,
                    )
                }
            }
            else -> {
                if (!AppPrefs.isBusy()) {
                    AnalyticsLogger.logEvent(dialog.activity, "signin_exit_dialog_click_stay")
                    dialog.dismiss()
                }
            }
        }
    }
}
