/*
 * Extension functions for NativeTemplateCreateActivity that follow a generation task after it is
 * submitted. A polling loop reads the studio record from StudioDatabase every 1.5 seconds.
 * Depending on its resultStatus, it updates the process dialog, opens the result screen, sends an
 * errorCode 1408 result to the VIP screen, or offers a moderation rewrite. The rewrite path checks
 * the record and the activity state, then shows a dialog with the revised text. On confirmation it
 * rebuilds the request, passes a retry gate, saves the new config and starts the worker, restoring
 * the old config if the start throws. State is shared through activity fields such as
 * activeProcessStudioId, moderationRewriteOpening, moderationRewriteDialog,
 * missingProcessPollCount and processTipTick.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import ai.request.Ready
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ai.request.AiState
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import org.json.JSONObject
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.plugins.worker.AiWorkerRetry
import com.sysalor.quickart.editor.AIEditorExportUtils
import analytics.AnalyticsLogger
import app.helper.AppHelper
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.utils.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Decides whether to offer a moderation rewrite for studioId and shows the dialog if so. Every
 * exit path, including both dialog callbacks, clears moderationRewriteOpening.
 */
fun NativeTemplateCreateActivity.checkModerationRewrite(studioId: Int, eventContent: String) {
    val activity = this
    lifecycleScope.launch {
        val work = withContext(Dispatchers.IO) { StudioDatabase.queryById(activity, studioId) }
        // Only a record still in status 7 that is also the studio the activity is tracking
        // qualifies, so a late call for an earlier studio stops here.
        if (work == null || work.resultStatus != 7 || studioId != activity.activeProcessStudioId) {
            activity.moderationRewriteOpening = false
            return@launch
        }
        val dialog = activity.processDialog
        // The rewrite dialog is only shown over a visible process dialog on a resumed, unfinished
        // activity.
        if (dialog == null || !dialog.isShowing || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || activity.isFinishing || activity.isDestroyed) {
            activity.moderationRewriteOpening = false
            return@launch
        }

        // This runs before the rewrite checks, so the reset happens even when the text is blank or
        // a retry was already attempted.
        activity.resetProcessState(false)
        // The stored rewrite text wins; eventContent is used only when that text is blank.
        val rewrite = work.moderationRewriteText.ifBlank { eventContent }
        // Only one moderation retry per work is offered: once moderationRetryAttempted is set, no
        // dialog appears.
        if (rewrite.isBlank() || work.moderationRetryAttempted) {
            activity.moderationRewriteOpening = false
            return@launch
        }

        // Cost text is passed only when positive: 0 gives null and 12 gives "12".
        val costText = work.costPoints.takeIf { it > 0 }?.toString()
        val rewriteDialog = DialogHelper.showModerationRewriteDialog(
            activity,
            rewrite,
            costText,
            {
                activity.moderationRewriteDialog = null
                activity.moderationRewriteOpening = false
                reportLoadingPage(work, "retry")

                // Rebuilds the request from the saved config with the rewritten text; any result
                // other than Ready shows the invalid toast and nothing is retried.
                val replaced = AiWorkerRetry.buildRevisedRequest(work.configJson, rewrite)
                if (replaced !is Ready) {
                    Toast.makeText(activity, R.string.ai_error_invalid, Toast.LENGTH_SHORT).show()
                } else {
                    // A new coroutine runs the retry because this click callback cannot suspend.
                    activity.lifecycleScope.launch {
                        retryModerationFromProcessingBlock(replaced, activity, work, rewrite)
                    }
                }
            },
            {
                activity.moderationRewriteDialog = null
                activity.moderationRewriteOpening = false
                reportLoadingPage(work, "dismiss")
                // Clearing the tracked studio makes a later check for this studio fail the guard
                // above.
                activity.activeProcessStudioId = -1
            },
            { reportLoadingPage(work, null) },
        )
        // Keep the dialog reference only if it actually opened.
        activity.moderationRewriteDialog = rewriteDialog.takeIf { it.isShowing }
        activity.moderationRewriteOpening = false
    }
}

