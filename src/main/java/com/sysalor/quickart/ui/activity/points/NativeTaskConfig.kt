/*
 * Holds the task catalogue and the user's per-task progress; each lookup returns the first match,
 * or null when nothing matches.
 */
package com.sysalor.quickart.ui.activity.points

data class NativeTaskConfig(
    val tasks: List<NativeTaskPointTask>,
    val userTasks: List<NativeTaskPointUserTask>,
) {
    fun findTaskByLink(taskLink: String): NativeTaskPointTask? =
        tasks.firstOrNull { it.taskLink == taskLink }

    fun findUserTask(task: NativeTaskPointTask): NativeTaskPointUserTask? =
        userTasks.firstOrNull { it.taskId == task.taskId }
}
