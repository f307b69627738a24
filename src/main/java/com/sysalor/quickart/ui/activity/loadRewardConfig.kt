/*
 * Loads the points task configuration without forcing a refresh and turns any failure into null.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

private suspend fun loadRewardConfig(): NativeTaskConfig? {
    return runCatching {
        PointsTaskRepository.loadTaskConfig(forceRefresh = false)
    }.getOrNull()
}
