/*
 * Exposes AiWorkerUtil's maximum worker count to this fragment's native generation code.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil

internal suspend fun NativeAiVideoFragment.startNativeGenerationMaxWorkerCount(): Int {
    return AiWorkerUtil.getMaxWorkerCount()
}
