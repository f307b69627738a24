/*
 * Loads the points task configuration through PointsTaskRepository with false as its argument, and
 * may return null.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

suspend fun fetchTaskConfig(): NativeTaskConfig? {
    return PointsTaskRepository.loadTaskConfig(false)
}
