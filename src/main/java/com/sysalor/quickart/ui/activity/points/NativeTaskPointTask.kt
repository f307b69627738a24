/*
 * Describes one point task: its link, reward points, daily and total limits, and its detail
 * entries.
 */
package com.sysalor.quickart.ui.activity.points

data class NativeTaskPointTask(
    val taskId: String,
    val taskLink: String,
    val taskName: String,
    val taskDesc: String,
    val point: Int,
    val showPointNumber: Int,
    val pointExpiresDay: Int,
    val dayMaxCount: Int,
    val totalMaxCount: Int,
    val detail: List<NativeTaskPointDetail>,
)
