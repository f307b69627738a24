/*
 * Builds a suspend block that claims a task's points, dismisses the progress dialog once
 * addTaskPoint returns, and branches on its result. A result of 1 or 3 records the claim, logs it
 * and reloads the activity's task data. Any other result shows a failure toast and re-renders the
 * list. The incentive_ad link is handled locally: it stores a status string in AppPrefs and posts
 * a NativePointsChangedEvent. Other links go through updateTaskStatus.
 */
package com.sysalor.quickart.ui.activity.points

import analytics.AnalyticsLogger
import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.ui.dialog.ProgressDialogManager
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import app.common.AbstractEncoder

private fun claimTaskLambda(
    task: NativeTaskPointTask,
    activity: NativeRewardTaskActivity,
    taskLink: String,
): suspend CoroutineScope.() -> Unit = {
    val taskId = task.taskId
    val canClaim = PointsTaskRepository.addTaskPoint(taskId)
    ProgressDialogManager.dismissDialog(activity)
    if (canClaim == 1 || canClaim == 3) {
        if (taskLink == "incentive_ad") {
            AbstractEncoder.logEvent(
                "task", mapOf("task_type" to "观看广告", "status" to "领取成功")
            )
            val taskStatus = activity.taskConfig?.findUserTask(task)
            // A missing config or user task counts as a day count of 0, so the first claim gives
            // 1.
            val newDayCount = (taskStatus?.dayCount ?: 0) + 1
            val maxCount = task.dayMaxCount
            AppPrefs.putString(
                "incentive_ad_task_status",
                (if (maxCount == 100 || newDayCount < maxCount) 0 else 2).toString()
            )
            EventBus.getDefault()
                .post(NativePointsChangedEvent("incentive_ad"))
        } else {
            PointsTaskRepository.updateTaskStatus(2, taskLink)
        }
        // Result 3 shows the completion toast and skips the per-link analytics below.
        if (canClaim == 3) {
            Toast.makeText(
                activity,
                R.string.native_reward_achievement_task_complete,
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Any other link, incentive_ad included, logs nothing here.
            when (taskLink) {
                "review_app" -> {
                    AnalyticsLogger.logEvents(activity, "任务_评价我们_领取_成功")
                    AbstractEncoder.logEvent(
                        "task", mapOf("task_type" to "好评", "status" to "领取成功")
                    )
                }

                "share_app" -> {
                    AnalyticsLogger.logEvents(activity, "任务_分享应用_领取_成功")
                    AbstractEncoder.logEvent(
                        "task", mapOf("task_type" to "分享", "status" to "领取成功")
                    )
                }

                "use_notifications" -> {
                    AnalyticsLogger.logEvents(activity, "任务_使用通知_领取_成功")
                    AbstractEncoder.logEvent(
                        "task", mapOf("task_type" to "通知", "status" to "领取成功")
                    )
                }
            }
        }
        // Both success results reload only after the status has been written.
        activity.loadTaskData()
    } else {
        Toast.makeText(
            activity, R.string.native_reward_task_claim_failed, Toast.LENGTH_LONG
        ).show()
        // On failure the list is re-rendered without fetching new data.
        activity.renderTaskList()
    }
}
