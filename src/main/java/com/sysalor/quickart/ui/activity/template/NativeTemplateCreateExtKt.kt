/*
 * Extension functions for the template creation activity that load a material's configuration,
 * work out its generation parameters and keep the generate button, points badge, ratio picker and
 * loading indicators in step with activity state. initGenerationParams sets platformType,
 * functionType, aiType and itemCount and seeds imagePaths with empty slots. loadMaterialConfig
 * then runs on the IO dispatcher, reading either an unpacked zip cached under cacheDir or a
 * directly fetched JSON. It drops the result if the slide token or material changed meanwhile, and
 * otherwise fills the style JSON, slot images, ratio and prompt. Most UI refreshers end in
 * updateGenerateButtonState. The process dialog and its polling job are paired fields that
 * dismissProcessDialog and the dialog's dismiss listener clear together.
 */
package com.sysalor.quickart.ui.activity.template

import app.analytics.EventTracker
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.work.impl.model.e_2
import billing.VipManager
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bucket.BucketUploader
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.ui.dialog.NativeLimitTipsDialog
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketTimeoutException
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import logging.AiLogger

/**
 * Replaces any open process dialog with a new one whose close action dismisses it, then starts
 * polling for studioId once the dialog shows the LOADING step.
 */
fun NativeTemplateCreateActivity.showTemplateProcessDialog(studioId: Int, prompt: String) {
    dismissProcessDialog()
    val dialog = NativeProcessDialog(this) { dismissProcessDialog() }
    processDialog = dialog
    // The identity check means a late dismiss of an older dialog leaves the polling job and field
    // of the dialog that replaced it untouched.
    dialog.setOnDismissListener {
        if (processDialog === dialog) {
            processPollJob?.cancel()
            processPollJob = null
            processDialog = null
        }
    }
    dialog.show()
    dialog.setStep(NativeProcessDialog.Step.LOADING)
    startTemplateProcessPolling(studioId, prompt)
}

/**
 * Copies in 8 KiB chunks and checks the wall-clock deadline before each read. It returns at end of
 * stream and throws SocketTimeoutException once the deadline passes. A single blocking read is not
 * interrupted, so the deadline only takes effect between reads.
 */
private fun InputStream.copyTo(out: OutputStream, deadline: Long) {
    val buffer = ByteArray(8192)
    while (System.currentTimeMillis() <= deadline) {
        val count = read(buffer)
        if (count < 0) return
        out.write(buffer, 0, count)
    }
    throw SocketTimeoutException()
}

/**
 * Checks the deadline before each entry and again inside every file copy. Paths are made canonical
 * first, so ".." segments are resolved before the containment check.
 */
fun unzipFile(zipFile: File, targetDir: File, deadline: Long) {
    val normalizedTarget = targetDir.canonicalFile
    ZipInputStream(FileInputStream(zipFile)).use { zip ->
        while (true) {
            if (System.currentTimeMillis() > deadline) throw SocketTimeoutException()
            val entry = zip.nextEntry ?: break
            val outFile = File(targetDir, entry.name).canonicalFile
            val targetPath = normalizedTarget.path
            // entries resolving outside the target directory are skipped
            if (outFile.path != targetPath && !outFile.path.startsWith(targetPath + File.separator)) {
                zip.closeEntry()
                continue
            }
            if (entry.isDirectory) {
                outFile.mkdirs()
            } else {
                // Parent directories are created here because a file entry can come without a
                // preceding directory entry.
                outFile.parentFile?.mkdirs()
                FileOutputStream(outFile).use { output ->
                    zip.copyTo(output, deadline)
                }
            }
            zip.closeEntry()
        }
    }
}

/**
 * Returns before the button views exist. For "element", the rule is local: a non-blank trimmed
 * prompt, no upload in flight and at least one uploaded image. Every other function delegates to
 * checkGenerateAvailability.
 */
fun NativeTemplateCreateActivity.updateGenerateButtonState() {
    if (!isGenerateButtonInitialized) return
    val enabled = if (functionType.equals("element", true)) {
        if (isConfigLoading) {
            false
        } else {
            val prompt = promptInput.text?.toString()?.trim().orEmpty()
            prompt.length > 0 && !hasAnyPendingUpload() && hasAnyUploadedImage()
        }
    } else {
        checkGenerateAvailability(
            itemCount,
            functionType,
            imagePaths.values.toList(),
            promptInput.text?.toString() ?: "",
            isConfigLoading,
            platformType,
            materialPath
        ).enabled
    }
    binding.generateLayout.isEnabled = enabled
    generateButton.isEnabled = enabled
    // Alpha stays at 1 in both states, so the disabled look comes only from the translucent text
    // color.
    generateButton.alpha = 1f
    generateButton.setTextColor(Color.parseColor(if (enabled) "#FFFFFFFF" else "#4DFFFFFF"))
    updateMotionControlPreviewState()
}

