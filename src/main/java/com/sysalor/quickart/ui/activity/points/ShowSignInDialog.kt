/*
 * Shows NativeSignInDialog for the sign_in_7 task once the task config loads, returning quietly if
 * the task, its user record or its detail is missing.
 */
package com.sysalor.quickart.ui.activity.points

import com.sysalor.quickart.ui.activity.BaseActivity

internal suspend fun BaseActivity.showSignInDialogWhenReady(
    sourceTaskList: Boolean,
    onSigned: () -> Unit
) {
    val config = PointsTaskRepository.loadTaskConfig(true) ?: return
    val task = config.findTaskByLink("sign_in_7")
    val userTask = task?.let { config.findUserTask(it) }
    if (task == null || userTask == null || task.detail.isEmpty()) return
    // Checked again after the suspending load, because the activity may have closed in the
    // meantime.
    if (isFinishing || isDestroyed) return
    runCatching {
        NativeSignInDialog(
            host = this,
            task = task,
            userTask = userTask,
            isTaskMode = sourceTaskList,
            onSigned = onSigned
        ).show()
    }
}
