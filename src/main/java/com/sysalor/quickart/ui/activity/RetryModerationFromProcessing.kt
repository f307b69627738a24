/*
 * Retries a moderated text-to-video job. It stamps the work id into the Ready params, checks the
 * moderation gate, saves the work, and starts or queues a worker. The gate check and the save run
 * on Dispatchers.IO, and each stage stops early on failure or when the fragment detaches.
 */
package com.sysalor.quickart.ui.activity

import ai.request.AiState
import ai.request.Ready
import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun NativeAiVideoFragment.retryModerationFromProcessing(
    restored: AiState,
    work: NativeStudioWork,
    prompt: String
) {
    // The cast throws unless restored is Ready. The id is set on the same params map that is later
    // handed to the worker.
    val readyParams = (restored as Ready).params
    readyParams["studioDataID"] = work.id
    val gate = withContext(Dispatchers.IO) { checkModerationGate(readyParams) }
    if (!gate.allowed) {
        showModerationRetryGateFailure(gate)
        return
    }
    // The fragment may have detached while the gate ran off the main thread, and requireContext
    // would then throw.
    if (!isAdded) return

    val context = requireContext()
    val saved = withContext(Dispatchers.IO) { persistRetryWork(context, work, readyParams) }
    if (!saved) {
        if (isAdded) {
            Toast.makeText(requireContext(), R.string.fail, Toast.LENGTH_SHORT).show()
        }
        return
    }

    val host = aliveHost() ?: return
    // A failed worker start ends the retry silently.
    val workerPrepared = runCatching {
        AiWorkerUtil.startSubStepWorkerOrQueue(host, readyParams)
    }.getOrElse { return }
    // Only a started worker marks the work queued. The dialog still opens and is told which case
    // happened.
    if (workerPrepared) {
        withContext(Dispatchers.IO) { markWorkQueued(context, work) }
    }
    ActuStep.onTaskSubmitted(host)
    showTextToVideoProcessDialog(work.id, prompt, workerPrepared)
}