/**
 * Reads the face_id array of the first platformlist entry. Malformed JSON, a missing array or an
 * empty one all yield 1, so at least one slot exists; an array of three ids yields 3.
 */
fun NativeTemplateCreateActivity.countFaceIds(): Int {
    val platform = runCatching {
        JSONObject(styleJson).optJSONArray("platformlist")?.optJSONObject(0)
    }.getOrNull()
    val count = platform?.optJSONArray("face_id")?.length() ?: 0
    return if (count > 0) count else 1
}

/**
 * Tolerates being called with no dialog or job. The job is cancelled first, and only a dialog that
 * is still showing is dismissed.
 */
fun NativeTemplateCreateActivity.dismissProcessDialog() {
    processPollJob?.cancel()
    processPollJob = null
    processDialog?.takeIf { it.isShowing }?.dismiss()
    processDialog = null
}

/**
 * While downloading, the points badge and label are hidden and the spinner plays; afterwards they
 * are restored. The new-user check runs after both branches, so it hides the badge in either
 * state.
 */
fun NativeTemplateCreateActivity.updateDownloadingUi() {
    binding.retryDownloadLayout.visibility = View.GONE
    binding.generateLayout.visibility = View.VISIBLE
    binding.generateButtonLoading.visibility = if (isDownloading) View.VISIBLE else View.GONE
    if (isDownloading) {
        binding.startPointsGroup.visibility = View.GONE
        binding.generateText.text = ""
        binding.generateButtonLoading.playAnimation()
    } else {
        binding.startPointsGroup.visibility = View.VISIBLE
        binding.generateText.text = getString(2131821273)
        binding.generateButtonLoading.cancelAnimation()
    }
    if (material.isNewUser) {
        binding.startPointsGroup.visibility = View.GONE
    }
    updateGenerateButtonState()
}

/**
 * Unknown types map to an empty string.
 */
fun NativeTemplateCreateActivity.getAiTypeCategory(type: String): String {
    return when (type) {
        "aiTextToVideoExtend" -> "图生视频"
        "aiSwapVideoFace", "aiTencentSwapVideoFace" -> "视频换脸"
        "aiImageToVideo3", "aiImageToVideo4", "aiImageToVideo5" -> "图生视频"
        "aiComfyUiToVideo" -> "Comfyui图生视频"
        "aiTextToVideo3" -> "文生视频"
        else -> ""
    }
}

/**
 * Keeps the last path segment and drops any query: ".../pack/a.zip?v=2" gives "a.zip", while a URL
 * ending in "/" gives a blank name and so "config.zip".
 */
fun String.getZipFileName(): String {
    return substringAfterLast('/').substringBefore('?').takeIf { !it.isBlank() } ?: "config.zip"
}

fun getTemplateRepository(): TemplateRepository {
    return TemplateRepository.instance
}

/**
 * Reloads from PointsRepository when the cached value is unset (zero or below) or is 100000, then
 * refreshes the badge; otherwise it returns the cached value.
 */
suspend fun NativeTemplateCreateActivity.getRequiredPointsForGeneration(): Int {
    if (requiredPoints <= 0 || requiredPoints == 100000) {
        requiredPoints = PointsRepository.getRequiredPoints(material.materialType)
        updatePointsUi()
    }
    return requiredPoints
}

/**
 * For a new user, logs model_close and, when not VIP, opens the sale screen before finishing. If
 * the activity is already finishing or destroyed, it returns without launching anything or calling
 * finish.
 */
fun NativeTemplateCreateActivity.handleBackPressed() {
    if (functionType.equals("frame", true)) {
        EventTracker.onEvent(this, "首尾帧_返回")
    } else if (functionType.equals("element", true)) {
        EventTracker.onEvent(this, "多主体_返回")
    }
    VipManager.getInstance().templatePageClosed = true
    if (material.isNewUser) {
        EnjoyAnalytics.logEvent("model_close", if (material.id != 40102155) JSONObject().put("materialId", material.id) else JSONObject().put("materialId", 0))
        if (!VipManager.getInstance().isVip()) {
            if (isFinishing || isDestroyed) return
            val url = material.previewVideoUrl.firstOrNull { it.itype == 16 }?.url ?: ""
            vipSaleLauncher.launch(
                NativeVipSaleActivity.createIntent(
                    this,
                    "每天首次展示"
                )
            )
        }
    }
    finish()
}

