package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isGone
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import app.binding.NativeTemplateCreateBinding
import com.bumptech.glide.Glide
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.server.ai.BucketUploader
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.AppPrefs
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.zip.ZipInputStream

fun NativeTemplateCreateActivity.logTemplateExposure() {
    AnalyticsLogger.logEvents(this, "模版_展示_${material.materialNameZh}")
    when {
        // Non-function sources log only the exposure event.
        !isFunctionSource -> Unit
        functionType.equals("frame", ignoreCase = true) ->
            AnalyticsLogger.logEvents(this, "首尾帧_AI工具进入")
        functionType.equals("element", ignoreCase = true) ->
            AnalyticsLogger.logEvents(this, "多主体_AI工具进入")
    }
}

/**
 * Extracts into a unique sibling directory first, so the target only ever receives a complete
 * extraction and a failed run leaves no partial files.
 */
fun unzipSafely(zipFile: File, targetDir: File, deadline: Long) {
    // Passes the same suffix that the temporary directories below use.
    deleteStaleFiles(targetDir, ".unzipping-")
    // nanoTime makes the name unique per call, so two concurrent extractions never write into the
    // same temporary directory.
    val parentTargetDir = File(
        "${targetDir.path}.unzipping-${System.nanoTime()}"
    )
    try {
        parentTargetDir.mkdirs()
        extractZipEntries(zipFile, parentTargetDir, deadline)
        // Another extraction already filled the target; keep it and drop this copy.
        val hasConcurrentExtraction = targetDir.listFiles().isNullOrEmpty().not()
        if (hasConcurrentExtraction) {
            parentTargetDir.deleteRecursively()
        } else {
            // renameTo does not replace an existing directory, so an empty leftover target is
            // removed first.
            targetDir.deleteRecursively()
            // A failed rename throws, so the catch below removes the temporary copy.
            if (!parentTargetDir.renameTo(targetDir)) {
                throw IOException("rename failed: $parentTargetDir -> $targetDir")
            }
        }
    } catch (ex: Exception) {
        // Removes the partial extraction on any failure, including a timeout, and then rethrows so
        // the caller sees the original error.
        parentTargetDir.deleteRecursively()
        throw ex
    }
}

fun NativeTemplateCreateActivity.updateSubjectPhotoGuide(
    page: NativeTemplateCreateBinding,
    mat: MaterialBean
) {
    val guide = NativeTemplateHelper.resolvePreviewGuide(mat.previewVideoUrl)
    page.subjectPhotoGuide.visibility = if (guide.state == NativeTemplateCreateState.SubjectPhotoGuideState.HIDDEN) {
        View.GONE
    } else {
        View.VISIBLE
    }
    // Cancels earlier loads so images from a previous material cannot land after the state
    // changes.
    Glide.with(this).clear(page.ivSubjectPhotoFirst)
    Glide.with(this).clear(page.ivSubjectPhotoSecond)
    // Reset before the early return so a hidden or single guide never shows a leftover second
    // image.
    page.subjectPhotoSecondContainer.visibility = View.GONE
    if (guide.state == NativeTemplateCreateState.SubjectPhotoGuideState.HIDDEN) return
    val isDouble = guide.state == NativeTemplateCreateState.SubjectPhotoGuideState.DOUBLE
    page.singleSubjectGuide.visibility = if (isDouble) View.GONE else View.VISIBLE
    page.doubleSubjectGuide.visibility = if (isDouble) View.VISIBLE else View.GONE
    loadRoundedImage(page.ivSubjectPhotoFirst, this, guide.firstUrl)
    if (isDouble) {
        page.subjectPhotoSecondContainer.visibility = View.VISIBLE
        loadRoundedImage(page.ivSubjectPhotoSecond, this, guide.secondUrl)
    }
}

