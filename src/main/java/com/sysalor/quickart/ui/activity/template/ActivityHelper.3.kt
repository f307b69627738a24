package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.MaterialTypeAndMaterialsBean
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

    // Builds the generation request parameters; shows a toast and returns null when generation can't start.
    suspend fun NativeTemplateCreateActivity.buildWorkerParams(): Map<String, Any?>? {
        // A functionType of "text2image" is accepted whatever the platform.
        val supportedPlatform = platformType.equals("imagesgenerate", true) ||
            platformType.equals("texttovideonew", true) ||
            platformType.equals("comfyuitovideo", true) ||
            platformType.equals("changefacevideo", true) ||
            platformType.equals("videofaceswap", true) ||
            platformType.equals("text2image", true) ||
            functionType.equals("text2image", true)
        if (!supportedPlatform) {
            Toast.makeText(this, R.string.unable_to_generate, Toast.LENGTH_SHORT).show()
            return null
        }
        if (styleJson.isBlank() && aiType != "aiTextToImage") {
            Toast.makeText(this, R.string.no_templates, Toast.LENGTH_SHORT).show()
            return null
        }
        val ok = if (functionType.equals("element", true)) {
            val ready = !hasAnyPendingUpload() && hasAnyUploadedImage()
            if (!ready) {
                Toast.makeText(this, R.string.template_images_upload_wait, Toast.LENGTH_SHORT).show()
            }
            ready
        } else {
            val result = NativeTemplateHelper.canGenerate(
                selectedImageCount = itemCount,
                functionType = functionType,
                imagePaths = imagePaths.values.toList(),
                prompt = if (isPromptEnabled()) promptInput.text?.toString().orEmpty() else "prompt",
                platformType = platformType,
                size = materialPath
            )
            if (!result.allowed) {
                Toast.makeText(this, R.string.template_images_upload_wait, Toast.LENGTH_SHORT).show()
                false
            } else {
                true
            }
        }
        if (!ok) return null
        // These modes build their own parameters and skip the prompt and style handling below.
        if (isMotionControlEffect()) {
            return buildMotionControlParams()
        }
        if (platformType.equals("changefacevideo", true)) {
            return buildTencentSwapVideoFaceParams()
        }
        if (platformType.equals("videofaceswap", true)) {
            return buildSwapVideoFaceParams()
        }
        val rawPrompt = promptInput.text?.toString()?.trim().orEmpty()
        val promptSource = when {
            rawPrompt.isEmpty() -> "no_prompt"
            // Both sides are trimmed, so surrounding whitespace still counts as the preset.
            rawPrompt == themeDescription?.trim() -> "preset"
            else -> "user_input"
        }
        val content = rawPrompt

        // A blank styleJson only gets this far for aiTextToImage, because the earlier check
        // returns for every other type. It then gets a default payload with a "{prompt}"
        // placeholder and a 1:1 ratio.
        val payload = if (styleJson.isBlank()) JSONObject().put("prompt", "{prompt}").put("ratio", "1:1").toString() else styleJson
        val json = runCatching { JSONObject(payload) }.getOrNull()
        // A payload that isn't valid JSON is sent unchanged, and a blank prompt becomes "HD".
        val prepared = if (json == null) {
            PreparedStyle(rawPrompt.ifBlank { "HD" }, payload)
        } else {
            // When the prompt is disabled, blank content stays blank instead of becoming "HD".
            var finalContent = content.ifBlank { if (isPromptEnabled()) "HD" else content }
            if (functionType.equals("element", true)) {
                json.put("aspectRatio", selectedRatio)
            }
            if (platformType.equals("comfyuitovideo", true)) {
                // If the user kept the preset description, the style's own prompt replaces it. For
                // comfyuitovideo that prompt is read from the nested "texttovideo" object.
                if (finalContent == themeDescription) {
                    val textToVideo = json.optJSONObject("texttovideo")?.optString("prompt").orEmpty()
                    if (textToVideo.isNotBlank()) {
                        finalContent = textToVideo
                    }
                }
            } else if (finalContent == themeDescription && isPromptEnabled()) {
                val jsonPrompt = json.optString("prompt")
                if (jsonPrompt.isNotBlank()) {
                    finalContent = jsonPrompt
                }
            }
            PreparedStyle(finalContent, json.toString())
        }
        val payloadJson = prepared.style
        val finalContent = prepared.content

        val params = hashMapOf<String, Any?>(
            "content" to finalContent,
            "promptSource" to promptSource,
            "aiType" to aiType,
            "style" to payloadJson,
            "configJson" to payloadJson,
            "points" to getRequiredPointsForGeneration(),
            "consumeType" to material.materialType,
            "sourcePage" to getSourcePageLabel(),
            "materialType" to getMaterialTypeLabel(),
            "materialIdInt" to material.id,
            "functionType" to functionType
        )

        val imageList = imagePaths.values.filter { it.isNotBlank() }

        // Width and height come from the first non-blank image only and are sent as doubles.
        imageList
            .firstOrNull()
            ?.let(::getImageSize)
            ?.let { (width, height) ->
                params["width"] = width.toDouble()
                params["height"] = height.toDouble()
            }

        // Text-to-image returns before any image fields are added.
        if (aiType == "aiTextToImage") {
            return params
        }

        if (platformType.equals("comfyuitovideo", true) || platformType.equals("imagesgenerate", true) || functionType.equals("element", true)) {
            val selectedPaths = imageList
                .let { paths ->
                    if (functionType.equals("element", true)) {
                        if (hasAnyPendingUpload()) {
                            Toast.makeText(this, R.string.please_wait_for_generating_images, Toast.LENGTH_SHORT).show()
                            return null
                        }
                        paths.map { path ->
                            when {
                                path.startsWith("http", true) -> path
                                else -> imageUploadPathMap[path]?.takeIf { it.startsWith("http", true) }.orEmpty()
                            }
                        }
                    } else {
                        paths
                    }
                }
            if (selectedPaths.isEmpty()) {
                Toast.makeText(this, R.string.no_templates, Toast.LENGTH_SHORT).show()
                return null
            }
            if (functionType.equals("element", true)) {
                // Every image must map to an http URL. For example, with three images and two
                // uploaded, 2 != 3, so the request is rejected.
                val uploadSucceeded = imageList.size > 0 && selectedPaths.count { it.isNotBlank() } == imageList.size
                if (!uploadSucceeded) {
                    Toast.makeText(this, R.string.please_wait_for_generating_images, Toast.LENGTH_SHORT).show()
                    return null
                }
            }
            params["images"] = Gson().toJson(selectedPaths)
            params["materialPath"] = materialPath
            return params
        }

        if (functionType.equals("fusion", true)) {
            if (isFusionSingleMode) {
                params["filePath"] = imageList.firstOrNull().orEmpty()
            } else {
                val croppedBitmaps = collectFusionCroppedBitmaps()
                // Merging runs on the IO dispatcher. A null bitmap list or a failed merge ends
                // with a toast and null.
                val mergedPath = croppedBitmaps?.let {
                    withContext(Dispatchers.IO) {
                        mergeFusionImages(it, cacheDir)
                    }
                }
                if (mergedPath == null) {
                    Toast.makeText(this, R.string.fusion_merge_failed, Toast.LENGTH_SHORT).show()
                    return null
                }
                params["filePath"] = mergedPath
            }
            return params
        }

        // Slot 0 is sent even when blank, while "filePath2" is added only when slot 1 is
        // non-blank.
        params["filePath"] = imagePaths[0].orEmpty()
        imagePaths[1]?.takeIf { it.isNotBlank() }?.let { params["filePath2"] = it }
        return params
    }

    fun buildCategoryKey(category: MaterialTypeAndMaterialsBean): String {
        val name = category.name.trim().lowercase()
        // For example, id 12 with name " Anime " gives "12_anime".
        return "${category.id}_$name"
    }

    /**
     * 若 itemId 命中当前正在处理的任务且改写弹框尚未打开，则打开审核改写弹框引导用户修改 prompt。
     */
    fun NativeTemplateCreateActivity.checkModerationRewrite(
        itemId: Int,
        eventContent: String
    ) {
        if (itemId <= 0 || itemId != activeProcessStudioId) return
        if (moderationRewriteDialog != null || moderationRewriteOpening) return
        // The flag is set before launching, so events that arrive before the dialog exists can't
        // open a second one.
        moderationRewriteOpening = true
        lifecycleScope.launch {
            showModerationRewriteDialog(itemId, eventContent)
        }
    }

    fun deleteStaleFiles(currentFile: File, suffix: String) {
        val namePrefix = "${currentFile.name}$suffix"
        // Files older than ten minutes are removed: 10 * 60 * 1000 = 600,000 ms before now. Only
        // siblings whose names start with the current file name plus the suffix are matched.
        val deadline = System.currentTimeMillis() - 10 * 60 * 1000L
        currentFile.parentFile?.listFiles()
            ?.filter { file -> file.name.startsWith(namePrefix) && file.lastModified() < deadline }
            ?.forEach { staleFile -> staleFile.deleteRecursively() }
    }

    fun NativeTemplateCreateActivity.resetProcessState(clearJobId: Boolean) {
        processPollJob?.cancel()
        processPollJob = null
        if (processDialog?.isShowing == true) {
            processDialog?.dismiss()
        }
        processDialog = null
        if (clearJobId) {
            // Setting -1 stops later moderation events from matching, because only item ids above
            // zero pass the check. Passing false keeps the id so rewrite prompts can still match
            // this job.
            activeProcessStudioId = -1
        }
    }
