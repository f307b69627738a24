package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.plugins.worker.ModerationGateResult

/**
 * Retry moderation gate.
 */
private suspend fun NativeAiVideoFragment.retryModerationGate(params: Map<String, Any>): ModerationGateResult =
    AiWorkerUtil.checkModerationRetryGate(params, activity)
