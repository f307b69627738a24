/*
 * Decodes on ioDispatcher, then delivers on the caller's context; null results are dropped.
 */
package com.sysalor.quickart.ui.activity.template

import kotlinx.coroutines.withContext

/**
 * 在协调器的调度器上执行解码，结果非空时派发。
 */
internal suspend fun <T : Any> FusionSlotDecodeCoordinator.submitNewJob(
    deliver: (T) -> Unit,
    decode: () -> T?,
) {
    val result = withContext(ioDispatcher) { decode() }
    result?.let(deliver)
}