private suspend fun retryModerationFromProcessingBlock(
    restored: AiState,
    activity: NativeTemplateCreateActivity,
    work: NativeStudioWork,
    revisedText: String,
) {
    // The cast holds because the only caller passes the value after an is Ready check.
    val readyState = restored as Ready
    // Keys are turned into strings and the record's id and material fields are added, so the gate,
    // the stored config and the worker all receive the same map.
    val params    = readyState.params.entries.associate { it.key.toString() to it.value }.toMutableMap()
    params.put("studioDataID", work.id)
    params.put("materialIdInt", work.materialId)
    params.put("materialPath",  work.materialPath)

    // Check the moderation retry gate in the background.
    val gate = withContext(Dispatchers.IO) {
        AiWorkerUtil.checkModerationRetryGate(params, activity)
    }
    // A denied gate returns before any config is written, so the stored record is left as it was.
    if (!gate.allowed) {
        activity.showModerationRetryGateFailure(gate)
        return
    }

    // Abort if the activity was destroyed or moved to background during the async gate call.
    if (activity.isFinishing || activity.isDestroyed ||
        !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    ) return

    // Save the updated config, then start the AI worker.
    val updateOk = withContext(Dispatchers.IO) {
        // The revised params replace the stored config before the worker starts; if the update
        // reports false, a toast is shown and no worker is started.
        StudioDatabase.updateConfigJson(activity, work.id, params)
    }
    if (!updateOk) {
        Toast.makeText(activity, R.string.anal_041, Toast.LENGTH_SHORT).show()
        return
    }
    if (activity.isFinishing || activity.isDestroyed) return

    // If the worker cannot be started, restore the previously stored config.
    val startResult = runCatching { AiWorkerUtil.startSubStepWorkerOrQueue(activity, params) }
    if (startResult.isFailure) {
        // The original configJson is parsed back into a map without null or JSONObject.NULL
        // values; if it fails to parse or has no keys, nothing is written back and only the toast
        // shows.
        val rollbackMap = runCatching { JSONObject(work.configJson) }.getOrNull()?.let { obj ->
            buildMap { obj.keys().forEach { k -> val v = obj.opt(k); if (v != null && v != JSONObject.NULL) put(k, v) } }
        } ?: emptyMap()
        if (rollbackMap.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                StudioDatabase.updateConfigJson(activity, work.id, rollbackMap)
            }
        }
        Toast.makeText(activity, R.string.anal_041, Toast.LENGTH_SHORT).show()
        return
    }

    val workerStarted = startResult.getOrThrow()

    // The rewrite fields are reset only when the call returned true, yet a false result still
    // continues to startTemplateProcess with that flag.
    if (workerStarted) {
        withContext(Dispatchers.IO) {
            StudioDatabase.resetModerationRewrite(activity, work.id)
        }
    }
    ActuStep.onTaskSubmitted(activity)
    activity.startTemplateProcess(work.id, revisedText, workerStarted)
}

suspend fun maxWorkerCount() = AiWorkerUtil.getMaxWorkerCount()

fun processingAndQueueCount(activity: NativeTemplateCreateActivity) =
    AiWorkerUtil.countConcurrentTasks(activity)

fun studioIdFor(activity: NativeTemplateCreateActivity, params: Map<String, Any?>): Int =
    StudioDatabase.insertRecordFromParams(activity, "", params)

fun loadTemplateProcessWork(activity: NativeTemplateCreateActivity, studioId: Int) =
    StudioDatabase.queryById(activity, studioId)

suspend fun startGenerationTest() {
    val imagePaths = mutableListOf<String>()
    imagePaths += "/storage/emulated/0/Pictures/1745915839385.png"

    if (imagePaths.isNotEmpty()) {
        AIEditorExportUtils.generationEndFrame(
            imagePaths,
            "8",
            null,
        )
    }
}

/**
 * Polls the studio record until the Job is cancelled or a status of 0, 4, 5 or 7 ends the
 * coroutine. Other statuses only update the process dialog before the 1.5-second wait.
 */
