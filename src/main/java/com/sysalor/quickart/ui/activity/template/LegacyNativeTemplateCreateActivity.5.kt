package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.io.File
import java.net.URL
import java.util.Locale

class LegacyNativeTemplateCreateActivity : BaseActivity() {

    private var platformType = "texttovideonew"
    private var functionType = "image"
    private lateinit var material: MaterialBean
    private lateinit var promptInput: EditText
    private var requiredPoints = 0

    private val imagePaths = linkedMapOf<Int, String>()
    private val slotOriginalPaths = mutableMapOf<Int, String>()
    private var frameSourcePath1 = ""
    private var frameSourcePath2 = ""
    private var isFusionSingleMode = false
    private var isElementTagMode = false

    private var itemCount = 1
    private var currentPickIndex = 0
    private var processDialog: ProcessDialog? = null
    private var processPollJob: Job? = null

    private fun onElementTagToggleClick(view: View) {
        // The tip only warns; the mode still toggles.
        if (!isElementTagMode && !hasAnyUploadSuccess()) {
            Toast.makeText(this, R.string.r052dia_tip5, Toast.LENGTH_SHORT).show()
        }
        isElementTagMode = !isElementTagMode
        updatePromptAtState()
        renderPromptTools(promptInput.text?.toString().orEmpty())
        renderPromptTags()
    }

    private fun onSwapImagesClick(view: View) {
        if (imagePaths.size < 2) return
        val tmp = imagePaths[0].orEmpty()
        imagePaths[0] = imagePaths[1].orEmpty()
        imagePaths[1] = tmp
        // In frame mode the source paths are swapped too, so each source stays with its cropped
        // image.
        if (functionType.equals("frame", ignoreCase = true)) {
            val tmpSrc = frameSourcePath1
            frameSourcePath1 = frameSourcePath2
            frameSourcePath2 = tmpSrc
        }
        renderImageSlots()
    }

    private fun onFrameRecropClick(view: View) {
        openFrameRecrop()
    }

    private fun onFusionToggleClick(view: View) {
        if (!functionType.equals("fusion", ignoreCase = true)) return
        isFusionSingleMode = !isFusionSingleMode
        itemCount = if (isFusionSingleMode) 1 else 2
        ensureImagePathKeys()
        configurePhotoStage()
        renderImageSlots()
    }

