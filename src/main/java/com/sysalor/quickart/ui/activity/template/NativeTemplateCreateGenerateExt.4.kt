package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsLogger
import app.helper.AppHelper
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.activity.vip.startVip
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Polls the studio record every 1.5 s on lifecycleScope, so polling stops when the activity is
 * destroyed. Each branch that ends the job resets the process state and returns.
 */
fun NativeTemplateCreateActivity.startTemplateProcessPolling(studioId: Int, prompt: String) {
    lifecycleScope.launch {
        while (isActive) {
            // Three missed reads in a row end polling with a toast. A single successful read
            // resets the count, so isolated misses are tolerated.
            var studio = withContext(Dispatchers.IO) { loadStudioWork(this@startTemplateProcessPolling, studioId) }
            val missReal = studio == null
            if (missReal) {
                missingProcessPollCount += 1
                if (missingProcessPollCount >= 3) {
                    resetProcessState(closeDialogImmediately = true)
                    Toast.makeText(this@startTemplateProcessPolling, 2131821266, Toast.LENGTH_SHORT).show()
                    return@launch
                }
            } else {
                missingProcessPollCount = 0
            }
            // A null studio matches no branch here and falls through to the dialog update, where
            // it shows as UPLOADING.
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
                    // State is reset before the result screen is started, so the dialog is closed
                    // when this activity is left.
                    justSubscribedResend = false
                    resetProcessState(closeDialogImmediately = true)
                    AnalyticsLogger.logEvents(this@startTemplateProcessPolling, "模版_导出成功_${material.materialNameZh}")
                    // Ratio from the selected "w:h" value, else from the first image's size, else square
                    val aspectRatio = selectedRatio.split(':').takeIf { it.size == 2 }?.let { parts ->
                        val width = parts[0].toDoubleOrNull() ?: return@let null
                        val height = parts[1].toDoubleOrNull() ?: return@let null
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
                            aspectRatio = aspectRatio,
                            imgUrl = imagePaths.values.firstOrNull { it.isNotBlank() }.orEmpty(),
                            originAiType = aiType,
                            from = 96
                        )
                    )
                    return@launch
                }
                // Statuses 4 and 5 are terminal. Only errorCode 1408 gets extra handling; any
                // other code just stops after the reset.
                4, 5 -> {
                    resetProcessState(closeDialogImmediately = true)
                    val errCode = studio?.errorCode
                    if (errCode == 1408) {
                        // A 1408 right after a subscribe-resend shows a message and clears the
                        // flag instead of opening the VIP screen again.
                        if (justSubscribedResend) {
                            justSubscribedResend = false
                            ToastUtils.show(getString(2131821200))
                        } else {
                            // Material and prompt are kept in the pendingVip fields before the VIP
                            // screen opens.
                            pendingVipMaterial = material
                            pendingVipPrompt = prompt
                            ToastUtils.show(getString(2131821473))
                            logVipAuthBlocked("server_1408")
                            NativeVipActivity.startVip(this@startTemplateProcessPolling, fromType = AppHelper.getFromTypeLabel("templateVipIntercept"))
                        }
                    }
                    return@launch
                }
                // Status 7 hands off to the moderation rewrite. The value matched 7, so studio is
                // non-null here.
                7 -> {
                    triggerModerationRewrite(
                        studioId,
                        this@startTemplateProcessPolling,
                        studio.moderationRewriteText
                    )
                    return@launch
                }
            }
            processDialog?.let { dlg ->
                when (studio?.resultStatus) {
                    1, null -> {
                        dlg.updateStep(NativeProcessDialog.Step.UPLOADING)
                    }
                    3 -> {
                        dlg.updateStep(NativeProcessDialog.Step.DOWNLOADING)
                    }
                    6 -> {
                        dlg.updateStep(NativeProcessDialog.Step.LOADING)
                    }
                    2 -> {
                        // Ticks 1, 5, 9… advance to the next tip. Example: tick 5 gives index 1,
                        // and tick 25 wraps to index 0. At 1.5 s per poll, the tip changes every 6
                        // s. Other ticks keep the current text, or the first tip if it is blank.
                        processTipTick += 1
                        val escMessage = processTipTick % 4 == 1
                        val message = if (escMessage) {
                            val resList = intArrayOf(
                                2131820873, 2131820874, 2131820864, 2131820865,
                                2131820875, 2131820964
                            )
                            getString(resList[(processTipTick / 4) % resList.size])
                        } else {
                            val baseMessage = dlg.currentMessage() ?: ""
                            baseMessage.ifBlank { getString(2131820873) }
                        }
                        dlg.updateMessage(message)
                    }
                }
            }
            delay(1500L)
        }
    }
}
