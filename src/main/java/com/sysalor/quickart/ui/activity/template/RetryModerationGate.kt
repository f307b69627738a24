/*
 * Asks AiWorkerUtil whether a moderation retry may go ahead for these request parameters, passing
 * this activity along.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult

internal suspend fun LegacyNativeTemplateCreateActivity.retryModerationGate(params: MutableMap<String, Any?>): ModerationRetryGateResult {
    return AiWorkerUtil.checkModerationRetryGate(params, this)
}
