/*
 * Fetches the point balance status for the studio fragment from PointsRepository with the flag set
 * to true; a null result passes straight to the caller.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.PointBalanceStatus
import com.sysalor.quickart.ui.activity.points.PointsRepository

internal suspend fun NativeStudioFragment.fetchPointBalanceStatus(): PointBalanceStatus? {
    return PointsRepository.fetchPointBalanceStatus(true)
}
