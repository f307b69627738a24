package com.sysalor.quickart.ui.activity.template

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.FileNetworkUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private lateinit var material: MaterialBean

    private lateinit var promptInput: EditText

    private var platformType: String = "texttovideonew"
    private var functionType: String = "image"
    private var aiType: String = "aiImageToVideo3"
    private var itemCount: Int = 1
    private var styleJson: String = ""
    private var themeDescription: String = ""
    private var selectedRatio: String = "1:1"
    private var isConfigLoading: Boolean = true

    private val imagePaths = LinkedHashMap<Int, String>()

    private val imageUploadPathMap: MutableMap<String, String> = LinkedHashMap()

    private var currentPickIndex: Int = 0

    private var isFusionSingleMode: Boolean = false

    private val cropLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // The slot index comes from the key returned by the crop screen; if it is missing or not
        // numeric, the slot recorded by launchCrop is used.
        val output = result.data?.getStringExtra(CROP_OUTPUT_PATH) ?: return@registerForActivityResult
        val index = result.data?.getStringExtra(CROP_RESULT_KEY)?.prefix()?.toIntOrNull()
            ?: currentPickIndex
        imagePaths[index] = output
        renderImageSlots()
        renderPromptTools(promptInput.text?.toString()?.trim().orEmpty())
        applyActionGate()
        // The new path is stored and the UI refreshed before the upload starts, so the slot
        // already shows it as uploading.
        startElementUpload(index)
    }

    private fun hasAnyUploadSuccess(): Boolean = imagePaths.keys.any { isImageUploadSuccess(it) }

    /**
     * Width over height, e.g. 1080x1920 gives 0.5625. An unreadable size or zero height gives 1.
     */
    internal fun imageRatioOf(path: String): Float = readImageSize(path)?.let { (w, h) -> if (h > 0) w.toFloat() / h else 1f } ?: 1f

    private fun imageSlotTip(index: Int): String = when {
        functionType.equals("frame", ignoreCase = true) && index == 0 -> getString(R.string.current_selection_frame_picture)
        functionType.equals("frame", ignoreCase = true) && index == 1 -> getString(R.string.current_selection_frame_video)
        functionType.equals(
            "element",
            ignoreCase = true
        ) && imagePaths.values.any { it.isNotBlank() } -> getString(R.string.handpick_maximum_numbers)
        functionType.equals(
            "fusion",
            ignoreCase = true
        ) && isFusionSingleMode && index == 0 -> getString(R.string.current_mode_picture_can_be_reselected)
        else -> ""
    }

    private fun initMaterialTypes() {
        platformType = material.multiPara.platform.ifBlank { "texttovideonew" }
        functionType = material.multiPara.function.ifBlank { "image" }
        themeDescription = normalizePrompt(material.materialPaper)
        // Platform checks win over function checks. For example, a videofaceswap platform stays
        // aiSwapVideoFace whatever the function.
        aiType = when {
            platformType.equals("comfyuitovideo", ignoreCase = true) -> "aiComfyUiToVideo"
            platformType.equals("changefacevideo", ignoreCase = true) -> "aiTencentSwapVideoFace"
            platformType.equals("videofaceswap", ignoreCase = true) -> "aiSwapVideoFace"
            platformType.equals("text2image", ignoreCase = true) || functionType.equals(
                "text2image",
                ignoreCase = true
            ) -> "aiTextToImage"

            functionType.equals("frame", ignoreCase = true) -> "aiImageToVideo4"
            functionType.equals("element", ignoreCase = true) -> "aiImageToVideo5"
            else -> "aiImageToVideo3"
        }
        val baseItemCount = when {
            platformType.equals("videofaceswap", ignoreCase = true) -> videoFaceSwapImageCount()
            functionType.equals("element", ignoreCase = true) -> 3
            functionType.equals("frame", ignoreCase = true) ||
                    functionType.equals("fusion", ignoreCase = true) -> 2
            else -> 1
        }
        itemCount = when {
            // Text-to-image takes no images, and fusion in single mode takes one.
            aiType == "aiTextToImage" -> 0
            functionType.equals("fusion", ignoreCase = true) && isFusionSingleMode -> 1
            else -> baseItemCount
        }
        repeat(itemCount) { index ->
            imagePaths[index] = ""
        }
    }

    private fun insertPromptTag(tag: String) {
        val editable = promptInput.text ?: return
        val start = promptInput.selectionStart.takeIf { it >= 0 } ?: 0
        val end = promptInput.selectionEnd.takeIf { it >= start } ?: start
        // Add a leading space only when the tag would touch a preceding non-space character.
        val prefix = if (start > 0 && editable.getOrNull(start - 1)?.isWhitespace() == false) " " else ""
        val insertText = "$prefix$tag "
        editable.replace(start, end, insertText)
    }

    private fun isHasImageUploading(): Boolean = imagePaths.keys.any { isImageUploading(it) }

    private fun isImageUploadFail(index: Int): Boolean {
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return false
        // imageUploadPathMap holds one state per local path: no entry or "" means uploading,
        // "fail" means failed, and a value starting with "http" means uploaded. A blank slot
        // counts as none of these.
        return imageUploadPathMap[path] == "fail"
    }

    private fun isImageUploadSuccess(index: Int): Boolean {
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return false
        val serverPath = imageUploadPathMap[path] ?: return false
        return serverPath.startsWith("http", ignoreCase = true)
    }

    private fun isImageUploading(index: Int): Boolean {
        val path = imagePaths[index].orEmpty()
        if (path.isBlank()) return false
        val serverPath = imageUploadPathMap[path]
        return serverPath == null || serverPath == ""
    }

    private fun isNetworkAvailable(): Boolean {
        // Prefer the cached network state when it has already been checked.
        val cachedNetwork = FileNetworkUtils.networkChecked.takeIf { FileNetworkUtils.networkChecked }?.let {
            FileNetworkUtils.networkAvailable
        }
        cachedNetwork?.let { return it }
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun isSupportedImage(file: File): Boolean {
        return file.extension.equals("jpeg", ignoreCase = true) ||
                file.extension.equals("jpg", ignoreCase = true) ||
                file.extension.equals("png", ignoreCase = true) ||
                file.extension.equals("webp", ignoreCase = true)
    }

    private fun launchCrop(index: Int, imagePath: String) {
        if (!isLocalFileReady(imagePath)) {
            Toast.makeText(this, R.string.network_timeout_later_try, Toast.LENGTH_SHORT).show()
            return
        }
        // This is stored before launching so the result can fall back to it.
        currentPickIndex = index
        cropLauncher.launch(
            NativeCropActivity.createRatioCropIntent(
                this,
                imagePath,
                imagePath.getOrientedImageSize(),
                cropSlotKey(index),
            )
        )
    }

    private fun loadConfigFromJsonUrl(): ConfigLoadResult {
        val jsonUrl = material.getFirstUrl(material.jsonUrlList)
        if (jsonUrl.isBlank()) return ConfigLoadResult()
        return ConfigLoadResult(styleJson = jsonUrl.readUrl())
    }

    private fun loadConfigFromZip(zipUrl: String): ConfigLoadResult {
        val configDir = File(cacheDir, "native_template_config/${zipUrl.fileBaseName()}").apply { mkdirs() }
        // A non-empty extraction folder is reused, so the zip is downloaded only on first use. The
        // zip file is deleted once unpacked.
        if (configDir.listFiles().isNullOrEmpty()) {
            val zipFile = File(cacheDir, "native_template_config/${zipUrl.fileName()}")
            zipUrl.downloadFile(zipFile)
            zipFile.unzip(configDir)
            zipFile.delete()
        }
        val files = configDir.walk().filter { it.isFile }.toList()
        // Only the first .json file found is read. With none, the style JSON is empty.
        val json = files.firstOrNull { it.extension.equals("json", ignoreCase = true) }?.readText().orEmpty()
        // Images named by their 1-based slot number map to 0-based slot indexes.
        val images = files.filter { isSupportedImage(it) }
            .mapNotNull { file -> file.nameWithoutExtension.toIntOrNull()?.let { it - 1 to file.absolutePath } }
            .toMap()
        return ConfigLoadResult(styleJson = json, presetImages = images)
    }

    private suspend fun loadMaterialConfig() {
        val result = withContext(Dispatchers.IO) {
            runCatching {
                material.downZipUrl.takeIf { it.endsWith(".zip", ignoreCase = true) }
                    ?.let { loadConfigFromZip(it) }
                    ?: loadConfigFromJsonUrl()
            }.getOrDefault(ConfigLoadResult())
        }
        styleJson = result.styleJson
        if (platformType.equals("videofaceswap", ignoreCase = true)) {
            // The face swap count is checked again after styleJson is set. Slots are rebuilt only
            // when the count changed.
            val faceSwapCount = videoFaceSwapImageCount()
            if (faceSwapCount != itemCount) {
                itemCount = faceSwapCount
                ensureImagePathKeys()
                configurePhotoStage()
            }
        }
        result.presetImages.forEach { (index, path) ->
            if (index in 0 until itemCount) {
                imagePaths[index] = path
            }
        }
        if (functionType.equals("element", ignoreCase = true)) {
            result.presetImages.keys
                .filter { it in 0 until itemCount && imagePaths[it].orEmpty().isNotBlank() }
                .forEach { startElementUpload(it) }
        }
        // The "1:1" default stays when the JSON gives no ratio.
        selectedRatio = extractDefaultRatio(styleJson).ifBlank { selectedRatio }
        renderRatioSelector()
        // The flag is cleared before renderLoadingState so the loading view is hidden.
        isConfigLoading = false
        renderLoadingState()

        // The prompt comes from the material text, then the JSON default, then a built-in hint for
        // frame mode only.
        val initialPrompt = themeDescription
            .ifBlank { extractDefaultPrompt(styleJson) }
            .ifBlank { if (functionType.equals("frame", ignoreCase = true)) getString(R.string.hit_cosplay_provide_ideas)  else "" }
        if (initialPrompt.isNotBlank() && shouldShowPrompt()) {
            setPromptTextFromHistory(initialPrompt, updateCursor = true)
            recordPromptHistory(initialPrompt)
            renderPromptTools(initialPrompt)
            if (themeDescription.isBlank()) {
                themeDescription = initialPrompt
            }
        }
        renderImageSlots()
    }

    companion object
}
