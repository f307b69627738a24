/*
 * Builds a callback that marks the task's link as claimable on the given activity.
 */
package com.sysalor.quickart.ui.activity.points

private fun startLimitedTaskCallback(
    activity: NativeRewardTaskActivity,
    task: NativeTaskPointTask,
): () -> Unit = {
    activity.markLimitedTaskClaimable(task.taskLink)
}
