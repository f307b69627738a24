/*
 * Fetches one page of point details for the given page and size.
 */
package com.sysalor.quickart.ui.activity.points

internal suspend fun NativeRewardTaskActivity.loadNewItems(
    page: Int,
    pageSize: Int,
) = PointsTaskRepository.getPointDetails(page, pageSize)
