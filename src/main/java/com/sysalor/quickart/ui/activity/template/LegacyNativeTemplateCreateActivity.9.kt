package com.sysalor.quickart.ui.activity.template

import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.common.AbstractJsonDecoder
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.GenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import ai.request.Ready

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private var sourcePage = ""
    private lateinit var material: MaterialBean
    /**
     * Element and frame modes override the material name, and a blank materialNameZh falls back to
     * materialName.
     */
    private fun resolvedMaterialType() = when {
        functionType.equals("element", true) -> "多主体"
        functionType.equals("frame", true) -> "首尾帧"
        material.materialNameZh.isBlank() -> material.materialName
        else -> material.materialNameZh
    }
    private fun resolvedSourcePage() = if (sourcePage == "新功能") "上新" else sourcePage
    private var platformType = "texttovideonew"
    private var functionType = "image"
    private var itemCount = 1
    private val imagePaths = linkedMapOf<Int, String>()
    private val slotOriginalPaths = mutableMapOf<Int, String>()
    private val uploadedImageUrlCache = mutableMapOf<String, String>()
    private val imageUploadPathMap = mutableMapOf<String, String>()
    private var selectedRatio = "1:1"
    private var frameSourcePath1 = ""
    private var frameSourcePath2 = ""

    private suspend fun restoreStudioInputs() {
        val studioId = intent.getIntExtra("restore_studio_id", -1)
        if (studioId <= 0) return
        // The extra is removed so a later call with this same intent does not restore the record a
        // second time.
        intent.removeExtra("restore_studio_id")
        val work = withContext(Dispatchers.IO) {
            AbstractJsonDecoder.loadStudioRecord(this@LegacyNativeTemplateCreateActivity, studioId)
        } ?: return
        // Unparsable config JSON ends the restore without touching any slots.
        val payload = runCatching { JSONObject(work.configJson) }.getOrNull() ?: return
        val inputPaths = mutableListOf<String>()
        payload.optString("filePath").takeIf { it.isNotBlank() }?.let(inputPaths::add)
        payload.optString("filePath2").takeIf { it.isNotBlank() }?.let(inputPaths::add)
        listOf("images", "userFacePaths").forEach { key ->
            val array = runCatching { JSONArray(payload.optString(key)) }.getOrNull() ?: return@forEach
            for (index in 0 until array.length()) {
                array.optString(index).takeIf { it.isNotBlank() }?.let(inputPaths::add)
            }
        }
        // Order is filePath, filePath2, images, then userFacePaths. Duplicates are dropped and
        // anything beyond itemCount slots is discarded.
        val restoredPaths = inputPaths.distinct().take(itemCount)
        // Clear every slot before placing the restored inputs.
        imagePaths.keys.forEach { imagePaths[it] = "" }
        restoredPaths.forEachIndexed { index, path ->
            imagePaths[index] = path
            slotOriginalPaths[index] = path
            if (functionType.equals("element", true)) {
                // Remote URLs count as already uploaded and map to themselves. Local files start a
                // fresh upload for their slot.
                if (path.startsWith("http", true)) {
                    imageUploadPathMap[path] = path
                    uploadedImageUrlCache[path] = path
                } else {
                    startElementUpload(index)
                }
            }
        }
        if (functionType.equals("frame", true)) {
            // Frame mode keeps the first two restored paths as sources, and an absent one becomes
            // empty.
            frameSourcePath1 = restoredPaths.getOrNull(0).orEmpty()
            frameSourcePath2 = restoredPaths.getOrNull(1).orEmpty()
        }
        payload.optString("style").takeIf { it.isNotBlank() }?.let { saved ->
            extractDefaultRatio(saved)?.takeIf { it.isNotBlank() }?.let { selectedRatio = it }
        }
        // The prompt is restored only for modes that show a prompt field.
        if (work.content.isNotBlank() && shouldShowPrompt()) {
            setPromptTextFromHistory(work.content, setCursorToEnd = true)
            recordPromptHistory(work.content)
            renderPromptTools(work.content)
        }
        renderRatioSelector()
        renderPromptTags()
    }

    private fun resultPreviewRatio(): Double {
        selectedRatio.split(':').takeIf { it.size == 2 }?.let { parts ->
            val width = parts[0].toDoubleOrNull() ?: return@let
            val height = parts[1].toDoubleOrNull() ?: return@let
            if (width > 0.0 && height > 0.0) return width / height
        }
        // With no usable ratio, the first non-blank image's width/height is used, otherwise a
        // square 1.0.
        imagePaths.values.firstOrNull { it.isNotBlank() }
            ?.let(::readImageSize)
            ?.takeIf { it.first > 0 && it.second > 0 }
            ?.let { return it.first.toDouble() / it.second.toDouble() }
        return 1.0
    }

    private fun retryModerationFromProcessing(work: NativeStudioWork, newContent: String) {
        val payload = AiWorkerUtil.replaceText(work.configJson, newContent)
        // Anything other than Ready shows a toast and starts no retry.
        if (payload !is Ready) {
            Toast.makeText(this, 2131821212, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            val history = withContext(Dispatchers.IO) {
                AbstractJsonDecoder.cloneStudioForRetry(this@LegacyNativeTemplateCreateActivity, work, payload.payload.content)
            } ?: run {
                Toast.makeText(this@LegacyNativeTemplateCreateActivity, com.sysalor.quickart.R.string.retry_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            NativeStudioRepository.runManual(this@LegacyNativeTemplateCreateActivity, history.id, payload.payload)
        }
    }

    private lateinit var promptInput: EditText
    private var pendingPromptRunnable: Runnable? = null
    fun schedulePromptHistory(value: String) {
        cancelPendingPromptHistory()
        // Only the last value within 500 ms is recorded, because each call cancels the pending
        // one.
        pendingPromptRunnable = Runnable { recordPromptHistory(value) }.also { promptInput.postDelayed(it, 500L) }
    }

    var isApplyingPromptHistory = false
    private fun setPromptTextFromHistory(value: String, setCursorToEnd: Boolean) {
        // This flag stays true only while the text is being set, which marks the change as
        // programmatic rather than typed.
        isApplyingPromptHistory = true
        promptInput.setText(value)
        promptInput.setSelection(if (setCursorToEnd) promptInput.text?.length ?: 0 else 0)
        isApplyingPromptHistory = false
    }


    private fun shouldShowPrompt() =
        !platformType.equals("changefacevideo", true) &&
                !platformType.equals("videofaceswap", true) &&
                !functionType.equals("fusion", true) &&
                !functionType.equals("effect", true)

    private fun showFaceDetectTipIfNeeded() {
        if (!platformType.equals("videofaceswap", true) && !platformType.equals("changefacevideo", true)) return
        if (AppPrefs.getBoolean("FACE_DETECT_TIP_DIALOG_SHOWED", false)) return
        // The flag is stored before showing, so the dialog appears at most once even if it is
        // dismissed early.
        AppPrefs.put("FACE_DETECT_TIP_DIALOG_SHOWED", true)
        GenerateGuideDialog(this, NativeGenerateGuideDialog.Type.FACE_DETECT).show()
    }

    private suspend fun showGeneratePerfectVideoTipIfNeeded() {
        val key = when {
            functionType.equals("fusion", true) -> "isShowedGenerateVideoTip"
            functionType.equals("frame", true) -> "isShowedFirstAndLastFramesTip"
            functionType.equals("element", true) -> "isShowedMultipleEntitiesTip"
            else -> return
        }
        if (AppPrefs.getBoolean(key, false)) return
        // After the one-second wait the activity may be finishing. The flag is written only after
        // this check, so a skipped tip can still appear on a later visit.
        delay(1000)
        if (isFinishing || isDestroyed) return
        AppPrefs.put(key, true)
        DialogHelper.showGenerateGuide(this, functionType)
    }

    companion object
}
