/*
 * Suspending wrapper for the AiWorkerUtil maximum worker count, so it must be called from a
 * coroutine.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

suspend fun loadMaxWorkerCount(): Int {
    return AiWorkerUtil.getMaxWorkerCount()
}
