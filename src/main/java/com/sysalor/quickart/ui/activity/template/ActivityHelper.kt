package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil.ModerationRetryGateFailure
import com.sysalor.quickart.plugins.worker.ModerationRetryGateResult
import com.sysalor.quickart.ui.activity.atu.ActuStep
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.model.MaterialBean
import app.binding.NativeTemplateCreateBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import statistics.StatisticsUtil
import app.billing.AppUtils

internal fun String.getOrientedImageSize(): String {
    // Falls back to a square ratio when the bounds cannot be read, for example when the path is
    // missing or not an image.
    val size = getImageSize() ?: return "1:1"
    // An unreadable or absent EXIF block is treated as normal orientation rather than failing.
    val orientation = runCatching {
        ExifInterface(this).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL,
        )
    }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
    // Quarter-turn and mirrored-diagonal orientations store the image sideways, so width and
    // height swap. A 4000x3000 file tagged ROTATE_90 gives "3000:4000".
    val isRotated = orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
        orientation == ExifInterface.ORIENTATION_ROTATE_270 ||
        orientation == ExifInterface.ORIENTATION_TRANSPOSE ||
        orientation == ExifInterface.ORIENTATION_TRANSVERSE
    val width = if (isRotated) size.second else size.first
    val height = if (isRotated) size.first else size.second
    return "$width:$height"
}

internal fun String.getImageSize(): Pair<Int, Int>? {
    // Reads only the header, so no pixel memory is allocated for large photos.
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, options)
    // A failed decode leaves the dimensions non-positive, which is reported as null.
    return if (options.outWidth > 0 && options.outHeight > 0) {
        options.outWidth to options.outHeight
    } else {
        null
    }
}

internal fun distinctMaterials(orderedLists: List<List<MaterialBean>>): ArrayList<MaterialBean> {
    val seen = HashSet<Int>()
    val result = ArrayList<MaterialBean>()
    orderedLists.forEach { list ->
        list.forEach { mat ->
            if (mat.id > 0 && !seen.add(mat.id)) {
                return@forEach
            }
            result.add(mat)
        }
    }
    return result
}

internal fun NativeTemplateCreateActivity.updateLoadingState() {
    binding.templatePreview.alpha = 1f
    binding.bottomPanel.alpha = 1f
    binding.lottieTemplateLoading.isVisible = isConfigLoading
    if (isConfigLoading) {
        binding.lottieTemplateLoading.h()
    } else {
        binding.lottieTemplateLoading.c()
    }
    updateGenerateButton()
}

internal fun NativeTemplateCreateActivity.refreshRatioItems() {
    ratioItems.forEach { (ratio, item) ->
        val selected = ratio == selectedRatio
        if (selected) {
            item.container.setBackgroundResource(R.drawable.draw_policy_selected)
        } else {
            item.container.background = null
        }
        item.icon.setImageResource(
            when (ratio) {
                "9:16" -> if (selected) R.drawable.app_icon_pic_9_16_select else R.drawable.app_icon_pic_9_16_unselect
                "16:9" -> if (selected) R.drawable.app_icon_pic_16_9_select else R.drawable.app_icon_pic_16_9_unselect
                else ->
                    if (selected) R.drawable.app_icon_pic_1_1_select else R.drawable.app_icon_pic_1_1_unselect
            },
        )
        item.label.setTextColor(Color.parseColor(if (selected) "#FFECECEC" else "#66ECECEC"))
    }
}

internal fun NativeTemplateCreateActivity.updateStartPointsView() {
    if (isMaterialUsable()) {
        binding.startPointsGroup.isGone = true
        return
    }
    val state = when (requiredPoints) {
        // Sentinel point value shows a placeholder instead of a count
        100000 -> StartPointsState(true, "??", false)
        else -> StartPointsState(
            requiredPoints > 0,
            if (requiredPoints > 0) requiredPoints.toString() else "",
            true,
        )
    }
    binding.tvStartPoints.text = state.text
    binding.startPointsGroup.isGone = !state.visible
    // Applied after the state above so it overrides any visibility computed there.
    if (material.isNewUser) {
        binding.startPointsGroup.isGone = true
    }
}

