package com.sysalor.quickart.ui.activity.template

import ai.request.AiState
import ai.request.Ready
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun retryModerationFromProcessingBlock(
    restored: AiState,
    activity: NativeTemplateCreateActivity,
    work: NativeStudioWork,
    revisedText: String,
) {
    // Throws ClassCastException unless the caller passes a Ready state.
    val readyState = restored as Ready
    val params    = readyState.params
    // Params are changed in place, so the gate check, the saved config and the worker all see
    // these ids.
    params.put("studioDataID", work.id)
    params.put("materialIdInt", work.materialId)
    params.put("materialPath",  work.materialPath)

    // Check the moderation retry gate in the background.
    val gate = withContext(Dispatchers.IO) {
        AiWorkerUtil.checkModerationRetryGate(params, activity)
    }
    if (!gate.allowed) {
        showModerationRetryGateFailure(activity, gate)
        return
    }

    // Abort if the activity was destroyed or moved to background during the async gate call.
    if (activity.isFinishing || activity.isDestroyed ||
        !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    ) return

    // Save the updated config, then start the AI worker.
    val updateOk = withContext(Dispatchers.IO) {
        StudioDatabase.updateConfigJson(activity, work.id, params)
    }
    if (!updateOk) {
        Toast.makeText(activity, R.string.anal_041, Toast.LENGTH_SHORT).show()
        return
    }
    // Unlike the earlier check, this one lets a backgrounded activity continue.
    if (activity.isFinishing || activity.isDestroyed) return

    // If the worker cannot be started, restore the previously stored config.
    val startResult = runCatching { AiWorkerUtil.startSubStepWorkerOrQueue(activity, params) }
    if (startResult.isFailure) {
        // Keys whose value is null or JSONObject.NULL are dropped. If configJson is blank or fails
        // to parse, the map is empty, nothing is restored, and the params saved above stay stored.
        val rollbackMap = runCatching { JSONObject(work.configJson) }.getOrNull()?.let { obj ->
            buildMap { obj.keys().forEach { k -> val v = obj.opt(k); if (v != null && v != JSONObject.NULL) put(k, v) } }
        } ?: emptyMap()
        if (rollbackMap.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                StudioDatabase.updateConfigJson(activity, work.id, rollbackMap)
            }
        }
        return
    }

    // Cannot throw, since the failure case returned above.
    val workerStarted = startResult.getOrThrow()

    if (workerStarted) {
        withContext(Dispatchers.IO) {
            StudioDatabase.resetModerationRewrite(activity, work.id)
        }
    }
    ActuStep.prepare(activity)
    startTemplateProcess(activity, work.id, revisedText, workerStarted)
}
