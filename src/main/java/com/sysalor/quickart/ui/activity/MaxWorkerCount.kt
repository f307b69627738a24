/*
 * Suspending helper that returns the worker limit reported by AiWorkerUtil.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

private suspend fun maxWorkerCount(): Int {
    return AiWorkerUtil.getMaxWorkerCount()
}
