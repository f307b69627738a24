/*
 * Requests today's sign-in points for the dialog's task and then renders the dialog's days. It
 * checks the dialog and host state after the suspending call. A result of 1 advances the day state
 * and calls onSigned. Any other result is mapped to a fail reason for logging and shows a retry
 * toast.
 */
package com.sysalor.quickart.ui.activity.points

import android.widget.Toast
import com.sysalor.quickart.R
import events.Logger
import app.analytics.EventTracker

internal suspend fun NativeSignInDialog.signTodayRequest() {
    val result = NativeTaskPointsRepository.addTaskPoint(task.taskId)
    // Cleared before the visibility check, so the flag resets even when the dialog or host is
    // already gone.
    signing = false
    if (!isShowing || host.isFinishing || host.isDestroyed) return
    if (result == 1) {
        showingRewards = true
        // Capped at 6, so index 5 becomes 6 and index 6 stays 6.
        currentDayIndex = (currentDayIndex + 1).coerceAtMost(6)
        highlightIndex = currentDayIndex
        signedToday = true
        // Logged as a one-based count, so index 6 is sent as "7".
        val signInDaysStr = (currentDayIndex + 1).toString()
        if (fromTask) {
            EventTracker.trackEvent(host, "任务_签到_成功")
            Logger.logEvent("sign_in", mapOf("source_page" to "任务", "signin_days" to signInDaysStr))
            Logger.logEvent("task", mapOf("task_type" to "签到", "status" to "领取成功"))
        } else {
            EventTracker.trackEvent(host, "首页_签到_成功")
            Logger.logEvent(
                "sign_in",
                mapOf("source_page" to "主动弹出", "signin_days" to signInDaysStr)
            )
        }
        onSigned()
    } else {
        val errorMsg = when (result) {
            0 -> "参数有误"
            2 -> "用户不存在"
            3 -> "已达上限"
            4 -> "功能配置不存在"
            else -> "其它"
        }
        // On failure the index was not advanced, so this logs the current day count.
        val signInDaysStr = (currentDayIndex + 1).toString()
        if (fromTask) {
            Logger.logEvent(
                "sign_in",
                mapOf("source_page" to "任务", "signin_days" to signInDaysStr, "fail_reason" to errorMsg)
            )
        } else {
            Logger.logEvent(
                "sign_in",
                mapOf(
                    "source_page" to "主动弹出",
                    "signin_days" to signInDaysStr,
                    "fail_reason" to errorMsg
                )
            )
        }
        Toast.makeText(context, R.string.error_and_try_again, Toast.LENGTH_SHORT).show()
    }
    renderDays()
    // The highlight is set only for the renderDays call above and is reset to -1 right after it.
    highlightIndex = -1
}
