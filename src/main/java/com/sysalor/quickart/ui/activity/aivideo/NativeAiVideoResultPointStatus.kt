/*
 * Fetches the point balance status from the points repository, passing false as its only argument.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointBalanceStatus

private suspend fun fetchPointStatus(): PointBalanceStatus {
    return NativePointsRepository.getPointBalanceStatus(false)
}
