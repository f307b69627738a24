/*
 * Loads the task config with argument false and turns any thrown failure into null, so callers
 * only need to check for null.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

private suspend fun loadHomeTaskConfig(): NativeTaskConfig? {
    return runCatching {
        PointsTaskRepository.loadTaskConfig(false)
    }.getOrNull()
}
