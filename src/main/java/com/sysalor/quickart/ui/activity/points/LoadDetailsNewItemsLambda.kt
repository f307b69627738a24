/*
 * Builds a suspend block that fetches one page of point transactions, pageSize items long, from
 * PointsTaskRepository.
 */
package com.sysalor.quickart.ui.activity.points

import kotlinx.coroutines.CoroutineScope

private fun loadDetailsNewItemsLambda(
    page: Int,
    pageSize: Int,
): suspend CoroutineScope.() -> List<NativePointTransaction> = {
    PointsTaskRepository.getPointDetails(page, pageSize)
}