internal fun NativeTemplateCreateActivity.reportDetailExpose() {
    // The flag is set before logging, so the exposure is sent at most once per activity instance.
    if (detailExposeReported) return
    detailExposeReported = true
    AnalyticsLogger.logEvent(
        "material_detail_expose",
        hashMapOf(
            "material_type" to getMaterialTypeLabel(),
            "function" to functionType,
            "source_page" to getSourcePageLabel(),
            "enter_type" to pendingDetailEnterType,
        ),
    )
}

internal fun NativeTemplateCreateActivity.reportDrawClick(started: Boolean) {
    AnalyticsLogger.logEvent(
        "material_draw_click",
        hashMapOf(
            "material_type" to getMaterialTypeLabel(),
            "function" to functionType,
            "source_page" to getSourcePageLabel(),
            "result" to if (isMaterialUsable()) "进入生成页"
            else if (started) "发起生成" else "被拦截",
        ),
    )
}

internal fun NativeTemplateCreateActivity.reportSlideConfirm(confirmed: Boolean) {
    AnalyticsLogger.logEvent(
        "material_slide_confirm",
        hashMapOf(
            "status" to if (confirmed) "确认" else "取消",
        ),
    )
}

internal fun NativeTemplateCreateActivity.logVipAuthBlocked(authType: String) {
    StatisticsUtil.logEventWithParams(
        this,
        "特效模版_VIP鉴权拦截",
        Bundle().apply {
            putString("material_id", material.id.toString())
            putString(
                "material_name",
                material.materialNameZh.ifBlank { material.materialName },
            )
            putString("vip_auth_type", authType)
            putString("source", "详情页绘制")
        },
    )
}

internal fun getPreviewUrls(mat: MaterialBean): Pair<String, String> {
    val videoUrl = mat.detailPreviewUrl
    // A preview that is not an MP4 yields no URLs at all.
    if (!isMp4Url(videoUrl)) return "" to ""

    // Takes the first non-blank, non-MP4 candidate in this order, or an empty string if there is
    // none.
    val fallbackUrl = listOf(
        mat.listCoverUrl,
        mat.getFirstUrl(mat.dynamicNameUrlList),
        mat.getFirstCoverUrl(mat.materialIconUrl),
    ).firstOrNull { it.isNotBlank() && !isMp4Url(it) }.orEmpty()

    return videoUrl to fallbackUrl
}

internal fun NativeTemplateCreateActivity.getMaterialTypeLabel(): String {
    return when {
        // The function type is matched case-insensitively and takes precedence over the material's
        // name.
        functionType.equals("element", true) -> "多主体"
        functionType.equals("frame", true) -> "首尾帧"
        material.materialNameZh.isBlank() -> material.materialName
        else -> material.materialNameZh
    }
}

internal fun NativeTemplateCreateActivity.getSourcePageLabel(): String {
    return when (sourcePage) {
        "新功能" -> "上新"
        else -> sourcePage
    }
}

internal suspend fun NativeTemplateCreateActivity.restoreStudioInputs() {
    val studioId = intent.getIntExtra("restore_studio_id", -1)
    if (studioId <= 0) return
    // Removing the extra makes a later call on the same intent return early instead of restoring
    // twice.
    intent.removeExtra("restore_studio_id")
    val work = withContext(Dispatchers.IO) {
        NCallApi.queryByIdLocal(studioId)
    } ?: return
    val config = runCatching { JSONObject(work.configJson) }.getOrNull() ?: return
    val paths = mutableListOf<String>()
    config.optString("filePath").takeIf(String::isNotBlank)?.let(paths::add)
    config.optString("filePath2").takeIf(String::isNotBlank)?.let(paths::add)
    listOf("images", "userFacePaths").forEach { key ->
        val array = runCatching { JSONArray(config.optString(key)) }.getOrNull() ?: return@forEach
        for (index in 0 until array.length()) {
            array.optString(index).takeIf(String::isNotBlank)?.let(paths::add)
        }
    }
    // Order is filePath, filePath2, images, then userFacePaths. Duplicates are dropped and the
    // list is capped at itemCount slots.
    val uniquePaths = paths.distinct().take(itemCount)
    // Every existing slot is cleared first so that slots beyond the restored paths do not keep
    // stale images.
    imagePaths.keys.forEach { imagePaths[it] = "" }
    uniquePaths.forEachIndexed { index, path ->
        imagePaths[index] = path
        slotOriginalPaths[index] = path
        if (functionType.equals("element", true)) {
            // Remote URLs are treated as already uploaded and map to themselves. Only local files
            // start an upload.
            if (path.startsWith("http", true)) {
                imageUploadPathMap[path] = path
                uploadedImageUrlCache[path] = path
            } else {
                startElementUpload(index)
            }
        }
    }
    if (functionType.equals("frame", true)) {
        // A missing first or second path becomes an empty string.
        frameSourcePath1 = uniquePaths.getOrNull(0).orEmpty()
        frameSourcePath2 = uniquePaths.getOrNull(1).orEmpty()
    }
    val restoredRatio = config.optString("style")
        .takeIf(String::isNotBlank)
        ?.let { parseAspectRatio(it) }
        ?.takeIf(String::isNotBlank)
    // The current ratio is kept unless the stored style parses to a non-blank ratio.
    if (restoredRatio != null) {
        selectedRatio = restoredRatio
    }
    if (work.content.isNotBlank() && isPromptEnabled()) {
        setPromptText(work.content, true)
        pushPromptHistory(work.content)
        updatePromptControls(work.content)
    }
    // Views are refreshed only after all restored state has been applied.
    refreshRatioItems()
    refreshPhotoStage()
    refreshPromptTags()
}

