/*
 * Loads the points task config with argument false, turning any thrown exception into a null
 * result.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.PointsTaskRepository

internal suspend fun fetchRewardConfig(): NativeTaskConfig? = runCatching {
    PointsTaskRepository.loadTaskConfig(false)
}.getOrNull()