/**
 * A blank platform defaults to "texttovideonew" and a blank function to "image"; the theme text is
 * capped at 500 characters.
 */
fun NativeTemplateCreateActivity.initGenerationParams() {
    val multiPara = material.multiPara
    val platform = multiPara.platform
    platformType = if (platform.isBlank()) "texttovideonew" else platform
    val function = multiPara.function
    functionType = if (function.isBlank()) "image" else function
    // bracketed image placeholders become @PicN tags
    themeDescription = material.materialPaper
        .replace("[@1]", "@Pic1 ")
        .replace("[@2]", "@Pic2 ")
        .replace("[@3]", "@Pic3 ")
        .replace("[@ 1]", "@Pic1 ")
        .replace("[@ 2]", "@Pic2 ")
        .replace("[@ 3]", "@Pic3 ")
        .replace("[1 @]", "@Pic1 ")
        .replace("[2 @]", "@Pic2 ")
        .replace("[3 @]", "@Pic3 ")
        .replace("[1@]", "@Pic1 ")
        .replace("[2@]", "@Pic2 ")
        .replace("[3@]", "@Pic3 ")
        .take(500)
    // The first matching branch wins, so platform checks outrank function checks: platform
    // "videofaceswap" with function "frame" gives aiSwapVideoFace.
    aiType = when {
        platformType.equals("imagesgenerate", true) -> "aiImagesGenerate"
        isMotionControlMode() -> "aiEditor"
        platformType.equals("comfyuitovideo", true) -> "aiComfyUiToVideo"
        platformType.equals("changefacevideo", true) -> "aiTencentSwapVideoFace"
        platformType.equals("videofaceswap", true) -> "aiSwapVideoFace"
        platformType.equals("text2image", true) || functionType.equals("text2image", true) -> "aiTextToImage"
        functionType.equals("frame", true) -> "aiImageToVideo4"
        functionType.equals("element", true) -> "aiImageToVideo5"
        else -> "aiImageToVideo3"
    }
    // The slot count comes from platform or function and is then overridden: text-to-image forces
    // 0, and fusion in single mode forces 1 instead of 2.
    itemCount = when {
        platformType.equals("imagesgenerate", true) -> multiPara.photo
        platformType.equals("videofaceswap", true) -> countFaceIds()
        functionType.equals("element", true) -> 3
        functionType.equals("frame", true) || functionType.equals("fusion", true) -> 2
        else -> 1
    }.let {
        when {
            aiType == "aiTextToImage" -> 0
            functionType.equals("fusion", true) && isFusionSingleMode -> 1
            else -> it
        }
    }
    // Each slot is seeded with "" so later code finds a key per slot; keys at or above itemCount
    // are not removed here.
    for (i in 0 until itemCount) {
        imagePaths[i] = ""
    }
}

fun NativeTemplateCreateActivity.isMotionControlMode(): Boolean {
    return functionType.equals("effect", true) && material.multiPara.action.equals("motion-control", true)
}

@Throws(IOException::class)
fun NativeTemplateCreateActivity.fetchMaterialJson(): ConfigLoadResult {
    val url = material.getFirstUrl(material.jsonUrlList)
    if (url.isBlank()) return ConfigLoadResult()
    val connection = URL(url).openConnection()
    connection.connectTimeout = 5000
    connection.readTimeout = 5000
    val json = connection.getInputStream().bufferedReader(Charsets.UTF_8).use { it.readText() }
    return ConfigLoadResult(json = json)
}

/**
 * The cache folder is the zip name without its extension, with characters outside [A-Za-z0-9_-]
 * replaced: "my pack.v2.zip" becomes "my_pack_v2".
 */
