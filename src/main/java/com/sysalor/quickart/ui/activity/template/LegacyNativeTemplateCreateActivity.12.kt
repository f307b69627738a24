package com.sysalor.quickart.ui.activity.template

import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.quickart.R
import com.sysalor.quickart.server.ai.BucketUploader
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.ui.dialog.ProcessDialog
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.binding.ActivityLegacyNativeTemplateCreateBinding

class LegacyNativeTemplateCreateActivity : BaseActivity() {
    private lateinit var binding: ActivityLegacyNativeTemplateCreateBinding
    private lateinit var promptInput: EditText
    private var functionType = "image"
    private var aiType = "aiImageToVideo3"
    private var itemCount = 1
    private var styleJson = ""
    private var promptHistoryIndex = -1
    private var isConfigLoading = true
    private var isElementTagMode = false

    private val imagePaths = LinkedHashMap<Int, String>()
    private val promptHistory = ArrayList<String>()
    private var processPollJob: Job? = null
    private var processDialog: ProcessDialog? = null
    private lateinit var generateButton: TextView
    private var missingProcessPollCount = 0
    private var processTipTick = 0

    /**
     * Cancels any earlier poll first, so only one loop ever updates the dialog. Both counters
     * restart at zero for each new studio id.
     */
    private fun startTemplateProcessPolling(studioId: Int, prompt: String) {
        processPollJob?.cancel()
        missingProcessPollCount = 0
        processTipTick = 0
        processPollJob = lifecycleScope.launch {
            while (isActive) {
                val work = withContext(Dispatchers.IO) {
                    fetchProcessWork(studioId)
                }
                // A null result counts as a miss. Three misses in a row stop polling with a
                // failure toast, and any non-null result resets the count. With a 1.5 s delay
                // between polls, that gives up after about 4.5 s of missing data.
                if (work == null) {
                    missingProcessPollCount++
                    if (missingProcessPollCount >= 3) {
                        dismissProcessDialog()
                        Toast.makeText(
                            this@LegacyNativeTemplateCreateActivity,
                            R.string.astk_locale_template_generate_failed_retry,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@launch
                    }
                } else {
                    missingProcessPollCount = 0
                }

                // Statuses 0, 4, 5 and 7 end the loop. Statuses 1, 2, 3 and 6 only update the
                // dialog and keep polling. A null result below the miss limit shows the uploading
                // step.
                when (work?.resultStatus) {
                    1 -> processDialog?.setStep(NativeProcessDialog.Step.UPLOADING)
                    2 -> processDialog?.setTip(nextProcessGeneratingTip())
                    3 -> processDialog?.setStep(NativeProcessDialog.Step.DOWNLOADING)
                    6 -> processDialog?.setStep(NativeProcessDialog.Step.LOADING)
                    7 -> {
                        dismissProcessDialog()
                        showModerationRewrite(work)
                        return@launch
                    }
                    0 -> {
                        reportGenerateSuccessAnalysis()
                        dismissProcessDialog()
                        openResultPage(studioId, prompt)
                        return@launch
                    }
                    4, 5 -> {
                        dismissProcessDialog()
                        return@launch
                    }
                    null -> processDialog?.setStep(NativeProcessDialog.Step.UPLOADING)
                }
                delay(1_500)
            }
        }
    }

    private fun toStringList(array: JSONArray): List<String> {
        return buildList {
            for (index in 0 until array.length()) {
                val value = array.opt(index)?.toString().orEmpty()
                if (value.isNotBlank()) add(value)
            }
        }
    }

    private fun undoPrompt() {
        commitPendingPromptHistoryNow()
        // An index of -1 stands for the state before any history entry. Once it is reached,
        // further undo calls do nothing.
        if (promptHistory.isEmpty() || promptHistoryIndex < 0) return
        promptHistoryIndex--
        val target = promptHistory.getOrNull(promptHistoryIndex) ?: ""
        setPromptTextFromHistory(target, true)
        renderPromptTools(target)
    }

    /**
     * Every entry path is resolved to its canonical form before the prefix check, so names
     * containing ".." cannot escape the comparison.
     */
    private fun unzip(zipFile: File, targetDir: File) {
        val canonicalTarget = targetDir.canonicalFile
        ZipInputStream(zipFile.inputStream()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                val outFile = File(targetDir, entry.name).canonicalFile
                // Skip entries that would be written outside the target directory
                if (!outFile.path.startsWith(canonicalTarget.path)) {
                    // The skipped entry must still be closed so the stream moves to the next
                    // entry.
                    input.closeEntry()
                    continue
                }
                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    outFile.parentFile?.mkdirs()
                    outFile.outputStream().use { output -> input.copyTo(output) }
                }
                input.closeEntry()
            }
        }
    }

    fun updateGenerateState() {
        // This can run before the views are set up. Until then it leaves the state untouched.
        if (!::generateButton.isInitialized) return
        // Element mode needs non-blank prompt text, no upload in progress and at least one
        // successful upload. Other modes defer to NativeTemplateHelper.
        val canGenerate = if (functionType.equals("element", ignoreCase = true)) {
            !isConfigLoading &&
                promptInput.text?.toString()?.trim().orEmpty().isNotEmpty() &&
                !isHasImageUploading() &&
                hasAnyUploadSuccess()
        } else {
            NativeTemplateHelper.canGenerate(
                itemCount = itemCount,
                functionType = functionType,
                imagePaths = imagePaths.values.toList(),
                prompt = promptInput.text?.toString().orEmpty(),
                isLoading = isConfigLoading
            ).allowed
        }
        binding.generateLayout.isEnabled = canGenerate
        generateButton.isEnabled = canGenerate
        // Alpha stays at 1, so the text color alone shows the disabled state: white at about 30%
        // opacity.
        generateButton.alpha = 1f
        generateButton.setTextColor(
            Color.parseColor(if (canGenerate) "#FFFFFFFF" else "#4DFFFFFF")
        )
    }

    private fun updatePromptAtState() {
        binding.promptAtIcon.setImageResource(
            if (isElementTagMode) R.drawable.astl_template_prompt_at_highlight_ic
            else R.drawable.astl_template_prompt_at_ic
        )
    }

    private suspend fun uploadLocalImage(localPath: String): String? {
        val action = optionPrefix(aiType)
        val bucketAction = eventAction(aiType)
        return BucketUploader.compressAndUpload(
            fileScope = "tpl_legacy",
            localPath = localPath,
            params = linkedMapOf("action" to bucketAction),
            eventOptions = AiServiceOptions(
                eventStart = "${action}_存储桶_开始上传",
                eventOk = "${action}_存储桶_上传成功",
                eventErr = "${action}_存储桶_上传失败"
            ),
            onUploadOk = { localPath }
        )
    }

    private fun validateImages(): Boolean {
        if (functionType.equals("element", ignoreCase = true)) {
            val ok = !isHasImageUploading() && hasAnyUploadSuccess()
            if (!ok) {
                Toast.makeText(this, R.string.astk_str_00374796, Toast.LENGTH_SHORT).show()
            }
            return ok
        }
        val ok = NativeTemplateHelper.canGenerate(
            itemCount = itemCount,
            functionType = functionType,
            imagePaths = imagePaths.values.toList(),
            prompt = if (shouldShowPrompt()) promptInput.text?.toString().orEmpty() else "prompt"
        ).allowed
        if (!ok) Toast.makeText(this, R.string.astk_str_00374796, Toast.LENGTH_SHORT).show()
        return ok
    }

    private fun videoFaceSwapImageCount(): Int {
        // The count is the number of face_id entries in the first platformlist item. For example,
        // two entries give 2. Malformed JSON, a missing key or an empty array falls back to 1.
        val computeCount = runCatching {
            JSONObject(styleJson).optJSONArray("platformlist")
                ?.optJSONObject(0)
                ?.optJSONArray("face_id")
                ?.length()
                ?: 0
        }.getOrDefault(0)
        return if (computeCount > 0) computeCount else 1
    }

    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun onBackPressed() {
        handleBackAnalysisAndFinish()
    }
}
