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
import com.sysalor.quickart.plugins.worker.AiWorkerLauncher
import com.sysalor.quickart.ui.activity.autotopup.AutoPayConditionCheck
import com.sysalor.quickart.ui.activity.points.PointsRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity
import com.sysalor.quickart.ui.dialog.NativeLimitTipsDialog
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.utils.NetworkUtil
import com.sysalor.quickart.utils.SPUtil
import com.sysalor.quickart.utils.ToastUtil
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

fun NativeTemplateCreateActivity.getSourcePageLabel(): String {
    val sourcePage = sourcePage
    return if (sourcePage == "新功能") "上新" else sourcePage
}

suspend fun NativeTemplateCreateActivity.showGeneratePerfectVideoTipIfNeeded() {
    val key = when {
        functionType.equals("fusion", true) -> "isShowedGenerateVideoTip"
        functionType.equals("frame", true) -> "isShowedFirstAndLastFramesTip"
        functionType.equals("element", true) -> "isShowedMultipleEntitiesTip"
        else -> return
    }
    if (SPUtil.getBoolean(key)) return
    val token = slideToken
    delay(1000L)
    // The tip shows only if the page is still alive and the slide token is unchanged after the
    // one-second delay; otherwise it is not marked as seen and can show later.
    if (!isFinishing && !isDestroyed && token == slideToken) {
        SPUtil.put(key, true)
        e_2.w(this, functionType)
    }
}