fun NativeTemplateCreateActivity.loadConfigFromZip(url: String): ConfigLoadResult {
    val zipName = url.getZipFileName()
    val materialDir = File(cacheDir, "native_template_config/" + Regex("[^A-Za-z0-9_\\-]").replace(zipName.substringBeforeLast('.'), "_"))
    materialDir.mkdirs()
    // Downloads and extracts only when the folder is empty, so later loads reuse the extracted
    // files; the zip is deleted after extraction.
    if (materialDir.listFiles().isNullOrEmpty()) {
        val zipFile = File(cacheDir, "native_template_config/" + url.getZipFileName())
        downloadFile(zipFile, url, Long.MAX_VALUE)
        unzipFile(zipFile, materialDir, Long.MAX_VALUE)
        zipFile.delete()
    }
    val allFiles = materialDir.walkTopDown().filter { it.isFile }.toList()
    // The first .json file in walk order is the config; with none, json is empty.
    val json = allFiles.firstOrNull { file -> file.extension.equals("json", true) }?.readText().orEmpty()
    val images = mutableMapOf<Int, String>()
    // Image files named by a 1-based number fill 0-based slots, so "2.png" goes to index 1;
    // non-numeric names are ignored.
    allFiles.filter { file -> file.extension.equals("jpeg", true) || file.extension.equals("jpg", true) || file.extension.equals("png", true) || file.extension.equals("webp", true) }.forEach { file ->
        val index = file.nameWithoutExtension.toIntOrNull() ?: return@forEach
        images[index - 1] = file.absolutePath
    }
    return ConfigLoadResult(json, images)
}

suspend fun NativeTemplateCreateActivity.loadMaterialConfig(requestToken: Int) {
    val materialId = material.id
    val downZipUrl = material.downZipUrl
    val zipUrl = if (!downZipUrl.endsWith(".zip", true)) null else downZipUrl
    val configResult = withContext(Dispatchers.IO) {
        if (zipUrl != null) loadConfigFromZip(zipUrl) else fetchMaterialJson()
    }
    // Discards the result when a newer request or a different material started while the IO work
    // ran.
    if (requestToken != slideToken || material.id != materialId) return
    styleJson = configResult.json
    // The face-swap slot count is only known once the style JSON is loaded, so the slots are
    // trimmed and the stage rebuilt when it differs.
    if (platformType.equals("videofaceswap", true)) {
        val count = countFaceIds()
        if (count != itemCount) {
            itemCount = count
            trimSlotsToItemCount()
            configurePhotoStage()
        }
    }
    val images = configResult.images
    // Indexes outside 0 until itemCount are ignored.
    for ((index, item) in images) {
        if (index >= 0 && index < itemCount) {
            imagePaths[index] = item
        }
    }
    if (functionType.equals("element", true)) {
        // In element mode, every config image that landed in a slot starts its upload immediately.
        val indexed = images.keys.filter { position -> position >= 0 && position < itemCount && !imagePaths[position].orEmpty().isBlank() }
        for (index in indexed) {
            startElementUpload(index)
        }
    }
    // aspectRatio is preferred over ratio, and only 1:1, 9:16 or 16:9 are accepted; anything else
    // keeps the current selectedRatio.
    val ratioJson = runCatching { JSONObject(styleJson) }.getOrNull()
    val activeRatio = if (ratioJson != null) {
        var ratio = ratioJson.optString("aspectRatio")
        if (ratio.isBlank()) {
            ratio = ratioJson.optString("ratio")
        }
        ratio.takeIf { value -> value == "1:1" || value == "9:16" || value == "16:9" } ?: ""
    } else {
        ""
    }
    selectedRatio = if (activeRatio.isBlank()) selectedRatio else activeRatio
    updateRatioItems()
    // The flag is cleared before the UI refresh so that the button check sees the loaded state.
    isConfigLoading = false
    updateConfigLoadingUi()
    // Exposure is logged only while detailExposeReported is still false, so at most once per
    // activity instance.
    if (!detailExposeReported) {
        detailExposeReported = true
        val map = hashMapOf<String, Any?>()
        map["material_type"] = getMaterialTypeLabel()
        map["function"] = functionType
        map["source_page"] = getSourcePageLabel()
        map["enter_type"] = pendingDetailEnterType
        AiLogger.log("material_detail_expose", map)
    }
    val currentFunctionType = functionType
    var promptSource = themeDescription
    val promptJson = runCatching { JSONObject(styleJson) }.getOrNull()
    // The comfyui prompt is nested under texttovideo, and the "{prompt}" placeholder is stripped
    // from either source.
    val configPrompt = if (promptJson == null) {
        ""
    } else {
        val prompt = if (platformType.equals("comfyuitovideo", true)) {
            promptJson.optJSONObject("texttovideo")?.optString("prompt") ?: ""
        } else {
            promptJson.optString("prompt")
        }
        prompt.replace("{prompt}", "").trim()
    }
    val frameDefaultPrompt = getString(2131820892)
    // Precedence is the theme description, then the config prompt, then the default prompt, which
    // only applies to frame mode.
    if (promptSource.isBlank()) {
        promptSource = if (configPrompt.isBlank()) {
            if (currentFunctionType.equals("frame", true)) frameDefaultPrompt else ""
        } else {
            configPrompt
        }
    }
    // The prompt is applied only when prompt input is enabled, and it back-fills an empty
    // themeDescription.
    if (!promptSource.isBlank() && isPromptEnabled()) {
        setPromptText(promptSource, false)
        pushPromptHistory(promptSource)
        updatePromptControls(promptSource)
        if (themeDescription.isBlank()) {
            themeDescription = promptSource
        }
    }
    refreshPhotoStage()
}