    private fun createGalleryIntent(posKey: Int): Intent {
        val type = when {
            functionType.equals("frame", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.FRAME
            functionType.equals("element", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.ELEMENT
            platformType.equals("videofaceswap", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.SWAP_VIDEO_FACE
            platformType.equals("changefacevideo", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.TX_SWAP_VIDEO_FACE
            platformType.equals("comfyuitovideo", ignoreCase = true) ->
                NativeSelectPictureActivity.PictureSelectType.COMFY_UI_TO_VIDEO
            else -> NativeSelectPictureActivity.PictureSelectType.IMG_TO_VIDEO
        }

        // Empty slots are passed as empty strings.
        val imagePath = imagePaths[0].orEmpty()
        val imagePath2 = imagePaths[1].orEmpty()
        return NativeSelectPictureActivity.createIntent(
            context = this,
            type = type,
            posKey = posKey,
            imagePath = imagePath,
            imagePath2 = imagePath2
        )
    }

    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val cropped = result.data?.getStringExtra("cropped_path").orEmpty()
        if (cropped.isBlank()) {
            Toast.makeText(this, R.string.err_crop_image_abnormal, Toast.LENGTH_SHORT).show()
            return
        }
        // Only the displayed path changes here; slotOriginalPaths still holds the uncropped pick
        // for this slot.
        imagePaths[currentPickIndex] = cropped
        if (functionType.equals("element", ignoreCase = true)) {
            val prompt = promptInput.text?.toString().orEmpty()
            val updated = NativeTemplateHelper.appendPicMarker(currentPickIndex, prompt)
            setPromptTextFromHistory(updated, cursorAtEnd = true)
            recordPromptHistory(updated)
            startElementUpload(currentPickIndex)
        }
        renderImageSlots()
        renderPromptTags()
    }

    /**
     * Locale.US keeps the key stable on every device locale, e.g. "legacy_create_frame_1".
     */
    private fun cropSlotKey(index: Int): String =
        "legacy_create_${functionType.lowercase(Locale.US)}_$index"


    private fun defaultTextToImageStyle(): String = JSONObject()
        .put("prompt", "{prompt}")
        .put("ratio", "1:1")
        .toString()

    /**
     * Both references are cleared, so a second call does nothing.
     */
    private fun dismissProcessDialog() {
        processPollJob?.cancel()
        processPollJob = null
        processDialog?.takeIf { it.isShowing }?.dismiss()
        processDialog = null
    }

    private fun downloadFile(url: String, dest: File) {
        dest.parentFile?.mkdirs()
        // A non-empty file already at dest is kept and no request is made.
        if (dest.exists() && dest.length() > 0) return
        URL(url).openConnection().getInputStream().use { input ->
            dest.outputStream().use { output ->
                input.copyTo(output, bufferSize = 8192)
            }
        }
    }



    /**
     * The result is truncated: 10 at density 2.75 gives 27.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Afterwards keys 0 until itemCount all exist, blank when empty, and higher keys are gone from
     * both maps. Going from 2 slots to 1 drops key 1 and its original path.
     */
    private fun ensureImagePathKeys() {
        for (i in 0 until itemCount) {
            if (!imagePaths.containsKey(i)) imagePaths[i] = ""
        }
        imagePaths.keys.filter { it >= itemCount }.forEach { imagePaths.remove(it) }
        slotOriginalPaths.keys.filter { it >= itemCount }.forEach { slotOriginalPaths.remove(it) }
        renderFusionSwitch()
    }

    private fun eventAction(appType: String): String = when (appType) {
        "aiTextToVideo3" -> "文生视频"
        "aiImageToVideo3", "aiImageToVideo4", "aiImageToVideo5" -> "图生视频"
        "aiTextToVideoExtend" -> "图生视频"
        "aiSwapVideoFace", "aiTencentSwapVideoFace" -> "视频换脸"
        "aiComfyUiToVideo" -> "Comfyui图生视频"
        else -> ""
    }

    /**
     * Invalid JSON gives "". For comfyuitovideo the prompt sits under "texttovideo". "A cat
     * {prompt}" becomes "A cat".
     */
    private fun extractDefaultPrompt(raw: String): String {
        val obj = runCatching { JSONObject(raw) }.getOrNull() ?: return ""
        return (if (platformType.equals("comfyuitovideo", ignoreCase = true)) {
            obj.optJSONObject("texttovideo")?.optString("prompt").orEmpty()
        } else {
            obj.optString("prompt")
        }).replace("{prompt}", "").trim()
    }

    private fun extractDefaultRatio(raw: String): String {
        val obj = runCatching { JSONObject(raw) }.getOrNull() ?: return ""
        // "aspectRatio" wins over "ratio"; any value other than the three listed gives "".
        val value = obj.optString("aspectRatio").ifBlank { obj.optString("ratio") }
        return when (value) {
            "1:1", "9:16", "16:9" -> value
            else -> ""
        }
    }

    /**
     * "/a/b.v2.zip?t=1" gives "b.v2.zip", then "b.v2", then "b_v2". A URL ending in "/" gives
     * "config".
     */
    private fun fileBaseName(url: String): String =
        fileName(url).substringBeforeLast('.').replace(Regex("[^A-Za-z0-9_\\-]"), "_")

    private fun fileName(url: String): String = url
        .substringAfterLast('/')
        .substringBefore('?')
        .ifBlank { "config.zip" }

    private fun onFrameRecropResult(result: ActivityResult) {
        // Even a cancelled re-crop re-renders slots and tags, so the screen reflects the paths
        // that are still stored.
        if (result.resultCode != RESULT_OK) {
            renderImageSlots()
            renderPromptTags()
            return
        }
        val list = result.data?.getStringArrayListExtra("crop_result_list") ?: return
        // The result list is read as four entries in order: first source, first cropped, second
        // source, second cropped. Fewer than four entries, or a blank cropped path, leaves every
        // path unchanged.
        if (list.size < 4) return
        val first = list[0]
        val firstCropped = list[1]
        val second = list[2]
        val secondCropped = list[3]
        if (firstCropped.isBlank() || secondCropped.isBlank()) return
        // A blank source entry keeps the source path already held, so the source list stays paired
        // with the two cropped images.
        frameSourcePath1 = first.ifBlank { frameSourcePath1 }
        frameSourcePath2 = second.ifBlank { frameSourcePath2 }
        imagePaths[0] = firstCropped
        imagePaths[1] = secondCropped
        renderImageSlots()
        renderPromptTags()
    }

    private fun onGalleryPickerResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        handleGalleryResult(result.data)
    }

    private suspend fun getRequiredPointsForGeneration(): Int {
        // A stored value of 0 or less, or exactly 100000, is treated as unknown and replaced with
        // the default for this material type.
        if (requiredPoints <= 0 || requiredPoints == 100000) {
            requiredPoints = NativePointsRepository.getRequiredPointsDefault(material.materialType)
            renderStartPoints()
        }
        return requiredPoints
    }

    private fun handleBackAnalysisAndFinish() {
        if (functionType.equals("frame", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "首尾帧_返回")
        } else if (functionType.equals("element", ignoreCase = true)) {
            AnalyticsLogger.logEvents(this, "多主体_返回")
        }
        androidx.work.impl.model.e_2.j().j = true
        finish()
    }

    private fun handleGalleryResult(data: Intent?) {
        if (functionType.equals("frame", ignoreCase = true)) {
            val path0 = data?.getStringExtra("result_first_path").orEmpty()
            val path1 = data?.getStringExtra("result_second_path").orEmpty()
            if (path0.isBlank() || path1.isBlank()) return
            imagePaths[0] = path0
            imagePaths[1] = path1
            val pathList = data?.getStringArrayListExtra("result_path_list")
            // Only indices 0 and 2 of the path list are read as source paths; a missing or blank
            // entry falls back to the picked path itself.
            frameSourcePath1 = pathList?.getOrNull(0)?.takeIf { it.isNotBlank() } ?: path0
            frameSourcePath2 = pathList?.getOrNull(2)?.takeIf { it.isNotBlank() } ?: path1
            renderPromptTags()
            maybeAutoCropFrames()
            return
        }

        val channel = data?.getStringExtra("result_path").orEmpty()
        if (channel.isBlank()) return

        val previous = slotOriginalPaths[currentPickIndex]
        // Picking a different original for this slot clears what NativeCropActivity keeps under
        // the slot's key; re-picking the same original keeps it.
        if (previous != channel) {
            NativeCropActivity.clearSlotPaths(cropSlotKey(currentPickIndex))
        }
        slotOriginalPaths[currentPickIndex] = channel
        imagePaths[currentPickIndex] = channel
        if (functionType.equals("element", ignoreCase = true)) {
            val prompt = promptInput.text?.toString().orEmpty()
            val updated = NativeTemplateHelper.appendPicMarker(currentPickIndex, prompt)
            setPromptTextFromHistory(updated, cursorAtEnd = true)
            recordPromptHistory(updated)
            startElementUpload(currentPickIndex)
        }
        renderImageSlots()
        renderPromptTags()
    }
}
