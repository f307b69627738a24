/*
 * Per-user counts for one task, matched to NativeTaskPointTask by taskId.
 */
package com.sysalor.quickart.ui.activity.points

data class NativeTaskPointUserTask(
    val taskId: String,
    val dayCount: Int,
    val totalCount: Int,
    val continuousCount: Int,
)
