/*
 * Resubmits a restored Ready request for an existing studio work: it tags the params with the
 * work's ids, checks a moderation retry gate, saves the params to the studio config, then starts
 * or queues a sub-step worker. The gate check and the save run on Dispatchers.IO, so isAdded is
 * checked again afterwards because the fragment may detach in the meantime.
 */
package com.sysalor.quickart.ui.activity

import android.widget.Toast
import androidx.work.impl.model.e_2
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ai.request.AiState
import ai.request.Ready

private suspend fun NativeStudioFragment.retryModerationRevision(
    restored: AiState,
    work: NativeStudioWork
) {
    // The cast throws if the restored state is not a Ready instance.
    val ready = restored as Ready
    val params = ready.params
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
    if (!isAdded) return
    val context = requireContext()
    val guardSaved = withContext(Dispatchers.IO) {
        updateStudioConfig(context, work, params)
    }
    if (!guardSaved) {
        if (isAdded) {
            Toast.makeText(requireContext(), R.string.network_error, Toast.LENGTH_SHORT).show()
        }
        return
    }
    if (!isAdded) return
    // Only start the worker while the host activity is still alive
    val startContext = activity ?: return
    if (startContext.isFinishing || startContext.isDestroyed) return
    params["isVip"] = e_2.j().d()
    val started = runCatching {
        AiWorkerUtil.startSubStepWorkerOrQueue(startContext, params)
    }.getOrElse { return }
    // The retry revision is recorded only when the start call returns true.
    if (started) {
        withContext(Dispatchers.IO) {
            launchRetryRevision(context, work)
        }
    }
    ActuStep.onTaskSubmitted(startContext)
    refreshProcessingCount()
}
