/*
 * Gates a retry of a studio work item through a chain of checks, then hands it to the worker.
 * Music MV items first need an available music path, then the point cost is compared with the
 * balance, then the running-task limit is checked. Any failing check shows a message or dialog and
 * stops. Lookups run on Dispatchers.Default, and isAdded is rechecked after suspending, before the
 * context is used.
 */
package com.sysalor.quickart.ui.activity

import android.widget.Toast
import androidx.work.impl.model.e_2
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeStudioFragment.retryTaskFlow(
    work: NativeStudioWork,
    params: MutableMap<String, Any>,
) {
    if (work.aiType == "aiMusicMv") {
        // The path is checked only when both dataKey and downloadUrl are set; otherwise the item
        // counts as available.
        val aiMusicIdAvailable = if (work.dataKey.isNotEmpty() && work.downloadUrl.isNotEmpty()) {
            withContext(Dispatchers.Default) { currentMusicPathAvailable(params) }
        } else {
            true
        }
        // The fragment may detach while suspended, and requireContext would then throw, so the
        // flow stops quietly.
        if (!isAdded) return
        if (!aiMusicIdAvailable) {
            Toast.makeText(requireContext(), R.string.anal_ai_music_not_exist, Toast.LENGTH_LONG)
                .show()
            return
        }
    }

    if (work.dataKey.isNotEmpty() && work.downloadUrl.isNotEmpty()) {
        val consumeType = params["consumeType"]?.toString().orEmpty()
        // With no consumeType the whole point check is skipped.
        if (consumeType.isNotEmpty()) {
            var total = withContext(Dispatchers.Default) {
                getPointValue(consumeType, params)
            }
            // For music MV, a positive total other than 100000 is multiplied by e_2.E(params); for
            // example, 10 times 3 gives 30.
            if (work.aiType == "aiMusicMv" && total > 0 && total != 100000) {
                total *= e_2.E(params)
            }
            if (total > 0) {
                val point = withContext(Dispatchers.Default) {
                    PointApi.getIns().getPoint()
                }
                if (!isAdded) return
                when {
                    // Either ban code blocks the retry; 1421 opens the dialog with 2, and 1420
                    // with 1.
                    point.banCode == 1420 || point.banCode == 1421 -> {
                        TwoChoiceDialog(
                            requireContext(),
                            if (point.banCode == 1421) 2 else 1,
                        ).show()
                        return
                    }
                    // For example, a balance of 20 and a cost of 30 gives -10, so the retry stops;
                    // if ActuStep does not handle it, the VIP dialog shows.
                    point.pointNumber - total < 0 -> {
                        if (ActuStep.handleInsufficientPoints(requireActivity())) return
                        showNativeVipDialog()
                        return
                    }
                }
            }
        }
    }

    if (!isAdded) return
    val maxWorkerCount = withContext(Dispatchers.Default) { getMaxWorkerCount() }
    val ongoingTaskCount = withContext(Dispatchers.Default) { getOnGoingTaskCount() }
    if (!isAdded) return
    // Equal counts already block, so with a limit of 3 and 3 running tasks, a new one is rejected.
    if (ongoingTaskCount >= maxWorkerCount) {
        DialogHelper.showTaskLimit(requireContext(), maxWorkerCount)
        return
    }

    // These keys overwrite entries in the caller's map in place before it goes to the worker.
    params["isVip"] = e_2.j().d()
    params["studioDataID"] = work.id
    params["mck_key"] = work.dataKey
    params["downloadUrl"] = work.downloadUrl
    params["materialIdInt"] = work.materialId
    params["materialPath"] = work.materialPath
    AiWorkerUtil.startSubStepWorkerOrQueue(requireActivity(), params)
    ActuStep.onTaskSubmitted(requireActivity())
    refreshProcessingCount()
}
