/*
 * Asks AiWorkerUtil whether a moderation retry may go ahead, given the request parameters and the
 * fragment's activity, which is null when detached.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult

suspend fun checkRetryModerationGate(fragment: NativeStudioFragment, params: Map<String, Any>): ModerationRetryGateResult {
    return AiWorkerUtil.checkModerationRetryGate(params, fragment.activity)
}
