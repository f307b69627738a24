/*
 * Retries a moderated AI request from the processing view. It adds the work's ids and path to the
 * restored request parameters and asks the moderation gate. It then saves the parameters as the
 * work's config and starts or queues the worker. Any earlier failure stops the flow, but a failed
 * start still reopens the processing dialog.
 */
package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ai.request.AiState
import ai.request.Ready

internal suspend fun LegacyNativeTemplateCreateActivity.retryModerationFromProcessing(
    restored: AiState,
    work: NativeStudioWork,
    revisedText: String,
) {
    // Re-run the moderation gate with the restored request params.
    val ready = restored as Ready
    // The restored state must be Ready, because any other state makes this cast throw.
    val params = ready.params
    // These values go into the same map that is saved and then passed to the worker.
    params["studioDataID"] = work.id
    params["materialIdInt"] = work.materialId
    params["materialPath"] = work.materialPath

    val gate = withContext(Dispatchers.IO) {
        retryModerationGate(params)
    }
    if (!gate.allowed) {
        showModerationRetryGateFailure(gate)
        return
    }
    // The gate ran off the main thread, so the activity may no longer be resumed or alive by now.
    if (isFinishing || isDestroyed || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        return
    }

    val snapshotSaved = withContext(Dispatchers.IO) {
        retryModerationSnapshotSaved(work, params)
    }
    if (!snapshotSaved) {
        Toast.makeText(
            this@retryModerationFromProcessing,
            R.string.anal_2111,
            Toast.LENGTH_SHORT
        ).show()
        return
    }

    var started = false
    // A thrown start error counts as a failed start and still reopens the dialog.
    try {
        started = AiWorkerUtil.startSubStepWorkerOrQueue(this@retryModerationFromProcessing, params)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Throwable) {
        started = false
    }

    // The rewrite is reset only when the worker actually started or was queued.
    if (started) {
        withContext(Dispatchers.IO) {
            retryModerationResetRewrite(work)
        }
    }

    // Reopen the processing dialog for this work.
    ActuStep.onTaskSubmitted(this@retryModerationFromProcessing)
    showTemplateProcessDialog(work.id, revisedText, started)
}
