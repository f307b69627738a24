/*
 * Counts concurrent AI worker tasks through AiWorkerUtil, using this activity as context.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

private fun NativeAiVideoResultActivity.countProcessing(): Int {
    return AiWorkerUtil.countConcurrentTasks(this)
}
