/*
 * Picks the repository that supplies the point balance shown by the studio fragment.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

internal suspend fun NativeStudioFragment.queryPointBalance(): Int {
    // The studio host always reads the current point balance
    val pointsSource = "CURRENT_POINTS"
    // pointsSource is fixed, so this test is false and PointsTaskRepository is never reached.
    return if (pointsSource == "TASK_POINTS") {
        PointsTaskRepository.getPointBalance()
    } else {
        PointsRepository.getPointBalance()
    }
}