fun NativeTemplateCreateActivity.startTemplateProcessPolling(studioId: Int, prompt: String): kotlinx.coroutines.Job =
    lifecycleScope.launch {
        while (isActive) {
            var studio = withContext(Dispatchers.IO) { StudioDatabase.queryById(this@startTemplateProcessPolling, studioId) }
            // Up to two missing reads in a row are tolerated. The third, about three seconds after
            // the first miss, resets state, shows a toast and stops. Any found record sets the
            // counter back to zero.
            val missReal = studio == null
            if (missReal) {
                missingProcessPollCount += 1
                if (missingProcessPollCount >= 3) {
                    resetProcessState(true)
                    Toast.makeText(this@startTemplateProcessPolling, 2131821266, Toast.LENGTH_SHORT).show()
                    return@launch
                }
            } else {
                missingProcessPollCount = 0
            }
            // A null studio matches no branch here and falls through to the dialog update, where
            // it selects the uploading step.
            when (studio?.resultStatus) {
                0 -> {
                    when (aiType) {
                        "aiSwapVideoFace" -> AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "自家换脸_成功")
                        "aiImageToVideo3" -> AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "图生视频_成功")
                        "aiImageToVideo4" -> AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "首尾帧_成功")
                        "aiImageToVideo5" -> AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "多主体_成功")
                        "aiTencentSwapVideoFace" -> AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "腾讯换脸_成功")
                        "aiComfyUiToVideo" -> AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "Comfyui图生视频_成功")
                    }
                    val materialId = material.id.toString()
                    // Event names containing Chinese characters go through the Chinese event channel
                    if ("素材导出".any { Regex("[\\u4e00-\\u9fa5]").matches(it.toString()) }) {
                        EnjoyAnalytics.enjoyEventZh("素材导出", materialId, "")
                    } else {
                        EnjoyAnalytics.enjoyEvent("素材导出", materialId, "")
                    }
                    // Clearing the flag on success means a later 1408 result takes the VIP branch
                    // rather than the resend toast.
                    justSubscribedResend = false
                    resetProcessState(true)
                    AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "模版_导出成功_${material.materialNameZh}")
                    // Ratio from the selected "w:h" value, else from the first image's size, else square
                    val aspectRatio = selectedRatio.split(':').takeIf { it.size == 2 }?.let { parts ->
                        val width = parts[0].toDoubleOrNull() ?: return@let null
                        val height = parts[1].toDoubleOrNull() ?: return@let null
                        // For "16:9" this gives about 1.78, while "9:0" or a value without a colon
                        // gives null and falls through to the first image's size.
                        if (width > 0.0 && height > 0.0) width / height else null
                    } ?: imagePaths.values.firstOrNull { it.isNotBlank() }?.let { path ->
                        readImageSize(path)?.let { (width, height) ->
                            if (width > 0 && height > 0) width.toDouble() / height else null
                        }
                    } ?: 1.0
                    startActivity(
                        NativeAiVideoIntents.createIntentWithOptionalUrl(
                            context = this@startTemplateProcessPolling,
                            studioId = studioId,
                            prompt = prompt,
                            videoRatio = aspectRatio,
                            imagePath = imagePaths.values.firstOrNull { it.isNotBlank() }.orEmpty(),
                            aiType = aiType,
                            flags = 96
                        )
                    )
                    return@launch
                }
                4, 5 -> {
                    resetProcessState(true)
                    val errCode = studio?.errorCode
                    // Only errorCode 1408 gets extra handling; other codes just reset and stop.
                    // Right after a subscription resend, the flag is consumed and a toast is
                    // shown. Otherwise material and prompt are saved in the pending VIP fields and
                    // the VIP screen opens.
                    if (errCode == 1408) {
                        if (justSubscribedResend) {
                            justSubscribedResend = false
                            ToastUtils.show(getString(2131821200))
                        } else {
                            pendingVipMaterial = material
                            pendingVipPrompt = prompt
                            ToastUtils.show(getString(2131821473))
                            logVipAuthBlocked("server_1408")
                            VipActivityLauncher.launch(this@startTemplateProcessPolling, from = AppHelper.getFromTypeLabel("templateVipIntercept"))
                        }
                    }
                    return@launch
                }
                7 -> {
                    // studio is non-null here, because a null resultStatus cannot match 7.
                    checkModerationRewrite(
                        studioId,
                        studio.moderationRewriteText
                    )
                    return@launch
                }
            }
            // Dialog updates happen only while processDialog is set; status 0 and other unlisted
            // values change nothing.
            processDialog?.let { dlg ->
                when (studio?.resultStatus) {
                    1, null -> {
                        dlg.setStep(NativeProcessDialog.Step.UPLOADING)
                    }
                    3 -> {
                        dlg.setStep(NativeProcessDialog.Step.DOWNLOADING)
                    }
                    6 -> {
                        dlg.setStep(NativeProcessDialog.Step.LOADING)
                    }
                    2 -> {
                        // On ticks 1, 5, 9 and so on, the dialog moves to the next tip. Tick 1
                        // picks index 0, tick 5 picks index 1, and tick 25 wraps back to index 0
                        // after the six tips. Other ticks keep the dialog's current text, falling
                        // back to the first tip when it is blank.
                        processTipTick += 1
                        val escMessage = processTipTick % 4 == 1
                        val message = if (escMessage) {
                            val resList = intArrayOf(
                                2131820873, 2131820874, 2131820864, 2131820865,
                                2131820875, 2131820964
                            )
                            getString(resList[(processTipTick / 4) % resList.size])
                        } else {
                            val baseMessage = dlg.getContent()
                            baseMessage.ifBlank { getString(2131820873) }
                        }
                        dlg.setContent(message)
                    }
                }
            }
            // The wait is a cancellable suspension, so cancelling the Job or the lifecycle scope
            // also ends the loop here.
            delay(1500L)
        }
    }