@Throws(IOException::class)
fun extractZipEntries(zipFile: File, targetDir: File, deadline: Long) {
    // Canonical paths resolve "..", "." and symlinks, so the containment check compares real
    // locations.
    val parentCanonicalPath = targetDir.canonicalFile
    ZipInputStream(FileInputStream(zipFile)).use { zipInput ->
        while (true) {
            // Stop extracting once the deadline has passed.
            if (System.currentTimeMillis() > deadline) throw SocketTimeoutException()
            val entry = zipInput.nextEntry ?: break
            val outputFile = File(targetDir, entry.name).canonicalFile
            // Skip entries that would land outside the target directory.
            val outputPath = outputFile.path
            val parentPath = parentCanonicalPath.path
            // Adding the separator stops a sibling such as "target2" from passing as a child of
            // "target".
            if (outputPath != parentPath && !outputPath.startsWith("$parentPath${File.separator}")) {
                zipInput.closeEntry()
                continue
            }
            if (entry.isDirectory) {
                outputFile.mkdirs()
            } else {
                outputFile.parentFile?.mkdirs()
                outputFile.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Checked per 8 KB chunk so that a single large entry cannot run past the
                        // deadline.
                        if (System.currentTimeMillis() > deadline) throw SocketTimeoutException()
                        val read = zipInput.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            zipInput.closeEntry()
        }
    }
}

fun NativeTemplateCreateActivity.updateProTag(
    page: NativeTemplateCreateBinding,
    isPro: Boolean
) {
    page.ivTemplateProTag.visibility = if (isPro) View.VISIBLE else View.GONE
    if (!isPro) return
    // Widths are 0 before layout, so the measurement waits for the first pre-draw pass.
    OneShotPreDrawListener.add(page.tvTemplateName) {
        // With width 300, margins 10 and 10, tag width 40 and dpToPx(8) = 24, the space left is
        // 216 px.
        val availableWidth = page.tvTemplateName.width -
            page.tvTemplateName.marginStart -
            page.tvTemplateName.marginEnd -
            page.ivTemplateProTag.width -
            dpToPx(8)
        // Text that already fits gets a width cap with end ellipsis. Longer text is left
        // unchanged.
        if (availableWidth > 0 &&
            page.tvTemplateName.paint.measureText(page.tvTemplateName.text.toString()) <= availableWidth
        ) {
            page.tvTemplateName.ellipsize = TextUtils.TruncateAt.END
            page.tvTemplateName.maxWidth = availableWidth
        }
    }
}

fun NativeTemplateCreateActivity.updateGenerateButton() {
    if (!isGenerateButtonInitialized) return
    if (isMaterialUsable()) {
        showRetryState(binding)
        NativeTemplatePageHelper.updateViewPagerInput(this)
        return
    }
    // Element mode needs a non-blank prompt, no upload in progress and at least one finished
    // upload.
    val enabled = if (functionType.equals("element", ignoreCase = true)) {
        !isConfigLoading &&
            promptInput.text?.toString()?.trim().orEmpty().isNotEmpty() &&
            !hasAnyPendingUpload() &&
            hasAnyUploadedImage()
    } else {
        NativeTemplateHelper.canGenerate(
            itemCount = itemCount,
            functionType = functionType,
            uploadedImagePaths = imagePaths.values.toList(),
            promptText = promptInput.text?.toString().orEmpty(),
            configLoading = isConfigLoading,
            platformType = platformType,
            materialPath = materialPath,
        ).enabled
    }
    binding.generateContainer.isEnabled = enabled
    generateButton.isEnabled = enabled
    // Alpha stays at 1. The disabled look comes only from the text colour, which has 0x4D (about
    // 30%) alpha.
    generateButton.alpha = 1f
    generateButton.setTextColor(Color.parseColor(if (enabled) "#FFFFFFFF" else "#4DFFFFFF"))
    NativeTemplatePageHelper.updateViewPagerInput(this)
}

fun NativeTemplateCreateActivity.refreshTemplateHeader() {
    binding.tvTemplateName.text = when {
        isFunctionSource && functionType.equals("frame", ignoreCase = true) -> getString(R.string.ai_tool_scenario_frame)
        isFunctionSource && functionType.equals("element", ignoreCase = true) -> getString(R.string.ai_tool_element_role)
        else -> material.materialName.ifBlank { material.materialNameZh }
    }
    val aspectRatio = when {
        isFunctionSource && functionType.equals(
            "element",
            ignoreCase = true
        ) -> getString(R.string.ai_tool_reference_image)
        platformType.equals("imagesgenerate", ignoreCase = true) -> getString(R.string.ai_generate_image)
        else -> ""
    }
    binding.tvTemplateSubName.text = aspectRatio
    binding.tvTemplateSubName.visibility =
        if (aspectRatio.isNotBlank()) View.VISIBLE else View.GONE
    binding.tvTemplateTip.visibility = View.GONE
    val gravityValue = if (functionType.equals(
            "element",
            ignoreCase = true
        ) || functionType.equals("fusion", ignoreCase = true)
    ) {
        Gravity.START
    } else {
        Gravity.CENTER_HORIZONTAL
    }
    binding.tvTemplateName.gravity = gravityValue
    binding.tvTemplateSubName.gravity = gravityValue
    val closeParams = binding.templateTitleContainer.layoutParams as? ViewGroup.MarginLayoutParams
    if (closeParams != null) {
        val start = if (functionType.equals("element", ignoreCase = true)) {
            dpToPx(12)
        } else {
            dpToPx(30)
        }
        val end = dpToPx(30)
        // Layout params are reassigned only when a margin changes, which avoids an extra layout
        // request on each refresh.
        if (closeParams.marginStart != start || closeParams.marginEnd != end) {
            closeParams.marginStart = start
            closeParams.marginEnd = end
            binding.templateTitleContainer.layoutParams = closeParams
        }
    }
    binding.fusionSwitch.visibility = if (functionType.equals(
            "fusion",
            ignoreCase = true
        )
    ) {
        View.VISIBLE
    } else {
        View.GONE
    }
    updateModeIcon()
    updateProTag(binding, material.isPro)
}

fun NativeTemplateCreateActivity.updateTemplateSoundButton() {
    if (!isTopBindingInitialized) return
    // A null audio flag counts as no audio.
    val shouldShow = heroIsMp4 && heroMp4HasAudio == true && !material.isNewUser
    topBinding.btnTemplateSound.isGone = !shouldShow
    if (!shouldShow) return
    // The sound setting defaults to on when it has never been stored.
    val enabled = AppPrefs.getBoolean("template_sound_enabled", true)
    topBinding.btnTemplateSound.setImageResource(
        if (enabled) {
            R.drawable.ic_img_edit_sound_on_2
        } else {
            R.drawable.ic_img_edit_sound_off
        }
    )
}

/**
 * Returns null after showing a toast when the video URL or the first image is missing, or when the
 * upload returns a blank URL.
 */
suspend fun NativeTemplateCreateActivity.buildMotionControlParams(): Map<String, Any>? {
    val videoUrl = material.materialPicUrl.firstOrNull()?.url.orEmpty()
    val localImagePath = imagePaths[0].orEmpty()
    if (videoUrl.isBlank() || localImagePath.isBlank()) {
        Toast.makeText(this, R.string.reference_video, Toast.LENGTH_SHORT).show()
        return null
    }
    val uploadedImageUrl = uploadLocalImage(localImagePath)
    if (uploadedImageUrl.isBlank()) {
        Toast.makeText(this, 2131820835, Toast.LENGTH_SHORT).show()
        return null
    }
    return mapOf(
        "aiType" to "aiEditor",
        "videoPath" to videoUrl,
        "images" to Gson().toJson(listOf(uploadedImageUrl)),
        "materialId" to material.id.toString(),
        "content" to "",
        "durationLimit" to "",
        "points" to getRequiredPointsForGeneration(),
        "consumeType" to material.materialType,
        "sourcePage" to getSourcePageLabel(),
        "materialType" to getMaterialTypeLabel(),
        "materialIdInt" to material.id,
        "functionType" to functionType
    )
}

suspend fun NativeTemplateCreateActivity.uploadLocalImage(path: String): String {
    // An aiType not listed below leaves the tag empty, so event names then start with "_".
    var tag = ""
    when (aiType) {
        "aiImageToVideo5" -> {
            tag = "多主体"
        }
        "aiImageToVideo4" -> {
            tag = "首尾帧"
        }
        "aiSwapVideoFace" -> {
            tag = "自家换脸"
        }
        "aiTencentSwapVideoFace" -> {
            tag = "腾讯换脸"
        }
        "aiTextToVideo3" -> {
            tag = "文生视频"
        }
        "aiTextToVideoExtend" -> {
            tag = "续写"
        }
        "aiImageToVideo3" -> {
            tag = "图生视频"
        }
        "aiComfyUiToVideo" -> {
            tag = "Comfyui图生视频"
        }
    }

    // An unlisted aiType sends an empty action.
    var ak = ""
    when (aiType) {
        "aiImageToVideo5" -> {
            ak = "图生视频"
        }
        "aiImageToVideo4" -> {
            ak = "图生视频"
        }
        "aiSwapVideoFace" -> {
            ak = "视频换脸"
        }
        "aiTencentSwapVideoFace" -> {
            ak = "视频换脸"
        }
        "aiTextToVideo3" -> {
            ak = "文生视频"
        }
        "aiTextToVideoExtend" -> {
            ak = "图生视频"
        }
        "aiImageToVideo3" -> {
            ak = "图生视频"
        }
        "aiComfyUiToVideo" -> {
            ak = "Comfyui图生视频"
        }
    }
    return BucketUploader.compressAndUpload(
        businessType = "tpl_element",
        imagePath = path,
        businessParams = mapOf("action" to ak),
        options = AiServiceOptions(
            operateName = tag + "_存储桶_开始上传",
            successName = tag + "_存储桶_上传成功",
            failName = tag + "_存储桶_上传失败"
        ),
        callback = { path }
    )
}
