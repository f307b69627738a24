package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.EditText
import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.ui.widget.NativeCropImageView
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    
    private lateinit var promptInput: EditText
    private lateinit var material: MaterialBean

    private var pendingPromptRunnable: Runnable? = null
    private var aiType: String = "aiImageToVideo3"
    private var functionType: String = "image"
    private var platformType: String = "texttovideonew"
    private var styleJson: String = ""
    private var itemCount: Int = 1
    private var promptHistoryIndex: Int = -1

    private val promptHistory = mutableListOf<String>()
    private val imagePaths = LinkedHashMap<Int, String>()
    private val imageUploadPathMap = LinkedHashMap<String, String>()
    private val fusionEditViews = LinkedHashMap<Int, NativeCropImageView>()
    private var isFusionSingleMode: Boolean = false
    private var themeDescription: String = ""

    private suspend fun buildWorkerParams(): Map<String, Any?>? {
        // Only these platform types, or a text2image function type, can build parameters. Anything
        // else shows a toast and returns null.
        if (
            !platformType.equals("texttovideonew", true) &&
            !platformType.equals("comfyuitovideo", true) &&
            !platformType.equals("changefacevideo", true) &&
            !platformType.equals("videofaceswap", true) &&
            !platformType.equals("text2image", true) &&
            !functionType.equals("text2image", true)
        ) {
            Toast.makeText(this, 2131820821, Toast.LENGTH_SHORT).show()
            return null
        }
        // A blank style is allowed only for aiTextToImage. It is then filled from
        // defaultTextToImageStyle below.
        if (styleJson.isBlank() && aiType != "aiTextToImage") {
            Toast.makeText(this, 2131820820, Toast.LENGTH_SHORT).show()
            return null
        }
        if (!validateImages()) return null
        // Both face-swap types return their own parameter maps, so they skip the prompt and style
        // handling below. Image validation has already run for them.
        if (platformType.equals("changefacevideo", true)) {
            return buildTencentSwapVideoFaceParams()
        }
        if (platformType.equals("videofaceswap", true)) {
            return buildSwapVideoFaceParams()
        }

        val content = promptInput.text?.toString()?.trim().orEmpty()
        // Both sides are trimmed before comparing, so an unchanged preset prompt counts as
        // "preset" even with extra whitespace.
        val promptSource = when {
            content.isEmpty() -> "no_prompt"
            content == themeDescription.trim() -> "preset"
            else -> "user_input"
        }
        val prepared = prepareStyleJson(styleJson.ifBlank { defaultTextToImageStyle() }, content)
        val points = getRequiredPointsForGeneration()
        // The prepared style is sent under both "style" and "configJson".
        val params = mutableMapOf<String, Any?>(
            "content" to prepared.content,
            "promptSource" to promptSource,
            "aiType" to aiType,
            "style" to prepared.style,
            "configJson" to prepared.style,
            "points" to points,
            "consumeType" to material.materialType,
            "sourcePage" to resolvedSourcePage(),
            "materialType" to resolvedMaterialType(),
            "materialIdInt" to material.id,
            "functionType" to functionType
        )
        // imagePaths is a LinkedHashMap, so "first" means the first slot inserted, not necessarily
        // key 0.
        val uploadedImages = imagePaths.values.filter { it.isNotBlank() }
        
        // Calculate width and height based on the first image
        val firstPath = uploadedImages.firstOrNull()
        if (firstPath != null) {
            val size = readImageSize(firstPath)
            if (size != null) {
                params["width"] = size.first.toDouble()
                params["height"] = size.second.toDouble()
            }
        }

        // Text-to-image stops here. It gets width and height when an image exists, but no image
        // fields.
        if (aiType == "aiTextToImage") return params

        if (platformType.equals("comfyuitovideo", true) || functionType.equals("element", true)) {
            val comfyImages = if (functionType.equals("element", true)) {
                if (isHasImageUploading()) {
                    Toast.makeText(this, R.string.template_comfyui_image_upload_processing, Toast.LENGTH_SHORT).show()
                    return null
                }
                // Local paths are swapped for their uploaded http URL. A path with no URL yet
                // becomes "", which the readiness check below rejects.
                uploadedImages.map { path ->
                    if (path.startsWith("http", true)) path
                    else {
                        val s = imageUploadPathMap[path]
                        if (!s.isNullOrBlank() && s.startsWith("http", true)) s else ""
                    }
                }
            } else {
                uploadedImages
            }
            if (comfyImages.isEmpty()) {
                Toast.makeText(this, 2131820820, Toast.LENGTH_SHORT).show()
                return null
            }
            if (functionType.equals("element", true)) {
                // Every non-blank upload must have resolved to a URL. For example, 3 uploads with
                // only 2 URLs show the "processing" toast.
                val allUploadedPathsReady = uploadedImages.size == comfyImages.count { it.isNotBlank() }
                if (uploadedImages.isEmpty() || !allUploadedPathsReady) {
                    Toast.makeText(this, R.string.template_comfyui_image_upload_processing, Toast.LENGTH_SHORT).show()
                    return null
                }
            }
            params["images"] = Gson().toJson(comfyImages)
            return params
        }

        if (functionType.equals("fusion", true)) {
            if (isFusionSingleMode) {
                // Single mode sends only the first image. This is an empty string when none is
                // set.
                params["filePath"] = uploadedImages.firstOrNull().orEmpty()
            } else {
                val cropped = collectFusionCroppedBitmaps() ?: run {
                    Toast.makeText(this, R.string.template_generation_error, Toast.LENGTH_SHORT).show()
                    return null
                }
                val merged = mergeFusionImages(cropped) ?: run {
                    Toast.makeText(this, R.string.template_generation_error, Toast.LENGTH_SHORT).show()
                    return null
                }
                params["filePath"] = merged
            }
            return params
        }

        // The default case sends slot 0, and sends filePath2 only when slot 1 holds a non-blank
        // path.
        params["filePath"] = imagePaths[0].orEmpty()
        imagePaths[1]?.takeIf { it.isNotBlank() }?.let { params["filePath2"] = it }
        return params
    }

    private fun commitPendingPromptHistoryNow() {
        // History is recorded only while a delayed record is pending. The runnable itself is not
        // cancelled here.
        if (pendingPromptRunnable == null) return
        recordPromptHistory(promptInput.text?.toString().orEmpty())
    }

    private fun cancelPendingPromptHistory() {
        pendingPromptRunnable?.let(promptInput::removeCallbacks)
        pendingPromptRunnable = null
    }

    private fun clearPromptHistory() {
        // Cancel first so a pending delayed record cannot add an entry after the history is
        // cleared.
        cancelPendingPromptHistory()
        setPromptTextFromHistory("", false)
        promptHistory.clear()
        promptHistoryIndex = -1
        renderPromptTools("")
    }

    /**
     * Returns null if any non-blank slot in 0 until itemCount yields no bitmap, or if no slot has
     * an image.
     */
    private suspend fun collectFusionCroppedBitmaps(): List<Bitmap>? {
        val result = ArrayList<Bitmap>()
        for (index in 0 until itemCount) {
            val path = imagePaths[index].orEmpty()
            if (path.isBlank()) continue
            // Fall back to decoding the file off the main thread when no edit view provides a crop
            val bitmap = fusionEditViews[index]?.cropBitmap()
                ?: withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
                ?: return null
            result.add(bitmap)
        }
        return result.takeIf { it.isNotEmpty() }
    }

    private fun cleanImageUploadPathMap() {
        val currentPaths = imagePaths.values.filter { it.isNotBlank() }.toSet()
        // Drops upload mappings whose local path is no longer in any image slot.
        val keysToRemove = imageUploadPathMap.keys.filter { it !in currentPaths }
        keysToRemove.forEach(imageUploadPathMap::remove)
    }

    internal fun compressBitmap(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        // Quality is clamped to the valid JPEG range, so 120 becomes 100 and -5 becomes 0.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), stream)
        return stream.toByteArray()
    }
}
