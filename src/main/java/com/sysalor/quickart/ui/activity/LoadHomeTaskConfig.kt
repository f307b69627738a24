/*
 * Loads the points task configuration, passing false, and returns null rather than propagating any
 * Throwable.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

private suspend fun loadHomeTaskConfig(): NativeTaskConfig? {
    return try {
        PointsTaskRepository.loadTaskConfig(false)
    } catch (error: Throwable) {
        null
    }
}
