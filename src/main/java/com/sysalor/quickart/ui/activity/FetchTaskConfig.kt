/*
 * Loads the task config from PointsTaskRepository with the flag set to false, returning null to
 * the caller when the repository does.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

internal suspend fun NativeStudioFragment.fetchTaskConfig(): NativeTaskConfig? {
    return PointsTaskRepository.loadTaskConfig(false)
}
