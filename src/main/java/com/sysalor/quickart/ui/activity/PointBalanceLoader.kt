/*
 * Returns the current point balance by mapping a host type to a points source and asking the
 * matching repository for it.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

suspend fun fetchPointBalance(): Int {
    val hostTypeName = "STUDIO"
    // Every known host type reads the current point balance
    val pointsSource = when (hostTypeName) {
        "STUDIO", "AI_VIDEO", "TEMPLATE_CREATE" -> "CURRENT_POINTS"
        else -> "CURRENT_POINTS"
    }
    // TASK_POINTS reads from PointsTaskRepository; any other source, including CURRENT_POINTS,
    // reads from NativePointsRepository.
    return if (pointsSource == "TASK_POINTS") {
        PointsTaskRepository.getPointBalance()
    } else if (pointsSource == "CURRENT_POINTS") {
        NativePointsRepository.getPointBalance()
    } else {
        NativePointsRepository.getPointBalance()
    }
}
