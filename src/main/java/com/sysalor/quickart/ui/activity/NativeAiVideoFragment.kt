package com.sysalor.quickart.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream

/** The AI video tab's views, built in code; [layoutBottomPanel] holds the prompt and the button. */
class NativeAiVideoBinding(
    val root: FrameLayout,
    val inspirationList: RecyclerView,
    val modelRow: LinearLayout,
    val optionRow: LinearLayout,
    val ivReference: ImageView,
    val tvUpload: TextView,
    val etPrompt: EditText,
    val tvCount: TextView,
    val tvHistory: TextView,
    val tvGenerate: TextView,
    val layoutBottomPanel: LinearLayout,
)

/**
 * The main screen's AI video tab: text-to-video with a model, duration, resolution and ratio, an
 * optional reference image and the prompt; generate checks the model's VIP gate, the points
 * balance and the worker limit, saves the work in the studio and starts its AI job, then opens the
 * result page.
 */
class NativeAiVideoFragment : Fragment() {

    var binding: NativeAiVideoBinding? = null

    /** Text-to-video models (the "Tool2025" materials of a text-to-video type). */
    var models: List<MaterialBean> = emptyList()
    var selectedModel: MaterialBean? = null
    var selectedDuration = "4s"
    var selectedResolution = "720p"
    var selectedRatio = "16:9"
    var audioSwitch = false

    var selectedOriginalImagePath = ""
    var selectedImagePath = ""
    var selectedImageWidth = 0.0
    var selectedImageHeight = 0.0
    var manualCropPreviewPath = ""
    var reprocessImageToken = 0

    var inspirationItems: List<MaterialBean> = emptyList()
    var inspirationCurrentPage = 1
    var inspirationHasMoreData = true
    var inspirationAdapter: InspirationAdapter? = null
    var inspirationListDialog: Dialog? = null
    private var loadingInspirations = false

