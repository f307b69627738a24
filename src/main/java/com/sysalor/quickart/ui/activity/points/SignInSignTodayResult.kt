/*
 * Acts on the code returned for the sign-in task's points. Code 1 advances and highlights the day,
 * marks today signed and logs success events. Any other code logs a failure reason and shows a
 * toast. Both paths then redraw the grid.
 */
package com.sysalor.quickart.ui.activity.points

import android.widget.Toast
import analytics.AnalyticsLogger
import app.analytics.EventTracker
import com.sysalor.quickart.R

internal suspend fun NativeSignInDialog.completeSignToday() {
    val code = PointsTaskRepository.addTaskPoint(task.taskId)
    // Reset before the visibility check, so signing is cleared even when the dialog has already
    // closed.
    signing = false
    if (!isShowing || host.isFinishing || host.isDestroyed) return

    if (code == 1) {
        shouldPromptRating = true
        // Capped at 6: index 6 stays 6, so the logged day n never exceeds 7.
        currentDayIndex = (currentDayIndex + 1).coerceAtMost(6)
        highlightIndex = currentDayIndex
        alreadySigned = true
        val n = (currentDayIndex + 1).toString()
        if (isTaskMode) {
            AnalyticsLogger.logEvents(host, "任务_签到_成功")
            EventTracker.logEvent("sign_in", mapOf("source_page" to "任务", "signin_days" to n))
            EventTracker.logEvent("task", mapOf("task_type" to "签到", "status" to "领取成功"))
        } else {
            AnalyticsLogger.logEvents(host, "首页_签到_成功")
            EventTracker.logEvent("sign_in", mapOf("source_page" to "主动弹出", "signin_days" to n))
        }
        onSigned()
    } else {
        // Codes not listed here are logged as 其它.
        val errCode = when (code) { 3 -> "已达上限"; 2 -> "用户不存在"; 0 -> "参数有误"; 4 -> "功能配置不存在"; else -> "其它" }
        val n = (currentDayIndex + 1).toString()
        if (isTaskMode) {
            EventTracker.logEvent("sign_in", mapOf("source_page" to "任务", "signin_days" to n, "fail_reason" to errCode))
        } else {
            EventTracker.logEvent("sign_in", mapOf("source_page" to "主动弹出", "signin_days" to n, "fail_reason" to errCode))
        }
        Toast.makeText(context, R.string.points_claim_failed, Toast.LENGTH_SHORT).show()
    }
    populateGrid()
    // Cleared after the redraw, so the highlight appears in that one draw only.
    highlightIndex = -1
}
