/*
 * Gives the studio fragment its maximum worker count from AiWorkerUtil.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

internal suspend fun NativeStudioFragment.fetchMaxWorkerCount(): Int {
    return AiWorkerUtil.getMaxWorkerCount()
}
