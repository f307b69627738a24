/*
 * Claims a task's points for the reward activity and updates what the screen shows. The repository
 * adds the points, and any tips dialog is closed. A failure shows a toast and re-renders the list.
 * A success records the new status: ads go to prefs plus an event-bus post, other links to the
 * repository. It then logs analytics per link and reloads the task data.
 */
package com.sysalor.quickart.ui.activity.points

import android.widget.Toast
import app.analytics.EventTracker
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.ui.dialog.TipsDialogManager
import com.sysalor.quickart.utils.AppPrefs
import org.greenrobot.eventbus.EventBus

internal suspend fun NativeRewardTaskActivity.claimTask(
    task: NativeTaskPointTask,
    taskLink: String,
) {
    val taskId = task.taskId
    val result = PointsTaskRepository.addTaskPoint(taskId)
    TipsDialogManager.dismissForContext(this)
    // Only results 1 and 3 count as claimed; 3 still records the status but shows the limit toast
    // instead of logging analytics.
    if (result != 1 && result != 3) {
        Toast.makeText(this, R.string.task_claims_failure, Toast.LENGTH_LONG).show()
        renderTaskList()
        return
    }

    if (taskLink == "incentive_ad") {
        EventTracker.logEvent(
            "task",
            mapOf("task_type" to "观看广告", "status" to "领取成功")
        )
        // A missing user entry counts as zero: with dayMaxCount 3 and dayCount 2, nextCount 3
        // gives status 2, while a max of 100 never does.
        val dayCount = taskConfig?.findUserTask(task)?.dayCount ?: 0
        val nextCount = dayCount + 1
        val maxCount = task.dayMaxCount
        // 2 = daily limit reached, 0 = more ads can still be watched
        val status = if (maxCount != 100 && nextCount >= maxCount) {
            2
        } else {
            0
        }
        AppPrefs.putString("incentive_ad_task_status", status.toString())
        EventBus.getDefault().post(NativePointsChangedEvent("incentive_ad"))
    } else {
        PointsTaskRepository.updateTaskStatus(2, taskLink)
    }

    if (result == 3) {
        Toast.makeText(this, R.string.task_upper_limit, Toast.LENGTH_LONG).show()
    } else when (taskLink) {
        "share_app" -> {
            EventTracker.trackEvent(this, "任务_分享应用_领取_成功")
            EventTracker.logEvent("task", mapOf("task_type" to "分享", "status" to "领取成功"))
        }

        "use_notifications" -> {
            EventTracker.trackEvent(this, "任务_使用通知_领取_成功")
            EventTracker.logEvent("task", mapOf("task_type" to "通知", "status" to "领取成功"))
        }

        "review_app" -> {
            EventTracker.trackEvent(this, "任务_评价我们_领取_成功")
            EventTracker.logEvent("task", mapOf("task_type" to "好评", "status" to "领取成功"))
        }
    }
    // Reloads after every claim that got past the failure check, result 3 included.
    loadTaskData()
}