fun NativeTemplateCreateActivity.showTemplateProcessDialog(studioId: Int, prompt: String) {
    // Any earlier dialog and its polling job are closed before a new one opens.
    dismissProcessDialog()
    val dialog = NativeProcessDialog(this) { dismissProcessDialog() }
    processDialog = dialog
    dialog.setOnDismissListener {
        // The identity check keeps a late dismiss from an older dialog from clearing the state of
        // the current one.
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

private fun NativeTemplateCreateActivity.startTemplateProcessPolling(studioId: Int, prompt: String) {
    // Only one polling job runs at a time; the counters start again from zero for each new job.
    processPollJob?.cancel()
    missingProcessPollCount = 0
    processTipTick = 0
    processPollJob = lifecycleScope.launch {
        pollTemplateProcess(studioId, prompt)
    }
}

suspend fun NativeTemplateCreateActivity.startGeneration() {
    // Guards against double taps; the flag is cleared in finally on every exit path.
    if (isSubmitting) return
    isSubmitting = true
    // 模版使用上报
    if (material.isNewUser) {
        // This one material id is reported as 0.
        EnjoyAnalytics.logEvent("model_continue", if (material.id != 40102155) JSONObject().put("materialId", material.id) else JSONObject().put("materialId", 0))
    }

    when {
        platformType.equals("imagesgenerate", true) -> EventTracker.onEvent(this, "AE主题_点击绘制")
        platformType.equals("videofaceswap", true) -> EventTracker.onEvent(this, "自家换脸_点击绘制")
        platformType.equals("changefacevideo", true) -> EventTracker.onEvent(this, "腾讯换脸_点击绘制")
        platformType.equals("comfyuitovideo", true) -> EventTracker.onEvent(this, "Comfyui图生视频_点击绘制")
        functionType.equals("frame", true) -> EventTracker.onEvent(this, "首尾帧_点击绘制")
        functionType.equals("element", true) -> {
            EventTracker.onEvent(this, "多主体_点击绘制")
            // Slots with a blank path are not counted; counts other than 2 or 3 are reported as
            // one image.
            val activeCount = imagePaths.values.count { it.isNotBlank() }
            when (activeCount) {
                2 -> EventTracker.onEvent(this, "多主体_点击绘制_2张")
                3 -> EventTracker.onEvent(this, "多主体_点击绘制_3张")
                else -> EventTracker.onEvent(this, "多主体_点击绘制_1张")
            }
        }
        else -> EventTracker.onEvent(this, "图生视频_点击绘制")
    }
    EventTracker.onEvent(this, "模版_绘制_${material.materialNameZh}")

    // Only becomes true once a studio record exists; logDrawClick reports every earlier return as
    // intercepted.
    var started = false
    try {
        // a forced network state takes precedence over the system check
        val forcedNetworkState = if (NetworkUtil.hasNetworkOverride) NetworkUtil.networkOverride else null
        // When the system connectivity service is missing, the network is assumed to be available.
        val networkAvailable = forcedNetworkState ?: run {
            val manager = getSystemService("connectivity") as? ConnectivityManager
            if (manager == null) {
                true
            } else {
                val activeNetwork = manager.activeNetwork
                val capabilities = activeNetwork?.let { manager.getNetworkCapabilities(it) }
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            }
        }
        if (!networkAvailable) {
            Toast.makeText(this, R.string.app_network_error, Toast.LENGTH_SHORT).show()
            return
        }

        // A missing or unresolved point cost is fetched and shown first, and this tap is used up
        // without starting anything.
        if (requiredPoints <= 0 || requiredPoints == 100000) {
            requiredPoints = PointsRepository.getRequiredPoints(material.materialType)
            updatePointsUi()
            return
        }

        val currentText = promptInput.text?.toString() ?: ""
        val supportsTags = hasPromptInput()
        // Only inputs that take a prompt are limited to 500 characters.
        val promptValidation = if (supportsTags && currentText.length > 500) {
            PromptValidation(false, NativeTemplateCreateState.PromptError.TOO_LONG)
        } else {
            PromptValidation(true, null)
        }
        if (!promptValidation.valid) {
            Toast.makeText(this, 2131820799, Toast.LENGTH_SHORT).show()
            return
        }

        val params = buildWorkerParams() ?: return
        val costPoints = (params["points"] as? Number)?.toInt() ?: 0
        // The cost in the params is re-checked because the builder may still return the unresolved
        // value.
        if (costPoints == 100000) {
            Toast.makeText(this, R.string.app_error, Toast.LENGTH_SHORT).show()
            return
        }
        val pointBalance = PointsRepository.getPointBalance(true)
        // A zero cost skips the balance check.
        if (costPoints > 0 && pointBalance.pointNumber - costPoints < 0) {
            val videoName = when {
                functionType.equals("frame", true) -> "首尾帧"
                functionType.equals("element", true) -> "多主体"
                else -> "模版额度耗尽"
            }
            val platformName = when {
                platformType.equals("changefacevideo", true) || platformType.equals("videofaceswap", true) -> "videoChangeFacePointNotAvailable"
                platformType.equals("imagesgenerate", true) -> "imagegeneration"
                else -> "imgToVideoPointNotAvailable"
            }
            // If the auto top-up handler deals with the shortfall, no purchase screen is opened.
            if (AutoPayConditionCheck.handlePointsNotEnough(this)) return
            if (material.isNewUser) {
                if (isFinishing || isDestroyed) return
                if (!VipManager.getInstance().isVip()) {
                    val url = material.previewVideoUrl.firstOrNull { it.itype == 16 }?.url ?: ""
                    vipSaleLauncher.launch(
                        NativeVipSaleActivity.createIntent(
                            this,
                            "每天首次展示",
                            clickPos = vipConfig.clickPos,
                            launchPage = vipConfig.launchPage,
                            vipStyle = vipConfig.vipStyle,
                            videoUrl = url,
                            isNewUserGift = true
                        )
                    )
                } else {
                    pointsPurchaseLauncher.launch(NativeInAppPurchaseActivity.createPointsIntent(this, videoName, platformName))
                }
            } else {
                NativeInAppPurchaseActivity.launchPointsOrVip(this, VipManager.getInstance().isVip(), videoName, platformName, NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE)
            }
            return
        }

        val banCode = pointBalance.banCode
        // Only these two ban codes block generation; the code picks the dialog's mode.
        if (banCode == 1420 || banCode == 1421) {
            NativeLimitTipsDialog(this, if (banCode == 1421) 2 else 1).show()
            return
        }

        val maxWorkerCount = withContext(Dispatchers.IO) {
            getTemplateRepository().getMaxWorkerCount()
        }
        lastMaxWorkerCount = maxWorkerCount
        val processingAndQueueCount = withContext(Dispatchers.IO) {
            getTemplateRepository().getProcessingAndQueueCount(this@startGeneration)
        }
        // No new task starts while running plus queued tasks already fill the worker limit.
        if (processingAndQueueCount >= maxWorkerCount) {
            Toast.makeText(this, getString(2131821072, maxWorkerCount.toString()), Toast.LENGTH_SHORT).show()
            return
        }

        if (!(platformType.equals("imagesgenerate", true) ||
                    platformType.equals("texttovideonew", true) ||
                    platformType.equals("videofaceswap", true) ||
                    platformType.equals("changefacevideo", true) ||
                    platformType.equals("comfyuitovideo", true) ||
                    aiType == "aiTextToImage")
        ) {
            Toast.makeText(this, R.string.app_wrong_type, Toast.LENGTH_LONG).show()
            return
        }
        val materialIdText = material.id.toString()
        // The constant label is Chinese, so this check always picks the Chinese-event call.
        if ("素材下载".any { Regex("[\\u4e00-\\u9fa5]").matches(it.toString()) }) {
            EnjoyAnalytics.enjoyEventZh("素材下载", materialIdText, "")
        } else {
            EnjoyAnalytics.enjoyEvent("素材下载", materialIdText, "")
        }
        val studioId = withContext(Dispatchers.IO) {
            getTemplateRepository().createStudioData(this@startGeneration, params)
        }
        // A non-positive id means no studio record was created; nothing has been sent to the
        // worker yet.
        if (studioId <= 0) {
            Toast.makeText(this, 2131821200, Toast.LENGTH_SHORT).show()
            return
        }
        // The worker receives the new record's id inside the same params map.
        params["studioDataID"] = studioId
        started = true

        val prompt = promptInput.text?.toString()?.trim() ?: ""
        // The dialog and its polling start before the worker launch, so progress shows at once.
        showTemplateProcessDialog(studioId, prompt)
        val needsUpload = AiWorkerLauncher.start(this, params)
        // The launcher tells us whether it has uploads to do, and the dialog step follows that.
        processDialog?.setStep(if (needsUpload) NativeProcessDialog.Step.UPLOADING else NativeProcessDialog.Step.LOADING)
        AutoPayConditionCheck.onGenerateStarted(this)
    } finally {
        isSubmitting = false
        logDrawClick(started)
    }
}

/**
 * Reads until end of stream, but checks the deadline before each read; if the deadline passes
 * first it throws SocketTimeoutException, and the partial output is left to the caller.
 */
private fun InputStream.copyTo(out: OutputStream, deadline: Long) {
    val buffer = ByteArray(8192)
    // A single blocking read can still run past the deadline; the check only happens between
    // reads.
    while (System.currentTimeMillis() <= deadline) {
        val count = read(buffer)
        if (count < 0) return
        out.write(buffer, 0, count)
    }
    throw SocketTimeoutException()
}

fun unzipFile(zipFile: File, targetDir: File, deadline: Long) {
    // Entry paths are compared against the canonical target, so names containing ".." or absolute
    // paths that resolve elsewhere never get written.
    val normalizedTarget = targetDir.canonicalFile
    ZipInputStream(FileInputStream(zipFile)).use { zip ->
        while (true) {
            // The deadline is checked before each entry and, through copyTo, during each entry's
            // data, so a large archive cannot run past it.
            if (System.currentTimeMillis() > deadline) throw SocketTimeoutException()
            val entry = zip.nextEntry ?: break
            val outFile = File(targetDir, entry.name).canonicalFile
            val targetPath = normalizedTarget.path
            // entries resolving outside the target directory are skipped
            if (outFile.path != targetPath && !outFile.path.startsWith(targetPath + File.separator)) {
                // The skipped entry's data is discarded so the stream lands on the next entry.
                zip.closeEntry()
                continue
            }
            if (entry.isDirectory) {
                outFile.mkdirs()
            } else {
                outFile.parentFile?.mkdirs()
                FileOutputStream(outFile).use { output ->
                    zip.copyTo(output, deadline)
                }
            }
            zip.closeEntry()
        }
    }
}

fun NativeTemplateCreateActivity.updateGenerateButtonState() {
    if (!isGenerateButtonInitialized) return
    val enabled = if (functionType.equals("element", true)) {
        if (isConfigLoading) {
            false
        } else {
            val prompt = promptInput.text?.toString()?.trim().orEmpty()
            prompt.length > 0 && !isUploading() && canGenerateMultiImage()
        }
    } else {
        validatePrompt(
            itemCount,
            functionType,
            imagePaths.values.toList(),
            promptInput.text?.toString() ?: "",
            isConfigLoading,
            platformType,
            materialPath
        ).valid
    }
    binding.generateLayout.isEnabled = enabled
    generateButton.isEnabled = enabled
    generateButton.alpha = 1f
    generateButton.setTextColor(Color.parseColor(if (enabled) "#FFFFFFFF" else "#4DFFFFFF"))
    updateMotionControlPreviewState()
}

suspend fun NativeTemplateCreateActivity.uploadLocalImage(localPath: String): String {
    return try {
        // An undecodable file gives "", and so does any thrown error; callers treat a blank result
        // as an upload failure.
        val bitmap = BitmapFactory.decodeFile(localPath) ?: return ""
        val stream = ByteArrayOutputStream()
        // The bitmap is recycled once compressed, because only the JPEG bytes are used after this.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        bitmap.recycle()
        val displayName = getAiTypeDisplayName(aiType)
        val bytes = stream.toByteArray()
        val params = linkedMapOf("action" to getAiTypeCategory(aiType))
        val options = AiServiceOptions(
            uploadStartEvent = displayName + "_存储桶_开始上传",
            uploadSuccessEvent = displayName + "_存储桶_上传成功",
            uploadFailEvent = displayName + "_存储桶_上传失败"
        )
        BucketUploader.uploadImage("texttovideonew", bytes, params, options)
    } catch (e: Throwable) {
        ""
    }
}

fun NativeTemplateCreateActivity.countFaceIds(): Int {
    val platform = runCatching {
        JSONObject(styleJson).optJSONArray("platformlist")?.optJSONObject(0)
    }.getOrNull()
    val count = platform?.optJSONArray("face_id")?.length() ?: 0
    // Always at least 1, even when the config is missing, invalid or has no face ids.
    return if (count > 0) count else 1
}

suspend fun NativeTemplateCreateActivity.buildMotionControlParams(): MutableMap<String, Any?>? {
    val videoPath = material.materialPicUrl.firstOrNull()?.url.orEmpty()
    val personImage = imagePaths[0].orEmpty()
    if (videoPath.isBlank() || personImage.isBlank()) {
        Toast.makeText(this, R.string.app_error, Toast.LENGTH_SHORT).show()
        return null
    }
    val imageUrl = uploadLocalImage(personImage)
    if (imageUrl.isBlank()) {
        Toast.makeText(this, R.string.app_network_error, Toast.LENGTH_SHORT).show()
        return null
    }
    val requiredPoints = getRequiredPointsForGeneration()
    return linkedMapOf(
        "aiType" to "aiEditor",
        "videoPath" to videoPath,
        "images" to Gson().toJson(listOf(imageUrl)),
        "materialId" to material.id.toString(),
        "content" to "",
        "durationLimit" to "",
        "points" to requiredPoints,
        "consumeType" to material.materialType,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id,
        "functionType" to functionType
    )
}

suspend fun NativeTemplateCreateActivity.buildSwapVideoFaceParams(): MutableMap<String, Any?>? {
    val json = runCatching { JSONObject(styleJson) }.getOrNull()
    val platform = json?.optJSONArray("platformlist")?.optJSONObject(0)
    val materialId = platform?.optString("material_id").orEmpty()
    // Null and blank face ids are removed before serialising.
    val materialFaceIds = platform?.optJSONArray("face_id")?.let { array -> List(array.length(), array::opt).mapNotNull { value -> value?.toString()?.takeIf { !it.isBlank() } } }.orEmpty()
    val userFacePaths = imagePaths.values.filter { value -> value.isNotBlank() }.toList()
    if (materialId.isBlank() || materialFaceIds.isEmpty() || userFacePaths.isEmpty()) {
        Toast.makeText(this, R.string.app_error, Toast.LENGTH_SHORT).show()
        return null
    }
    val requiredPoints = getRequiredPointsForGeneration()
    return linkedMapOf(
        "aiType" to "aiSwapVideoFace",
        "requestType" to 2,
        "points" to requiredPoints,
        "consumeType" to material.materialType,
        "platFormId" to "videofaceswap",
        "materialId" to materialId,
        "materialFaceIds" to Gson().toJson(materialFaceIds),
        "userFacePaths" to Gson().toJson(userFacePaths),
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id
    )
}

suspend fun NativeTemplateCreateActivity.buildTencentSwapVideoFaceParams(): MutableMap<String, Any?>? {
    val json = runCatching { JSONObject(styleJson) }.getOrNull()
    val platform = json?.optJSONArray("platformlist")?.optJSONObject(0)
    val picId = platform?.optString("joyshow_id").orEmpty()
    val materialId = platform?.optString("material_id").orEmpty()
    val facePath = imagePaths[0].orEmpty()
    if (picId.isBlank() || materialId.isBlank() || facePath.isBlank()) {
        Toast.makeText(this, R.string.app_error, Toast.LENGTH_SHORT).show()
        return null
    }
    val requiredPoints = getRequiredPointsForGeneration()
    return linkedMapOf(
        "aiType" to "aiTencentSwapVideoFace",
        "points" to requiredPoints,
        "consumeType" to material.materialType,
        "platFormId" to "tencent",
        "picId" to picId,
        "materialId" to materialId,
        "facePath" to facePath,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id
    )
}

suspend fun NativeTemplateCreateActivity.buildWorkerParams(): MutableMap<String, Any?>? {
    if (!platformType.equals("imagesgenerate", true) &&
        !platformType.equals("texttovideonew", true) &&
        !platformType.equals("comfyuitovideo", true) &&
        !platformType.equals("changefacevideo", true) &&
        !platformType.equals("videofaceswap", true) &&
        !platformType.equals("text2image", true) &&
        !functionType.equals("text2image", true)
    ) {
        Toast.makeText(this, R.string.app_wrong_type, Toast.LENGTH_SHORT).show()
        return null
    }
    // Only text-to-image may run without a style config.
    if (styleJson.isBlank() && aiType != "aiTextToImage") {
        Toast.makeText(this, R.string.app_error, Toast.LENGTH_SHORT).show()
        return null
    }
    val validPrompt = if (functionType.equals("element", true)) {
        !isUploading() && canGenerateMultiImage()
    } else {
        // Without a prompt field, a placeholder string is validated so the prompt check passes.
        val prompt = if (hasPromptInput()) promptInput.text?.toString() ?: "" else "prompt"
        validatePrompt(
            itemCount,
            functionType,
            imagePaths.values.toList(),
            prompt,
            platformType = platformType,
            materialPath = materialPath
        ).valid
    }
    if (!validPrompt) {
        Toast.makeText(this, R.string.app_param_error_tip, Toast.LENGTH_SHORT).show()
        return null
    }
    if (isMotionControlMode()) {
        return buildMotionControlParams()
    }
    if (platformType.equals("changefacevideo", true)) {
        return buildTencentSwapVideoFaceParams()
    }
    if (platformType.equals("videofaceswap", true)) {
        return buildSwapVideoFaceParams()
    }
    val rawContent = promptInput.text?.toString()?.trim().orEmpty()
    var styleJsonText = styleJson
    if (styleJsonText.isBlank()) {
        // With no style config, a default of "{prompt}" at ratio "1:1" is used.
        styleJsonText = JSONObject().put("prompt", "{prompt}").put("ratio", "1:1").toString()
    }
    val jSONObject = runCatching { JSONObject(styleJsonText) }.getOrNull()
    val workerPrompt = if (jSONObject == null) {
        // Config text that is not valid JSON is passed on raw, with "HD" standing in for a blank
        // prompt.
        WorkerPrompt(if (rawContent.isBlank()) "HD" else rawContent, styleJsonText)
    } else {
        var promptText = rawContent
        if (promptText.isBlank() && hasPromptInput()) {
            promptText = "HD"
        }
        if (functionType.equals("element", true)) {
            jSONObject.put("aspectRatio", selectedRatio)
        }
        if (platformType.equals("comfyuitovideo", true)) {
            // An unchanged theme prompt is replaced with the config's own prompt when that one is
            // present.
            if (promptText == themeDescription) {
                val configPrompt = jSONObject.optJSONObject("texttovideo")?.optString("prompt") ?: ""
                if (!configPrompt.isBlank()) promptText = configPrompt
            }
        } else if (promptText == themeDescription && hasPromptInput()) {
            val configPrompt = jSONObject.optString("prompt")
            if (!configPrompt.isBlank()) promptText = configPrompt
        }
        WorkerPrompt(promptText, jSONObject.toString())
    }
    val requiredPoints = getRequiredPointsForGeneration()
    val map = linkedMapOf<String, Any?>(
        "content" to workerPrompt.content,
        "aiType" to aiType,
        "style" to workerPrompt.style,
        "configJson" to workerPrompt.style,
        "points" to requiredPoints,
        "consumeType" to material.materialType,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id,
        "functionType" to functionType
    )
    val selectedPaths = imagePaths.values.filter { it.isNotBlank() }
    // Width and height come from the first filled slot's image bounds; they are left out if it
    // cannot be read.
    selectedPaths.firstOrNull()?.let { getImageSize(it) }?.let { (width, height) ->
        map["width"] = width.toDouble()
        map["height"] = height.toDouble()
    }
    if (aiType == "aiTextToImage") {
        return map
    }
    if (platformType.equals("comfyuitovideo", true) ||
        platformType.equals("imagesgenerate", true) ||
        functionType.equals("element", true)
    ) {
        val uploadedImages = if (functionType.equals("element", true)) {
            if (isUploading()) {
                Toast.makeText(this, R.string.app_multi_processing_error, Toast.LENGTH_SHORT).show()
                return null
            }
            selectedPaths.map { image ->
                if (image.startsWith("http", true)) {
                    image
                } else {
                    val uploaded = imageUploadPathMap[image]
                    // Local paths are swapped for their uploaded URL; a path with no http URL yet
                    // becomes "", which the count check below rejects.
                    if (uploaded != null && uploaded.startsWith("http", true)) imageUploadPathMap[image] ?: "" else ""
                }
            }
        } else {
            selectedPaths
        }
        if (uploadedImages.isEmpty()) {
            Toast.makeText(this, R.string.app_error, Toast.LENGTH_SHORT).show()
            return null
        }
        if (functionType.equals("element", true)) {
            val readyCount = uploadedImages.count { !it.isBlank() }
            // Every selected image must already have an uploaded URL, or generation is blocked.
            if (selectedPaths.isEmpty() || selectedPaths.size != readyCount) {
                Toast.makeText(this, R.string.app_multi_processing_error, Toast.LENGTH_SHORT).show()
                return null
            }
        }
        map["images"] = Gson().toJson(uploadedImages)
        map["materialPath"] = materialPath
        return map
    }
    if (!functionType.equals("fusion", true)) {
        map["filePath"] = imagePaths[0].orEmpty()
        // The second path is added only when that slot is filled.
        imagePaths[1]?.takeIf { !it.isBlank() }?.let { path -> map["filePath2"] = path }
        return map
    }
    if (isFusionSingleMode) {
        map["filePath"] = selectedPaths.firstOrNull() ?: ""
        return map
    }
    // every filled slot must yield a bitmap, otherwise nothing is merged
    val mergedBitmaps: List<Bitmap>? = run {
        val bitmaps = ArrayList<Bitmap>()
        for (i in 0 until itemCount) {
            val path = imagePaths[i].orEmpty()
            if (path.isBlank()) continue
            val bitmap = fusionEditViews[i]?.getCroppedBitmap()
                ?: runCatching { BitmapFactory.decodeFile(path) }.getOrNull()
                ?: return@run null
            bitmaps.add(bitmap)
        }
        // With every slot empty there is nothing to merge, which counts as a failure.
        if (bitmaps.isEmpty()) null else bitmaps
    }
    if (mergedBitmaps == null) {
        Toast.makeText(this, R.string.fusion_merge_error, Toast.LENGTH_SHORT).show()
        return null
    }
    val mergedImage: String? = NativeFusionImageMerger.merge(mergedBitmaps, cacheDir)
    if (mergedImage == null) {
        Toast.makeText(this, R.string.fusion_merge_error, Toast.LENGTH_SHORT).show()
        return null
    }
    map["filePath"] = mergedImage
    return map
}

fun NativeTemplateCreateActivity.dismissProcessDialog() {
    processPollJob?.cancel()
    processPollJob = null
    // Dismissing runs the dismiss listener, which finds processDialog still set and clears the
    // poll state too.
    processDialog?.takeIf { it.isShowing }?.dismiss()
    processDialog = null
}

suspend fun NativeTemplateCreateActivity.downloadAETheme() {
    // The path is cleared up front so it never points at an old theme while a download runs or
    // fails.
    materialPath = ""
    if (!platformType.equals("imagesgenerate", true)) return
    val url = material.downZipUrl.takeIf { it.endsWith(".zip", true) } ?: return
    val zipName = url.getZipFileName()
    // Non-alphanumeric characters in the archive name become underscores, so "a b.zip" extracts
    // into "native_template_config/a_b".
    val targetDir = File(filesDir, "native_template_config/" + Regex("[^A-Za-z0-9_\\-]").replace(zipName.substringBeforeLast('.'), "_"))
    val zipFile = File(filesDir, "native_template_config/" + url.getZipFileName())
    shouldDownload = withContext(Dispatchers.IO) {
        // A directory that already holds files is treated as a finished earlier download; this is
        // also true for a partial unzip.
        targetDir.listFiles().isNullOrEmpty()
    }
    if (!shouldDownload) {
        materialPath = targetDir.absolutePath
        return
    }
    isDownloading = true
    updateDownloadingUi()
    val downloadCompleted = try {
        // The same 30 s budget is enforced twice: withTimeoutOrNull covers the coroutine, and the
        // deadline makes the blocking stream loops stop as well.
        val deadline = System.currentTimeMillis() + 30000L
        withTimeoutOrNull(30000L) {
            withContext(Dispatchers.IO) {
                downloadFile(zipFile, url, deadline)
                unzipFile(zipFile, targetDir, deadline)
                zipFile.delete()
                true
            }
        } == true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
    // Success also needs a non-empty target directory, so an archive that unzips to nothing still
    // offers a retry.
    val targetDirEmpty = withContext(Dispatchers.IO) {
        targetDir.listFiles().isNullOrEmpty()
    }
    val success = downloadCompleted && !targetDirEmpty
    // Left true on failure so the next call downloads again.
    shouldDownload = !success
    isDownloading = false
    updateDownloadingUi()
    if (success) {
        materialPath = targetDir.absolutePath
        binding.retryDownloadLayout.visibility = View.GONE
        binding.generateLayout.visibility = View.VISIBLE
        ToastUtil.showBottom(getString(2131820573))
    } else {
        materialPath = ""
        binding.retryDownloadLayout.visibility = View.VISIBLE
        binding.generateLayout.visibility = View.GONE
        ToastUtil.showBottom(getString(2131820572))
    }
}

fun downloadFile(targetFile: File, url: String, timeoutAt: Long) {
    targetFile.parentFile?.mkdirs()
    // A non-empty file at the target path is reused as-is and nothing is downloaded.
    if (targetFile.exists() && targetFile.length() > 0L) return
    val connection = URL(url).openConnection()
    // These socket timeouts limit each connect and read step; timeoutAt limits the whole transfer.
    connection.connectTimeout = 30000
    connection.readTimeout = 30000
    connection.getInputStream().use { input ->
        FileOutputStream(targetFile).use { output ->
            input.copyTo(output, timeoutAt)
        }
    }
}

fun NativeTemplateCreateActivity.updateDownloadingUi() {
    binding.retryDownloadLayout.visibility = View.GONE
    binding.generateLayout.visibility = View.VISIBLE
    binding.generateButtonLoading.visibility = if (isDownloading) View.VISIBLE else View.GONE
    // While downloading, the points badge and label give way to the loading animation.
    if (isDownloading) {
        binding.startPointsGroup.visibility = View.GONE
        binding.generateText.text = ""
        binding.generateButtonLoading.playAnimation()
    } else {
        binding.startPointsGroup.visibility = View.VISIBLE
        binding.generateText.text = getString(2131821273)
        binding.generateButtonLoading.cancelAnimation()
    }
    // New-user materials never show the points group, whatever the download state.
    if (material.isNewUser) {
        binding.startPointsGroup.visibility = View.GONE
    }
    updateGenerateButtonState()
}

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

fun String.getZipFileName(): String {
    // Takes the last path segment and drops any query string, so ".../x/theme.zip?sig=1" gives
    // "theme.zip"; a blank result falls back to "config.zip".
    return substringAfterLast('/').substringBefore('?').takeIf { !it.isBlank() } ?: "config.zip"
}

fun getTemplateRepository(): TemplateRepository {
    return TemplateRepository.instance
}

suspend fun NativeTemplateCreateActivity.getRequiredPointsForGeneration(): Int {
    // Fetched again when the cost is non-positive or still unresolved, and the badge is refreshed.
    if (requiredPoints <= 0 || requiredPoints == 100000) {
        requiredPoints = PointsRepository.getRequiredPoints(material.materialType)
        updatePointsUi()
    }
    return requiredPoints
}

fun NativeTemplateCreateActivity.handleBackPressed() {
    if (functionType.equals("frame", true)) {
        EventTracker.onEvent(this, "首尾帧_返回")
    } else if (functionType.equals("element", true)) {
        EventTracker.onEvent(this, "多主体_返回")
    }
    // The flag is set before any new-user sale page opens or the activity finishes.
    VipManager.getInstance().templatePageClosed = true
    if (material.isNewUser) {
        EnjoyAnalytics.logEvent("model_close", if (material.id != 40102155) JSONObject().put("materialId", material.id) else JSONObject().put("materialId", 0))
        if (!VipManager.getInstance().isVip()) {
            // A page that is closing skips the sale screen and does not call finish again.
            if (isFinishing || isDestroyed) return
            val url = material.previewVideoUrl.firstOrNull { it.itype == 16 }?.url ?: ""
            vipSaleLauncher.launch(
                NativeVipSaleActivity.createIntent(
                    this,
                    "每天首次展示",
                    clickPos = vipConfig.clickPos,
                    launchPage = vipConfig.launchPage,
                    vipStyle = vipConfig.vipStyle,
                    videoUrl = url,
                    isNewUserGift = true
                )
            )
        }
    }
    finish()
}

fun NativeTemplateCreateActivity.initGenerationParams() {
    val multiPara = material.multiPara
    val platform = multiPara.platform
    // A blank platform defaults to "texttovideonew" and a blank function to "image".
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
    // The order matters: the platform checks come before the function checks, and the
    // image-generation platform wins even in motion-control mode.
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
    // Every slot starts as "" so the blank checks treat it as empty.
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
    // With no URL the default result is returned and no request is made.
    if (url.isBlank()) return ConfigLoadResult()
    val connection = URL(url).openConnection()
    connection.connectTimeout = 5000
    connection.readTimeout = 5000
    val json = connection.getInputStream().bufferedReader(Charsets.UTF_8).use { it.readText() }
    return ConfigLoadResult(json = json)
}

fun NativeTemplateCreateActivity.loadConfigFromZip(url: String): ConfigLoadResult {
    val zipName = url.getZipFileName()
    val materialDir = File(cacheDir, "native_template_config/" + Regex("[^A-Za-z0-9_\\-]").replace(zipName.substringBeforeLast('.'), "_"))
    materialDir.mkdirs()
    // Extraction only runs when the cache directory is empty; after that the cached files are
    // reused.
    if (materialDir.listFiles().isNullOrEmpty()) {
        val zipFile = File(cacheDir, "native_template_config/" + url.getZipFileName())
        // Long.MAX_VALUE turns off the overall deadline here; only the socket timeouts inside
        // downloadFile still apply.
        downloadFile(zipFile, url, Long.MAX_VALUE)
        unzipFile(zipFile, materialDir, Long.MAX_VALUE)
        zipFile.delete()
    }
    val allFiles = materialDir.walkTopDown().filter { it.isFile }.toList()
    // Only the first JSON file found by the walk is used; with none, json is empty.
    val json = allFiles.firstOrNull { file -> file.extension.equals("json", true) }?.readText().orEmpty()
    val images = mutableMapOf<Int, String>()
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
    // The load ran off the main thread, so a newer request or a changed material in the meantime
    // makes this result stale and it is dropped.
    if (requestToken != slideToken || material.id != materialId) return
    styleJson = configResult.json
    // For this platform the slot count comes from the face_id array, which only becomes known once
    // the config is loaded.
    if (platformType.equals("videofaceswap", true)) {
        val count = countFaceIds()
        if (count != itemCount) {
            itemCount = count
            updatePaddingState()
            updateMultipleLayout()
        }
    }
    val images = configResult.images
    for ((index, item) in images) {
        // Images whose index is outside the current slots are ignored.
        if (index >= 0 && index < itemCount) {
            imagePaths[index] = item
        }
    }
    if (functionType.equals("element", true)) {
        val indexed = images.keys.filter { position -> position >= 0 && position < itemCount && !imagePaths[position].orEmpty().isBlank() }
        for (index in indexed) {
            updateMultipleSlotState(index)
        }
    }
    val ratioJson = runCatching { JSONObject(styleJson) }.getOrNull()
    val activeRatio = if (ratioJson != null) {
        var ratio = ratioJson.optString("aspectRatio")
        if (ratio.isBlank()) {
            ratio = ratioJson.optString("ratio")
        }
        // Only the three supported ratios are accepted; any other value leaves the current
        // selection unchanged.
        ratio.takeIf { value -> value == "1:1" || value == "9:16" || value == "16:9" } ?: ""
    } else {
        ""
    }
    selectedRatio = if (activeRatio.isBlank()) selectedRatio else activeRatio
    updateRatioItems()
    isConfigLoading = false
    updateConfigLoadingUi()
    // The detail exposure event is sent only once per activity, even when the config loads again.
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
    val configPrompt = if (promptJson == null) {
        ""
    } else {
        val prompt = if (platformType.equals("comfyuitovideo", true)) {
            promptJson.optJSONObject("texttovideo")?.optString("prompt") ?: ""
        } else {
            promptJson.optString("prompt")
        }
        // The "{prompt}" placeholder is removed, so a config prompt of "{prompt}" alone counts as
        // blank.
        prompt.replace("{prompt}", "").trim()
    }
    val frameDefaultPrompt = getString(2131820892)
    // The prompt is filled in this order: the theme text, then the config prompt, then the frame
    // default, which applies only to the "frame" function.
    if (promptSource.isBlank()) {
        promptSource = if (configPrompt.isBlank()) {
            if (currentFunctionType.equals("frame", true)) frameDefaultPrompt else ""
        } else {
            configPrompt
        }
    }
    if (!promptSource.isBlank() && hasPromptInput()) {
        setInitialPrompt(promptSource, false)
        applyRequiredDefault(promptSource)
        applyKeepData(promptSource)
        // The theme text is set to the loaded prompt, so buildWorkerParams can later spot an
        // unedited prompt by comparing against it.
        if (themeDescription.isBlank()) {
            themeDescription = promptSource
        }
    }
    updatePromptCounter()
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

fun getImageSize(path: String): Pair<Int, Int>? {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path, options)
    // A file that cannot be decoded leaves the bounds at zero or below, which gives null.
    if (options.outWidth <= 0 || options.outHeight <= 0) {
        return null
    }
    return Pair(options.outWidth, options.outHeight)
}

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

fun NativeTemplateCreateActivity.updatePointsUi() {
    val points = requiredPoints
    // An unresolved cost shows "??"; a zero or negative cost hides the badge.
    val pointBadge = if (points == 100000) {
        PointBadgeState(true, "??", false)
    } else {
        PointBadgeState(points > 0, points.takeIf { it > 0 }?.toString() ?: "", true)
    }
    binding.drawButtonPointText.text = pointBadge.text
    binding.startPointsGroup.visibility = if (pointBadge.visible) View.VISIBLE else View.GONE
    if (material.isNewUser) {
        binding.startPointsGroup.visibility = View.GONE
    }
}

fun NativeTemplateCreateActivity.logDrawClick(result: Boolean) {
    val map = hashMapOf<String, Any?>()
    map["material_type"] = getMaterialTypeLabel()
    map["function"] = functionType
    map["result"] = if (result) "发起生成" else "被拦截"
    AiLogger.log("material_draw_click", map)
}

fun NativeTemplateCreateActivity.logSlideConfirm(confirm: Boolean) {
    val map = hashMapOf<String, Any?>()
    map["status"] = if (confirm) "确认" else "取消"
    AiLogger.log("material_slide_confirm", map)
}

fun NativeTemplateCreateActivity.getMaterialTypeLabel(): String {
    return when {
        functionType.equals("element", true) -> "多主体"
        functionType.equals("frame", true) -> "首尾帧"
        material.materialNameZh.isBlank() -> material.materialName
        else -> material.materialNameZh
    }
}
