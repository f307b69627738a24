/*
 * Decision and formatting helpers for the native template screen, kept free of views. It decides
 * whether generation is allowed and computes the prompt counter and undo/redo flags. It also gates
 * the scroll guide, builds @Pic markers and picks the preview guide mode. It sends events to both
 * EnjoyAnalytics and AnalyticsLogger.
 */
package com.sysalor.quickart.ui.activity.template

import android.os.Bundle
import analytics.AnalyticsLogger
import cn.thinkingdata.analytics.EnjoyAnalytics

/**
 * 原生模板页的纯逻辑帮助方法。
 */
object NativeTemplateHelper {

    var guideConfig: TemplateConfig? = null
    var guideShown: Boolean = false
    var pendingCount: Int = 0
    var lastIndex: Int = 0
    var lastPrompt: String? = null

    fun canGenerate(
        slideCount: Int,
        functionType: String,
        imagePaths: List<String>,
        prompt: String,
        isVoiceActive: Boolean = false,
        platformType: String = "",
        materialPath: String = ""
    ): GenerateState {
        // Active voice input blocks generation whatever the images and prompt are.
        if (isVoiceActive) {
            return GenerateState(false)
        }
        // Despite its name, this is true when at least one path is non-blank.
        val allFilled = imagePaths.any { it.isNotBlank() }
        val slideFilled = if (slideCount > 0) {
            // With imagesgenerate, one image plus a material path is needed, and element or effect
            // need one image. Any other case needs the first slideCount paths all non-blank. For
            // example, slideCount 2 and ["a", ""] passes for element but fails otherwise.
            if (platformType.equals("imagesgenerate", ignoreCase = true)) allFilled && materialPath.isNotEmpty()
            else if (functionType.equals("element", ignoreCase = true) || functionType.equals("effect", ignoreCase = true)) allFilled
            else imagePaths.take(slideCount).all { it.isNotBlank() }
        } else {
            true
        }
        // Only the element type needs a prompt, and a prompt of only spaces does not count.
        val promptOk = if (functionType.equals("element", ignoreCase = true)) {
            prompt.trim().isNotBlank()
        } else {
            true
        }
        return GenerateState(slideFilled && promptOk)
    }

    fun buildPromptState(historySize: Int, historyIndex: Int, text: String): PromptHistoryState {
        val promptLength = text.length
        // The counter shows the text length over a fixed 500, for example "37/500".
        val counter = "$promptLength/500"
        val hasContent = promptLength > 0
        val canClear = hasContent
        val canRecord = hasContent
        val canUndo = historySize > 0
        // For example, with history size 3, index 1 gives undo, redo and undoVisible all true, and
        // index 2 makes undoVisible false.
        val canRedo = historySize > 0 && historyIndex > 0
        val undoVisible = historyIndex >= 0 && historyIndex < historySize - 1
        return PromptHistoryState(counter, canClear, canRecord, canUndo, canRedo, undoVisible)
    }

    fun shouldShowGuide(config: TemplateConfig, scrollCount: Int, shownCount: Int, dailyCount: Int, closeCount: Int): Boolean {
        if (!config.enabled) return false
        // The per-launch, per-day and close limits are checked in order. A stopAfterCloseCount of
        // 0 or less turns off the close limit.
        if (shownCount >= config.maxPerLaunch) return false
        if (dailyCount >= config.maxPerDay) return false
        if (config.stopAfterCloseCount > 0 && closeCount >= config.stopAfterCloseCount) return false
        // The first showing uses scrollThreshold and later ones use repeatScrollThreshold. For
        // example, shownCount 1, repeat threshold 5 and scrollCount 4 gives false.
        val threshold = if (shownCount == 0) config.scrollThreshold else config.repeatScrollThreshold
        return scrollCount >= threshold
    }

    fun logEvent(context: android.content.Context, eventId: String, params: Map<String, Any>) {
        // 组装 JSON 并上报到 EnjoyAnalytics，出错时忽略
        runCatching {
            val json = org.json.JSONObject()
            params.forEach { (k, v) -> json.put(k, v) }
            EnjoyAnalytics.logEvent(eventId, json)
        }
        // Bundle 中整数按 Int 存放，其余转为字符串
        val bsaBundle = Bundle().apply {
            params.forEach { (key, value) ->
                when (value) {
                    is Int -> this.putInt(key, value)
                    else -> this.putString(key, value.toString())
                }
            }
        }
        AnalyticsLogger.logEventWithParams(context, eventId, bsaBundle)
    }

    fun appendPicMarker(slideCount: Int, currentPrompt: String): String {
        // Markers are 1-based, so slideCount 1 gives "@Pic2". For example, "a cat  " becomes "a
        // cat @Pic2 ", and a prompt that already contains the marker is returned unchanged.
        val marker = "@Pic${slideCount + 1}"
        if (currentPrompt.contains(marker)) return currentPrompt
        val trimmed = currentPrompt.trimEnd()
        return if (trimmed.isBlank()) "$marker " else "$trimmed $marker "
    }

    fun resolvePreviewGuide(
        previewVideoUrl: List<com.sysalor.quickart.ui.model.UrlInfo>
    ): SubjectPhotoGuide {
        val previewImg = previewVideoUrl.firstOrNull { it.itype == 17 && !it.url.isNullOrBlank() }?.url
        val previewVideo = previewVideoUrl.firstOrNull { it.itype == 18 && !it.url.isNullOrBlank() }?.url
        // A video with no image still gives HIDDEN, because the image check comes first.
        return when {
            previewImg.isNullOrBlank() -> SubjectPhotoGuide(NativeTemplateCreateState.SubjectPhotoGuideState.HIDDEN)
            previewVideo.isNullOrBlank() -> SubjectPhotoGuide(
                NativeTemplateCreateState.SubjectPhotoGuideState.SINGLE,
                previewImg
            )
            else -> SubjectPhotoGuide(
                NativeTemplateCreateState.SubjectPhotoGuideState.DOUBLE,
                previewImg,
                previewVideo
            )
        }
    }
}
