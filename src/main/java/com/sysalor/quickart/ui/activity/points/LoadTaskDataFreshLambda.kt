/*
 * A suspend block that loads the task config with forceRefresh on; it may return null.
 */
package com.sysalor.quickart.ui.activity.points

import kotlinx.coroutines.CoroutineScope

private val loadTaskDataFreshLambda: suspend CoroutineScope.() -> NativeTaskConfig? = {
    PointsTaskRepository.loadTaskConfig(forceRefresh = true)
}
