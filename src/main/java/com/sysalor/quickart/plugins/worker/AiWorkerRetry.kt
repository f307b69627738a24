package com.sysalor.quickart.plugins.worker

import ai.request.AiState
import ai.request.Ready
import ai.request.Unavailable
import android.content.Context
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Retries of a studio work's job: as it was, or with the prompt moderation suggested. */
object AiWorkerRetry {

    /** The work's stored request with [revisedText] as its prompt; Unavailable when it cannot be read. */
    fun buildRevisedRequest(configJson: String, revisedText: String): AiState {
        if (revisedText.isBlank()) return Unavailable("blank revision")
        val json = runCatching { JSONObject(configJson) }.getOrNull() ?: return Unavailable("unreadable request")
        val params = LinkedHashMap<String, Any?>()
        for (key in json.keys()) params[key] = json.opt(key).takeIf { it != JSONObject.NULL }
        params["content"] = revisedText
        params["moderationRetrySource"] = "studio_rewrite"
        params.remove("mck_key")
        params.remove("downloadUrl")
        return Ready(params)
    }

    /** Runs the revised request for [work]; its stored request becomes the revised one. */
    suspend fun submitRevision(context: Context, work: NativeStudioWork, request: Ready): ModerationRetryGateResult {
        @Suppress("UNCHECKED_CAST")
        val params = LinkedHashMap(request.params as Map<String, Any?>)
        return start(context, work, params) {
            StudioDatabase.updateConfigJson(context, work.id, params)
        }.also { if (it.allowed) withContext(Dispatchers.IO) { StudioDatabase.resetModerationRewrite(context, work.id) } }
    }

    /** Runs the stored request of [work] again. */
    suspend fun retry(context: Context, work: NativeStudioWork, params: Map<String, Any?>): ModerationRetryGateResult =
        start(context, work, LinkedHashMap(params)) {
            StudioDatabase.updateResultStatus(context, work.id, 1)
            true
        }

    /** Checks the gate (host, balance, ban, points, running jobs), records the work, starts the job. */
    private suspend fun start(
        context: Context,
        work: NativeStudioWork,
        params: LinkedHashMap<String, Any?>,
        record: () -> Boolean,
    ): ModerationRetryGateResult {
        val activity = AppPrefs.findActivity(context)
        params["studioDataID"] = work.id
        val gate = AiWorkerUtil.checkModerationRetryGate(params, activity)
        if (!gate.allowed || activity == null) return gate
        if (!withContext(Dispatchers.IO) { record() }) {
            return ModerationRetryGateResult(false, AiWorkerUtil.ModerationRetryGateFailure.NETWORK_ERROR, 0)
        }
        AiWorkerUtil.startSubStepWorkerOrQueue(activity, params)
        AiWorkerUtil.postStudioRefresh()
        return gate
    }
}
