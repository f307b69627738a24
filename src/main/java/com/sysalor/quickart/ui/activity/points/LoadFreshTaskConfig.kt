/*
 * Fetches the points task configuration with forceRefresh set to true.
 */
package com.sysalor.quickart.ui.activity.points

internal suspend fun NativeRewardTaskActivity.loadFreshTaskConfig(
) = PointsTaskRepository.loadTaskConfig(forceRefresh = true)
