/*
 * Suspends while NativePointsRepository reports the point balance status; the call always passes
 * true.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointBalanceStatus

internal suspend fun pointStatus(): PointBalanceStatus {
    return NativePointsRepository.getPointBalanceStatus(true)
}
