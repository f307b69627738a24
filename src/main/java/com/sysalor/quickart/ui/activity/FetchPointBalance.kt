/*
 * Suspends until PointsRepository reports the current point balance and returns it.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.PointsRepository

private suspend inline fun NativeMainActivity.fetchPointBalance(): Int {
    return PointsRepository.getPointBalance()
}