internal fun reportLoadingPage(
    work: NativeStudioWork,
    eventSource: String?,
) {
    // The "function" key is preferred, with "functionType" as the fallback. Malformed config JSON
    // yields an empty string.
    val functionType = runCatching {
        JSONObject(work.configJson).optString("function")
            .ifBlank { JSONObject(work.configJson).optString("functionType") }
    }.getOrDefault("")
    AnalyticsLogger.logEvent(
        "ai_feature",
        AppUtils.buildRewriteEvent(
            "loading_page",
            work.aiType,
            functionType,
            "loading_page",
            eventSource.orEmpty(),
        ),
    )
}

internal fun NativeTemplateCreateActivity.restoreResultPage(page: NativeTemplateCreateBinding) {
    // Runs only while the tag is true. Clearing it makes repeat calls no-ops.
    if (page.root.getTag(R.id.tag_first) != true) return
    page.root.setTag(R.id.tag_first, null)
    page.photoPanel.isVisible = true
    page.promptPanel.isVisible = true
    page.bottomPanel.isVisible = true
    page.ratioPanel.isVisible = true
    page.lottieTemplateLoading.isVisible = true
    page.btnGenerate.isVisible = true
    page.btnGenerate.isEnabled = true
    val generateText = getString(R.string.ai_tool_follow_27)
    page.tvGenerate.text = generateText
    page.tvGenerate.isEnabled = false
    page.tvGenerate.alpha = 1f
    page.tvGenerate.setTextColor(getColor(R.color.color999999))
}

internal suspend fun NativeTemplateCreateActivity.showModerationRetryGateFailure(result: ModerationRetryGateResult) {
    // Skips showing any toast, dialog or screen on an activity that is going away.
    if (isFinishing || isDestroyed) return

    when (result.failure) {
        ModerationRetryGateFailure.REQUIRED_VIDEO_NOT_READY -> {
            Toast.makeText(this, R.string.ai_tool_first_frame_config_missing, Toast.LENGTH_SHORT).show()
        }

        ModerationRetryGateFailure.USER_QUOTA_EXHAUSTED -> {
            TwoChoiceDialog(this, 1).show()
        }

        ModerationRetryGateFailure.PAYWALL_ALREADY_SHOWN -> {
            TwoChoiceDialog(this, 2).show()
        }

        ModerationRetryGateFailure.POINTS_UNAVAILABLE -> {
            // Points are rechecked before opening the purchase screen.
            if (!ActuStep.checkPointsAvailable(this)) {
                NativeInAppPurchaseActivity.launch(
                    this,
                    androidx.work.impl.model.e_2.j().d(),
                    "模版额度耗尽",
                    "imgToVideoPointNotAvailable",
                    NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE,
                )
            }
        }

        ModerationRetryGateFailure.MAX_WORKER_LIMIT_REACHED -> {
            DialogHelper.showMaxWorkerLimitDialog(
                this,
                result.maxWorkerCount,
            )
        }

        else -> Unit
    }
}