fun NativeTemplateCreateActivity.getAiTypeDisplayName(type: String): String {
    return when (type) {
        "aiTextToVideoExtend" -> "续写"
        "aiSwapVideoFace" -> "自家换脸"
        "aiImageToVideo3" -> "图生视频"
        "aiImageToVideo4" -> "首尾帧"
        "aiImageToVideo5" -> "多主体"
        "aiTencentSwapVideoFace" -> "腾讯换脸"
        "aiComfyUiToVideo" -> "Comfyui图生视频"
        "aiTextToVideo3" -> "文生视频"
        else -> ""
    }
}

/**
 * Resets both alphas, toggles the loading animation with isConfigLoading, then rechecks the
 * button.
 */
fun NativeTemplateCreateActivity.updateConfigLoadingUi() {
    binding.contentLayout.alpha = 1f
    binding.configLayout.alpha = 1f
    binding.lottieTemplateLoading.visibility = if (isConfigLoading) View.VISIBLE else View.GONE
    if (isConfigLoading) {
        binding.lottieTemplateLoading.playAnimation()
    } else {
        binding.lottieTemplateLoading.cancelAnimation()
    }
    updateGenerateButtonState()
}

/**
 * Only the selected ratio gets a container background. Any ratio other than 9:16 or 16:9,
 * including 1:1, uses the default icon pair.
 */
fun NativeTemplateCreateActivity.updateRatioItems() {
    for ((ratio, item) in ratioItems) {
        val selected = ratio == selectedRatio
        if (selected) {
            item.container.setBackgroundResource(2131165517)
        } else {
            item.container.background = null
        }
        item.icon.setImageResource(
            when (ratio) {
                "9:16" -> if (selected) 2131165972 else 2131165971
                "16:9" -> if (selected) 2131165960 else 2131165959
                else -> if (selected) 2131165958 else 2131165957
            }
        )
        item.label.setTextColor(Color.parseColor(if (selected) "#FFECECEC" else "#66ECECEC"))
    }
}

/**
 * When the value is 100000, the badge shows "??". A positive value shows its number. Zero or below
 * hides the badge with empty text. New users never see it.
 */
fun NativeTemplateCreateActivity.updatePointsUi() {
    val points = requiredPoints
    val pointBadge = if (points == 100000) {
        StartPointsState(true, "??", false)
    } else {
        StartPointsState(points > 0, points.takeIf { it > 0 }?.toString() ?: "", true)
    }
    binding.drawButtonPointText.text = pointBadge.text
    binding.startPointsGroup.visibility = if (pointBadge.visible) View.VISIBLE else View.GONE
    if (material.isNewUser) {
        binding.startPointsGroup.visibility = View.GONE
    }
}

/**
 * A true result is logged as a started generation, and false as blocked.
 */
fun NativeTemplateCreateActivity.logDrawClick(result: Boolean) {
    val map = hashMapOf<String, Any?>()
    map["material_type"] = getMaterialTypeLabel()
    map["function"] = functionType
    map["result"] = if (result) "发起生成" else "被拦截"
    AiLogger.log("material_draw_click", map)
}

/**
 * Logs whether the slide was confirmed or cancelled.
 */
fun NativeTemplateCreateActivity.logSlideConfirm(confirm: Boolean) {
    val map = hashMapOf<String, Any?>()
    map["status"] = if (confirm) "确认" else "取消"
    AiLogger.log("material_slide_confirm", map)
}

