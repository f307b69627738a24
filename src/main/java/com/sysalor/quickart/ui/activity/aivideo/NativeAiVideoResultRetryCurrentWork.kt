/*
 * Returns the maximum worker count as first and the current concurrent task count as second.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

private suspend fun NativeAiVideoResultActivity.retryCurrentWork(): Pair<Int, Int> {
    val maxConcurrent = AiWorkerUtil.getMaxWorkerCount()
    val processing = AiWorkerUtil.countConcurrentTasks(this)
    return maxConcurrent to processing
}
