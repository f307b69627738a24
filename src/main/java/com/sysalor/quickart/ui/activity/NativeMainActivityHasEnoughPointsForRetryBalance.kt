/*
 * Returns the point balance read from NativePointsRepository.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

internal suspend fun hasEnoughPointsForRetryBalance(): Int {
    return NativePointsRepository.getPointBalance()
}