    var generationSubmitting = false
    var suppressPromptSnapshot = false
    /** The prompt's typewriter reveal while one runs; a user edit flushes what it still holds. */
    var typewriterController: TypewriterController? = null
    val promptSnapshots = ArrayList<PromptSnapshot>()

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) lifecycleScope.launch { onImagePicked(uri) }
    }

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        fun label(text: String) = TextView(ctx).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setPadding(dp(12), dp(6), dp(12), dp(6))
        }
        val inspirationList = RecyclerView(ctx).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        val modelRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        val optionRow = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        val ivReference = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP; visibility = View.GONE }
        val tvUpload = label(getString(R.string.n_ai_video_upload))
        val etPrompt = EditText(ctx).apply {
            setHint(R.string.n_ai_video_prompt_hint)
            setTextColor(Color.WHITE)
            setHintTextColor(Color.GRAY)
            minLines = 2
            gravity = Gravity.TOP or Gravity.START
        }
        val tvCount = TextView(ctx).apply { setTextColor(Color.GRAY) }
        val tvHistory = label(getString(R.string.n_ai_video_history_title))
        val tvGenerate = label(getString(R.string.n_ai_video_generate)).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#7C4DFF"))
        }
        val bottom = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#1C1C1E"))
            setPadding(dp(12), dp(8), dp(12), dp(8))
            addView(modelRow)
            addView(optionRow)
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(ivReference, LinearLayout.LayoutParams(dp(56), dp(56)))
                addView(tvUpload)
                addView(tvHistory)
            })
            addView(etPrompt, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(tvCount)
            addView(tvGenerate, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))
        }
        val root = FrameLayout(ctx).apply {
            setBackgroundColor(Color.BLACK)
            addView(inspirationList, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(bottom, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
        binding = NativeAiVideoBinding(root, inspirationList, modelRow, optionRow, ivReference, tvUpload, etPrompt, tvCount, tvHistory, tvGenerate, bottom)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding ?: return
        inspirationAdapter = InspirationAdapter(this)
        b.inspirationList.adapter = inspirationAdapter
        b.etPrompt.addTextChangedListener(DispatchingTextWatcher(this, 0))
        b.tvUpload.setOnClickListener { pickImage.launch("image/*") }
        b.ivReference.setOnClickListener { clearSelectedImage() }
        b.tvHistory.setOnClickListener { openPromptHistory() }
        b.tvGenerate.setOnClickListener { onGenerateClick() }
        renderOptions()
        renderPromptCount(0)
        updateUploadVisibility()
        updateGenerateButtonState()
        lifecycleScope.launch {
            loadModels()
            loadMoreInspirations()
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    // ── Models and options ──

    private suspend fun loadModels() {
        val list = runCatching {
            TemplateRepository.instance.getMaterialList(requireContext(), "Tool2025")?.materialBeanList
        }.getOrNull().orEmpty().filterNotNull().filter { it.materialType.startsWith("texttovideo") }
        models = list
        if (selectedModel == null) list.firstOrNull()?.let { applySelectedModel(it) }
        renderModels()
    }

    private fun renderModels() {
        val row = binding?.modelRow ?: return
        row.removeAllViews()
        for (model in models) {
            row.addView(TextView(requireContext()).apply {
                text = model.materialName
                setTextColor(if (model.id == selectedModel?.id) Color.parseColor("#7C4DFF") else Color.WHITE)
                setPadding(dp(10), dp(6), dp(10), dp(6))
                setOnClickListener { lifecycleScope.launch { applySelectedModel(model) } }
            })
        }
    }

    /** Picks [model]: its options' defaults replace the current choice, and the cost is refreshed. */
    suspend fun applySelectedModel(model: MaterialBean) {
        selectedModel = model
        val config = withContext(Dispatchers.IO) { runCatching { modelConfig(model) }.getOrNull() }
        if (config != null) {
            selectedDuration = config.optString("defaultDuration", selectedDuration)
            selectedResolution = config.optString("defaultResolution", selectedResolution)
            audioSwitch = config.optString("audio_switch") == "on"
        }
        renderModels()
        renderOptions()
        updateGenerateButtonState()
    }

    suspend fun selectModelById(modelId: String) {
        if (models.isEmpty()) loadModels()
        models.firstOrNull { it.id.toString() == modelId || it.multiPara.model == modelId }?.let { applySelectedModel(it) }
    }

    /** The model's options: the JSON of its config zip or JSON URL. */
    private fun modelConfig(model: MaterialBean): JSONObject? {
        val zip = model.downZipUrl
        if (zip.endsWith(".zip", ignoreCase = true)) return loadConfigFromZip(zip)
        val json = model.getFirstUrl(model.jsonUrlList)
        return if (json.isNotBlank()) readJsonFromUrl(json) else null
    }

    fun readJsonFromUrl(url: String): JSONObject = JSONObject(URL(url).readText())

    fun loadConfigFromZip(url: String): JSONObject {
        ZipInputStream(URL(url).openStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (entry.name.endsWith(".json")) return JSONObject(zip.readBytes().toString(Charsets.UTF_8))
            }
        }
        return JSONObject()
    }

    private fun renderOptions() {
        val row = binding?.optionRow ?: return
        row.removeAllViews()
        fun option(text: String, onClick: () -> Unit) = row.addView(TextView(requireContext()).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setPadding(dp(10), dp(6), dp(10), dp(6))
            setOnClickListener { onClick(); renderOptions(); updateGenerateButtonState() }
        })
        option(selectedDuration) { selectedDuration = if (selectedDuration == "4s") "8s" else "4s" }
        option(selectedResolution) { selectedResolution = if (selectedResolution == "720p") "1080p" else "720p" }
        option(selectedRatio) {
            selectedRatio = when (selectedRatio) { "16:9" -> "9:16"; "9:16" -> "1:1"; else -> "16:9" }
        }
        option(getString(if (audioSwitch) R.string.n_ai_video_audio_on else R.string.n_ai_video_audio_off)) { audioSwitch = !audioSwitch }
    }

    // ── Reference image ──

    private suspend fun onImagePicked(uri: Uri) {
        val ctx = requireContext()
        val copy = withContext(Dispatchers.IO) {
            runCatching {
                val dir = File(ctx.filesDir, "ai image").apply { mkdirs() }
                val file = File(dir, "ref_${System.currentTimeMillis()}.jpg")
                ctx.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                file.absolutePath
            }.getOrNull()
        } ?: return
        selectedOriginalImagePath = copy
        reprocessImageToken++
        val info = withContext(Dispatchers.IO) { processImageFile(copy) } ?: return
        selectedImagePath = info.path
        selectedImageWidth = info.width
        selectedImageHeight = info.height
        renderSelectedImage(info)
        updateUploadVisibility()
        updateGenerateButtonState()
    }

    /** Size of the image at [path]; null when it is not a readable image. */
    fun processImageFile(path: String): SelectedImageInfo? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null
        return SelectedImageInfo(path, path, options.outWidth.toDouble(), options.outHeight.toDouble())
    }

    fun renderSelectedImage(info: SelectedImageInfo) {
        val iv = binding?.ivReference ?: return
        Glide.with(this).load(File(info.path)).into(iv)
    }

    private fun clearSelectedImage() {
        selectedOriginalImagePath = ""
        selectedImagePath = ""
        selectedImageWidth = 0.0
        selectedImageHeight = 0.0
        updateUploadVisibility()
    }

    fun updateUploadVisibility() {
        val b = binding ?: return
        val has = selectedImagePath.isNotBlank()
        b.ivReference.visibility = if (has) View.VISIBLE else View.GONE
        b.tvUpload.visibility = if (has) View.GONE else View.VISIBLE
    }

    // ── Prompt ──

    fun renderPromptCount(length: Int) {
        binding?.tvCount?.text = "$length/$MAX_PROMPT"
        updateGenerateButtonState()
    }

    fun recordPromptSnapshot(text: String, selectionStart: Int, selectionEnd: Int) {
        if (suppressPromptSnapshot) return
        val snapshot = PromptSnapshot(text, selectionStart, selectionEnd)
        if (promptSnapshots.lastOrNull() != snapshot) promptSnapshots.add(snapshot)
    }

    fun applyPromptText(text: String) {
        val et = binding?.etPrompt ?: return
        et.setText(text)
        et.setSelection(et.text?.length ?: 0)
    }

    private fun openPromptHistory() {
        com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoHistorySheet(requireContext()) { item ->
            applyPromptText(item.content)
        }.show()
    }

    fun updateGenerateButtonState() {
        val b = binding ?: return
        val enabled = !generationSubmitting && !b.etPrompt.text.isNullOrBlank()
        b.tvGenerate.isEnabled = enabled
        b.tvGenerate.alpha = if (enabled) 1f else 0.5f
    }

    // ── Inspirations ──

    fun loadMoreInspirations() {
        if (loadingInspirations || !inspirationHasMoreData || !isAdded) return
        loadingInspirations = true
        lifecycleScope.launch {
            val list = runCatching {
                TemplateRepository.instance.getMaterialList(requireContext(), "Inspiration2025", page = inspirationCurrentPage, size = 20)
                    ?.materialBeanList
            }.getOrNull().orEmpty().filterNotNull()
            inspirationItems = inspirationItems + list
            inspirationHasMoreData = list.size >= 20
            if (list.isNotEmpty()) inspirationCurrentPage++
            inspirationAdapter?.let {
                it.items.clear()
                it.items.addAll(inspirationItems)
                it.hasFooter = !inspirationHasMoreData && inspirationItems.isNotEmpty()
                it.notifyDataSetChanged()
            }
            loadingInspirations = false
        }
    }

    fun inspirationItemHeightDp(item: MaterialBean): Int = if (item.id % 2 == 0) 200 else 160

    fun onStyleClick(item: MaterialBean, view: View) {
        lifecycleScope.launch { applySelectedModel(item) }
    }

    fun onInspirationItemClick(item: MaterialBean, view: View) = applyInspiration(item)

    fun showInspirationDetailDialog(item: MaterialBean) = applyInspiration(item)

    /** Uses an inspiration: its prompt goes into the input. */
    fun applyInspiration(item: MaterialBean) {
        val prompt = item.materialDetail.ifBlank { item.materialPaper }
        if (prompt.isNotBlank()) applyPromptText(prompt)
    }

    fun openInspirationMaterial(material: MaterialBean) = applyInspiration(material)

    fun useModelMaterial(material: MaterialBean) {
        lifecycleScope.launch { applySelectedModel(material) }
    }

    suspend fun openInspirationById(materialId: String, querySingle: Boolean) {
        val id = materialId.toIntOrNull() ?: return
        val material = inspirationItems.firstOrNull { it.id == id }
            ?: if (querySingle) runCatching { TemplateRepository.instance.getMaterialBeanById(requireContext(), id) }.getOrNull() else null
        material?.let { applyInspiration(it) }
    }

    /** Route arguments from the main screen: ["TEXT2VIDEO", "SIMILAR"|"MODEL"|"INSPIRATION", id]. */
    suspend fun handleRoute(routeArgs: List<String>) {
        val kind = routeArgs.getOrNull(1)?.uppercase() ?: return
        val value = routeArgs.getOrNull(2) ?: return
        when (kind) {
            "SIMILAR" -> restoreModelSelection(value)
            "MODEL" -> selectModelById(value)
            "INSPIRATION" -> openInspirationById(value, true)
        }
    }

    /** "Make similar": the prompt, model and options of the studio work [studioId]. */
    suspend fun restoreModelSelection(studioId: String) {
        val id = studioId.toIntOrNull() ?: return
        val work: NativeStudioWork = withContext(Dispatchers.IO) { StudioDatabase.queryById(requireContext(), id) } ?: return
        applyPromptText(work.content)
        val options = runCatching { JSONObject(JSONObject(work.configJson).optString("aiModelJson")) }.getOrNull()
        if (options != null) {
            selectedDuration = options.optString("duration", selectedDuration)
            selectedResolution = options.optString("resolution", selectedResolution)
            selectedRatio = options.optString("ratio", selectedRatio)
            audioSwitch = options.optBoolean("audioSwitch", audioSwitch)
            options.optString("model").takeIf { it.isNotBlank() }?.let { selectModelById(it) }
        }
        renderOptions()
    }

    // ── Generate ──

    private fun onGenerateClick() {
        val prompt = binding?.etPrompt?.text?.toString()?.trim().orEmpty()
        if (prompt.isBlank()) {
            Toast.makeText(requireContext(), R.string.continuation_empty_toast, Toast.LENGTH_SHORT).show()
            return
        }
        if (generationSubmitting) return
        generationSubmitting = true
        updateGenerateButtonState()
        lifecycleScope.launch { startPromptGeneration(prompt) }
    }

    /**
     * Checks the gates (VIP model, account ban, points, running jobs), then stores the work and
     * starts its job; the result page follows it.
     */
    suspend fun startNativeGeneration(prompt: String) {
        val activity = activity ?: return
        val model = selectedModel
        val isVip = AppPrefs.isVip()
        if (model != null && model.isPro && !isVip) {
            VipActivityLauncher.launch(activity, from = "textToVideoModel")
            return
        }
        val cost = withContext(Dispatchers.IO) { fetchGeneratePoints(this@NativeAiVideoFragment, model) }
        val status = withContext(Dispatchers.IO) { pointStatus() }
        if (!status.fetchSuccess) {
            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show()
            return
        }
        if (status.banCode == 1420 || status.banCode == 1421) {
            TwoChoiceDialog(activity, if (status.banCode == 1421) 2 else 1).show()
            return
        }
        if (cost > 0 && status.pointNumber - cost < 0) {
            Toast.makeText(activity, R.string.points_error_insufficient, Toast.LENGTH_SHORT).show()
            NativeInAppPurchaseActivity.launchPointsOrVip(activity, isVip, "文生视频", "textToVideoPointNotAvailable", NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE)
            return
        }
        val maxWorkers = startNativeGenerationMaxWorkerCount()
        if (startNativeGenerationProcessingCount(activity) >= maxWorkers) {
            Toast.makeText(activity, getString(R.string.limit_concurrency, maxWorkers.toString()), Toast.LENGTH_SHORT).show()
            return
        }
        val aiType = "aiTextToVideo3"
        val aiModelJson = JSONObject()
            .put("model", model?.multiPara?.model ?: "aiqi")
            .put("duration", selectedDuration)
            .put("resolution", selectedResolution)
            .put("ratio", selectedRatio)
            .put("audioSwitch", audioSwitch)
        val paramsJson = JSONObject(aiModelJson.toString())
            .put("prompt", "{prompt}")
            .put("platFormId", model?.multiPara?.model ?: "text-video")
        val params = linkedMapOf<String, Any?>(
            "content" to prompt,
            "aiType" to aiType,
            "isVip" to isVip,
            "points" to cost,
            "consumeType" to (model?.materialType ?: "texttovideonew_aiqi"),
            "aiModelJson" to aiModelJson.toString(),
            "paramsJson" to paramsJson.toString(),
            "duration" to selectedDuration.removeSuffix("s"),
            "ratio" to selectedRatio,
            "materialIdInt" to (model?.id ?: 0),
            "sourcePage" to "文生视频",
        )
        if (selectedImagePath.isNotBlank()) params["imagePaths"] = arrayOf(selectedImagePath)
        val appCtx = activity.applicationContext
        startNativeGenerationSaveHistory(appCtx, prompt)
        val studioId = withContext(Dispatchers.IO) { startNativeGenerationStudioId(appCtx, params, this@NativeAiVideoFragment) }
        if (studioId <= 0) {
            Toast.makeText(activity, R.string.save_error, Toast.LENGTH_SHORT).show()
            return
        }
        params["studioDataID"] = studioId
        val started = AiWorkerUtil.startSubStepWorkerOrQueue(activity, params)
        Toast.makeText(activity, if (started) R.string.saved else R.string.started, Toast.LENGTH_SHORT).show()
        binding?.etPrompt?.setText("")
        val ratio = selectedRatio.split(":").let { (it[0].toDoubleOrNull() ?: 16.0) / (it.getOrNull(1)?.toDoubleOrNull() ?: 9.0) }
        startActivity(
            NativeAiVideoIntents.createIntent(activity, studioId, prompt, ratio, selectedImagePath, selectedImageWidth, selectedImageHeight, aiType)
        )
    }

    companion object {
        const val MAX_PROMPT = 1000

        /** The inspiration list dialog closed: the fragment no longer holds it. */
        @JvmStatic
        fun onInspirationDialogDismiss(fragment: NativeAiVideoFragment, dialog: DialogInterface) {
            if (fragment.inspirationListDialog === dialog) fragment.inspirationListDialog = null
        }

        /** The inspiration detail sheet's close (BottomSheetClickListener kind 0) dismisses it. */
        @JvmStatic
        fun showInspirationDetailClick(dialog: com.google.android.material.bottomsheet.BottomSheetDialog, view: View) = dialog.dismiss()

        /** Back on the inspiration dialog closes it through [close]. */
        fun onDialogKey(close: () -> Unit, di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) return false
            close()
            return true
        }
    }
}

/** Reveals a prompt text step by step; [flushPending] puts the rest of it in at once. */
class TypewriterController(private val apply: (String) -> Unit) {
    var pendingText: String? = null
    val pending: Boolean get() = pendingText != null

    fun flushPending() {
        val text = pendingText ?: return
        pendingText = null
        apply(text)
    }
}
