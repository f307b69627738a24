package com.sysalor.quickart.ui.activity.aieditor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ActivityAiEditorBinding
import com.bumptech.glide.Glide
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.DispatchingTextWatcher
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.NativeLimitTipsDialog
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.min

/**
 * The AI video editor (extras ai_editor_source, ai_editor_material, ai_editor_restore_studio_id):
 * a video and up to four reference images in slots, a prompt that names them as @Video and
 * @Pic1–@Pic4, inspiration samples that fill the prompt, the points preflight, and the job handed
 * to the AI worker with its studio record, followed until its result page opens. A studio work is
 * restored from its record.
 */
class AIEditorActivity : BaseActivity() {

    companion object {
        private const val POLL_INTERVAL_MS = 2500L
        private const val MAX_IMAGES = 4
        private const val PICK_VIDEO = 0
        private const val PICK_IMAGE = 1

        @JvmStatic fun onTopBarClick(activity: AIEditorActivity, v: View) = activity.tryExit()

        @JvmStatic fun onPointsClick(activity: AIEditorActivity, v: View) = activity.openPointsPurchase(NativePurchaseEntryRouting.Category.POINTS_PURCHASE)

        @JvmStatic fun onDoneClick(activity: AIEditorActivity, v: View) = activity.hideKeyboard()

        @JvmStatic fun onVideoAreaClick(activity: AIEditorActivity, v: View) {
            if (activity.vm.uiState.value?.state == AIEditorViewModel.MediaState.EMPTY) activity.pickVideo() else activity.togglePlay()
        }

        @JvmStatic fun onTogglePlayClick(activity: AIEditorActivity, v: View) = activity.togglePlay()

        @JvmStatic fun onControlClick(activity: AIEditorActivity, v: View) = activity.togglePlay()

        @JvmStatic fun onVideoReplaceClick(activity: AIEditorActivity, v: View) = activity.pickVideo()

        @JvmStatic fun onVideoCropClick(activity: AIEditorActivity, v: View) {
            val path = activity.vm.getOutputPath().ifBlank { return }
            activity.pendingPick = PICK_VIDEO
            activity.launcher.launch(TrimIntents.createDefaultIntent(activity, path))
        }

        /** A failed upload is sent again from its local file. */
        @JvmStatic fun onRetryClick(activity: AIEditorActivity, v: View) {
            val state = activity.vm.uiState.value ?: return
            if (state.sourceUrl.isNotBlank()) activity.vm.prefillRemoteVideo(state.sourceUrl)
            else if (state.localPath.isNotBlank()) activity.vm.setLocalVideo(state.localPath, state.durationMs, "", state.sourceLocalPath)
        }

        @JvmStatic fun onSaveClick(activity: AIEditorActivity, v: View) = activity.onCreateClick()

        @JvmStatic fun onExportClick(activity: AIEditorActivity, v: View) = activity.onCreateClick()

        @JvmStatic fun onCreateClick2(activity: AIEditorActivity, v: View) = activity.onCreateClick()

        @JvmStatic fun handleCreateClick(activity: AIEditorActivity, v: View) = activity.onCreateClick()

        /** Shows or hides the inspiration samples. */
        @JvmStatic fun onSwitchModeClick(activity: AIEditorActivity, v: View) {
            val list = activity.binding.rvSamples
            list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        @JvmStatic fun onEntryClick(activity: AIEditorActivity, v: View) = onSwitchModeClick(activity, v)

        @JvmStatic fun onOptionClick(activity: AIEditorActivity, v: View) = activity.openPointsPurchase(NativePurchaseEntryRouting.Category.POINTS_PURCHASE)

        @JvmStatic fun onActionClick(activity: AIEditorActivity, v: View) = activity.pickImage(activity.vm.imageSlots.value.orEmpty().size)

        @JvmStatic fun onImageAreaClick(activity: AIEditorActivity, v: View) = activity.pickImage(activity.vm.imageSlots.value.orEmpty().size)

        @JvmStatic fun onImageAreaClick(activity: AIEditorActivity, index: Int, v: View) = activity.pickImage(index)

        @JvmStatic fun onTabClick(activity: AIEditorActivity, index: Int, v: View) = activity.insertReference(if (index == 0) "@Video" else "@Pic$index")

        @JvmStatic fun onItemClick(activity: AIEditorActivity, index: Int, v: View) {
            activity.samples.getOrNull(index)?.let { selectSample(activity, index, it) }
        }

        @JvmStatic fun onImageSlotClick(activity: AIEditorActivity, index: Int, v: View) = activity.insertReference("@Pic${index + 1}")

        @JvmStatic fun onImageSlotReplace(activity: AIEditorActivity, index: Int, v: View) = activity.pickImage(index)

        @JvmStatic fun onImageSlotDelete(activity: AIEditorActivity, index: Int, v: View) = activity.removeImage(index)

        @JvmStatic fun onPromptClick(editText: AppCompatEditText, activity: AIEditorActivity, v: View) = activity.insertReference("@Video")

        @JvmStatic fun onRefPicClick(editText: AppCompatEditText, activity: AIEditorActivity, v: View) {
            val count = activity.vm.imageSlots.value.orEmpty().size
            if (count > 0) activity.insertReference("@Pic$count")
        }

        @JvmStatic fun onPromptFieldClick(editText: AppCompatEditText, activity: AIEditorActivity, v: View) {
            editText.requestFocus()
            (activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0)
        }

        @JvmStatic fun onUndoPromptClick(editText: AppCompatEditText, activity: AIEditorActivity, v: View) {
            if (activity.vm.undoStack.isEmpty()) return
            activity.vm.redoStack.addLast(editText.text?.toString().orEmpty())
            val previous = activity.vm.undoStack.removeLast()
            activity.vm.updateUndoRedoState()
            activity.setPromptSuppressed(previous)
        }

        @JvmStatic fun onRedoPromptClick(editText: AppCompatEditText, activity: AIEditorActivity, v: View) {
            if (activity.vm.redoStack.isEmpty()) return
            activity.vm.undoStack.addLast(editText.text?.toString().orEmpty())
            val next = activity.vm.redoStack.removeLast()
            activity.vm.updateUndoRedoState()
            activity.setPromptSuppressed(next)
        }

        @JvmStatic fun onClearPromptClick(editText: AppCompatEditText, activity: AIEditorActivity, v: View) {
            if (editText.text.isNullOrEmpty()) return
            activity.vm.recordUndo(editText.text.toString())
            activity.setPromptSuppressed("")
        }

        /** A sample fills the prompt (the old text can be undone). */
        @JvmStatic fun selectSample(activity: AIEditorActivity, position: Int, sample: Sample) {
            val current = activity.binding.etPrompt.text?.toString().orEmpty()
            if (current == sample.text) return
            activity.vm.recordUndo(current)
            activity.setPromptSuppressed(sample.text)
        }

        @JvmStatic fun onInspirationRendered(activity: AIEditorActivity, position: Int, sample: Sample) = selectSample(activity, position, sample)

        @JvmStatic fun onVipSaleResult(activity: AIEditorActivity, result: ActivityResult) {
            activity.lifecycleScope.launch { activity.handleVipSaleResult() }
        }

        @JvmStatic fun handleVipSaleResult(activity: AIEditorActivity, result: ActivityResult) = onVipSaleResult(activity, result)

        @JvmStatic fun onPointsPurchaseResult(activity: AIEditorActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) activity.onPointsPurchased()
        }

        /** The picker or the trim page came back with a video or an image. */
        @JvmStatic fun handleLaunchResult(activity: AIEditorActivity, result: ActivityResult) {
            if (result.resultCode != Activity.RESULT_OK) return
            val data = result.data ?: return
            if (activity.pendingPick == PICK_VIDEO) {
                val path = data.getStringExtra("trimmed_video_path") ?: data.getStringExtra("result_path") ?: return
                val duration = data.getLongExtra("duration_ms", data.getLongExtra("result_duration_ms", 0L))
                    .takeIf { it > 0 } ?: activity.carriedVideoDurationMs(path)
                activity.vm.setLocalVideo(path, duration, "", data.getStringExtra("original_video_path"))
            } else {
                val path = data.getStringExtra("result_path") ?: return
                activity.setImage(activity.pickIndex, path)
            }
        }

        @JvmStatic fun onRenderInit(activity: AIEditorActivity) = activity.initRenderController()

        @JvmStatic fun onFinishBack(activity: AIEditorActivity) = activity.finish()

        @JvmStatic fun runPostedTask(activity: AIEditorActivity) {
            activity.postedTask?.run()
            activity.postedTask = null
        }

        @JvmStatic fun onProcessDialogDismiss(activity: AIEditorActivity, dialogBox: ProcessDialog, dialog: DialogInterface?) {
            activity.processPollJob?.cancel()
            activity.processPollJob = null
            if (activity.processDialog === dialogBox) activity.processDialog = null
        }
    }

    lateinit var binding: ActivityAiEditorBinding
    val vm by lazy { ViewModelProvider(this)[AIEditorViewModel::class.java] }
    val mainHandler = Handler(Looper.getMainLooper())
    var mediaController: EnMediaController? = null
    var totalDurationMs: Long = 0L
    var processDialog: ProcessDialog? = null
    var processPollJob: Job? = null
    var postedTask: Runnable? = null
    var samples: List<Sample> = emptyList()
    private var source = ""
    private var pendingPick = PICK_VIDEO
    private var pickIndex = 0
    var suppressPromptRecord = false
    var promptBeforeText = ""
    private var submitting = false
    private var mediaDB: MediaDatabase? = null
    private var currentVideoPath = ""
    private lateinit var launcher: ActivityResultLauncher<Intent>
    lateinit var vipSaleLauncher: ActivityResultLauncher<Intent>
    lateinit var pointsLauncher: ActivityResultLauncher<Intent>

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        source = intent.getStringExtra("ai_editor_source").orEmpty()
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0) as ActivityResultCallback<ActivityResult>)
        vipSaleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AIEditorResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)
        pointsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AIEditorResultCallback(this, 0) as ActivityResultCallback<ActivityResult>)

        binding.ivBack.setOnClickListener(ToolbarClickListener(this, 7))
        binding.llPoints.setOnClickListener(AIEditorActionClickListener(this, 7))
        binding.flVideoArea.setOnClickListener(AIEditorActionClickListener(this, 1))
        binding.ivPlay.setOnClickListener(ToolbarClickListener(this, 8))
        binding.ivVideoReplace.setOnClickListener(ToolbarClickListener(this, 5))
        binding.ivVideoTrim.setOnClickListener(ToolbarClickListener(this, 3))
        binding.ivVideoRetry.setOnClickListener(AIEditorActionClickListener(this, 3))
        binding.ivAddImage.setOnClickListener(ToolbarClickListener(this, 0))
        binding.tvRefVideo.setOnClickListener(TextFieldClickListener(this, binding.etPrompt, 0))
        binding.tvRefPic.setOnClickListener(TextFieldClickListener(this, binding.etPrompt, 2))
        binding.ivUndo.setOnClickListener(AIEditorTextClickListener(this, binding.etPrompt, 0))
        binding.ivRedo.setOnClickListener(AIEditorTextClickListener(this, binding.etPrompt, 1))
        binding.ivClear.setOnClickListener(AIEditorTextClickListener(binding.etPrompt, this))
        binding.tvInspiration.setOnClickListener(AIEditorActionClickListener(this, 4))
        binding.tvCreate.setOnClickListener(ToolbarClickListener(this, 9))
        binding.progressSeekBar.setOnSeekBarChangeListener(SeekBarChangeHandler(this, 0))
        binding.etPrompt.addTextChangedListener(DispatchingTextWatcher(this, 2))
        binding.rvSamples.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        observeViewModel()
        loadSamples()

        @Suppress("DEPRECATION")
        (intent.getSerializableExtra("ai_editor_material") as? MaterialBean)?.let { material ->
            material.previewVideoUrl.firstOrNull()?.url?.takeIf { it.isNotBlank() }?.let { vm.prefillRemoteVideo(it) }
            if (material.materialPaper.isNotBlank()) setPromptSuppressed(material.materialPaper)
        }
        val restoreId = intent.getIntExtra("ai_editor_restore_studio_id", 0)
        if (restoreId > 0) restoreStudioWork(restoreId)
    }

    override fun onResume() {
        super.onResume()
        vm.refreshBalance()
    }

    override fun onPause() {
        super.onPause()
        mediaController?.let { if (it.isPlaying) it.pause() }
        onPlayingChanged(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        releaseController()
    }

    private fun observeViewModel() {
        vm.uiState.observe(this) { renderVideo(it) }
        vm.imageSlots.observe(this) { renderImages(it) }
        vm.undoRedoStateView.observe(this) { (canUndo, canRedo) ->
            binding.ivUndo.alpha = if (canUndo) 1f else 0.3f
            binding.ivRedo.alpha = if (canRedo) 1f else 0.3f
        }
        vm.pointsBalance.observe(this) { binding.tvBalance.text = it.toString() }
        vm.requiredPoints.observe(this) { binding.tvRequiredPoints.text = it.toString() }
        vm.errorEvent.observe(this) {
            if (it == true) {
                Toast.makeText(this, R.string.aieditor_load_failed, Toast.LENGTH_SHORT).show()
                vm.errorEvent.value = false
            }
        }
    }

    private fun loadSamples() {
        lifecycleScope.launch {
            val beans = withContext(Dispatchers.IO) { loadInspirationSamples() }
            if (isFinishing) return@launch
            samples = beans.map { Sample(it.materialIconUrl.firstOrNull()?.url, it.materialPaper) }
            binding.rvSamples.adapter = SampleAdapter(this@AIEditorActivity, ArrayList(samples), AIEditorResultCallback(this@AIEditorActivity, 1))
        }
    }

    private fun restoreStudioWork(studioId: Int) {
        lifecycleScope.launch {
            val work = withContext(Dispatchers.IO) { loadRestoredStudioWork(studioId) } ?: return@launch
            if (isFinishing) return@launch
            setPromptSuppressed(work.content)
            val path = work.path
            if (path.isNotBlank() && java.io.File(path).exists()) vm.setLocalVideo(path, carriedVideoDurationMs(path), "")
        }
    }

    fun tryExit() {
        if (isFinishing) return
        finish()
    }

    fun hideKeyboard() {
        binding.etPrompt.clearFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(binding.etPrompt.windowToken, 0)
    }

    fun openPointsPurchase(category: NativePurchaseEntryRouting.Category) {
        NativeInAppPurchaseActivity.launchPointsOrVip(this, queryIsVip(), "视频编辑积分", "aiEditorPoints", category)
    }

    fun pickVideo() {
        pendingPick = PICK_VIDEO
        launcher.launch(NativeSelectPictureActivity.createIntent(this, NativeSelectPictureActivity.PictureSelectType.VIDEO_EXTEND, minInputDuration = 3, maxInputDuration = 10))
    }

    fun pickImage(index: Int) {
        if (index >= MAX_IMAGES) return
        pendingPick = PICK_IMAGE
        pickIndex = index
        launcher.launch(NativeSelectPictureActivity.createIntent(this, NativeSelectPictureActivity.PictureSelectType.IMG_TO_VIDEO))
    }

    /** A picked image fills its slot: a new slot at the end, or the slot it replaces. */
    fun setImage(index: Int, path: String) {
        val slots = vm.imageSlots.value.orEmpty()
        if (index < slots.size) {
            val paths = slots.map { it.localPath.ifBlank { it.sourceUrl } }.toMutableList()
            paths[index] = path
            vm.clearImages()
            paths.forEach { vm.addLocalImage(it) }
        } else {
            vm.addLocalImage(path)
        }
    }

    fun removeImage(index: Int) {
        val kept = vm.imageSlots.value.orEmpty().filterIndexed { i, _ -> i != index }.map { it.localPath.ifBlank { it.sourceUrl } }
        vm.clearImages()
        kept.forEach { vm.addLocalImage(it) }
    }

    fun insertReference(tag: String) {
        val et = binding.etPrompt
        val start = et.selectionStart.coerceAtLeast(0)
        et.text?.insert(start, "$tag ")
    }

    fun setPromptSuppressed(text: String) {
        suppressPromptRecord = true
        binding.etPrompt.setText(text)
        binding.etPrompt.setSelection(text.length)
        suppressPromptRecord = false
    }

    /** Colours the @Video/@Pic references in the prompt and shows the character count. */
    fun applyHighlightAndCount(editable: android.text.Editable) {
        editable.getSpans(0, editable.length, android.text.style.ForegroundColorSpan::class.java).forEach { editable.removeSpan(it) }
        PromptReferences.anyReferencePattern.findAll(editable).forEach {
            editable.setSpan(
                android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor("#FF7AA2FF")),
                it.range.first, it.range.last + 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvPromptCount.text = String.format(Locale.US, "%d/%d", editable.length, 1500)
    }

    /** Create is on only with an uploaded video and no submit running. */
    fun updateCreateButtonState() {
        binding.tvCreate.isEnabled = vm.isVideoReady() && !submitting
        binding.tvCreate.alpha = if (binding.tvCreate.isEnabled) 1f else 0.5f
    }

    private fun renderVideo(state: AIEditorUiState) {
        binding.llVideoEmpty.visibility = if (state.state == AIEditorViewModel.MediaState.EMPTY) View.VISIBLE else View.GONE
        binding.llVideoUploading.visibility = if (state.state == AIEditorViewModel.MediaState.UPLOADING) View.VISIBLE else View.GONE
        binding.ivVideoRetry.visibility = if (state.state == AIEditorViewModel.MediaState.FAILED) View.VISIBLE else View.GONE
        if (state.state == AIEditorViewModel.MediaState.SUCCESS && state.localPath.isNotBlank()) loadEngineForVideo(state.localPath)
        updateCreateButtonState()
    }

    private fun renderImages(slots: List<ImageSlot>) {
        val row = binding.llImages
        row.removeAllViews()
        val size = (72 * resources.displayMetrics.density).toInt()
        slots.forEachIndexed { i, slot ->
            val image = android.widget.ImageView(this)
            Glide.with(this).load(slot.localPath.ifBlank { slot.sourceUrl }).centerCrop().into(image)
            image.alpha = if (slot.state == AIEditorViewModel.MediaState.SUCCESS) 1f else 0.5f
            image.setOnClickListener(ModeClickListener(this, i, 0))
            image.setOnLongClickListener { ModeClickListener(this, i, 2).onClick(it); true }
            row.addView(image, android.widget.LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 })
        }
        binding.ivAddImage.visibility = if (slots.size < MAX_IMAGES) View.VISIBLE else View.GONE
    }

    private fun loadEngineForVideo(path: String) {
        if (path == currentVideoPath && mediaController != null) return
        currentVideoPath = path
        releaseController()
        lifecycleScope.launch {
            val database = MediaDatabase()
            val total = withContext(Dispatchers.IO) { runCatching { database.addClip(path, true); database.getTotalDuration(true) }.getOrDefault(0L) }
            if (isFinishing || path != currentVideoPath) return@launch
            mediaDB = database
            totalDurationMs = total
            updateProgressLabels(0L, total)
            mainHandler.post(RenderInitTask(this@AIEditorActivity, 0))
        }
    }

    fun initRenderController() {
        if (mediaController != null) return
        val db = mediaDB ?: return
        val area = binding.flVideoArea
        if (area.width <= 0 || area.height <= 0) {
            area.post { if (!isFinishing) initRenderController() }
            return
        }
        var videoWidth = area.width
        var videoHeight = area.height
        runCatching {
            val size = db.calculateGlViewSizeDynamic(area.width, area.height, area.width)
            if (size.size >= 3 && size[1] > 0 && size[2] > 0) { videoWidth = size[1]; videoHeight = size[2] }
        }
        val scale = min(area.width / videoWidth.toFloat(), area.height / videoHeight.toFloat())
        val w = (videoWidth * scale).toInt().coerceAtLeast(1)
        val h = (videoHeight * scale).toInt().coerceAtLeast(1)
        binding.liveWindow.layoutParams = FrameLayout.LayoutParams(w, h, Gravity.CENTER)
        binding.liveWindow.visibility = View.VISIBLE
        val controller = EnMediaController(binding.liveWindow, w, h, MediaPlaybackListener(this))
        mediaController = controller
        runCatching { refreshAllData(controller, db) }
        mainHandler.post(AiEditorActionRunnable(this, 0))
    }

    fun onRenderReady() = onPlayingChanged(false)

    fun onRetryPrompt() = Toast.makeText(this, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()

    fun onNewUserCloseTimeout() {
        binding.rvSamples.visibility = View.GONE
    }

    private fun releaseController() {
        mediaController?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        mediaController = null
    }

    fun togglePlay() {
        val controller = mediaController ?: return
        if (controller.isPlaying) {
            controller.pause()
            onPlayingChanged(false)
        } else {
            if (totalDurationMs > 0 && controller.renderTime + 50 >= totalDurationMs) controller.setRenderTime(0)
            controller.play()
            onPlayingChanged(true)
        }
    }

    fun onPlayingChanged(playing: Boolean) {
        binding.ivPlay.setImageResource(if (playing) R.drawable.ic_pause_white_circle else R.drawable.ic_play_white)
    }

    fun updateProgressLabels(currentMs: Long, totalMs: Long) {
        val total = if (totalMs > 0L) totalMs else totalDurationMs
        if (total > 0L) binding.progressSeekBar.progress = ((currentMs * 100L / total).toInt()).coerceIn(0, 100)
        binding.currentTimeText.text = formatTime(currentMs)
        binding.tvTotalTime.text = formatTime(total)
    }

    fun formatTime(millis: Long): String {
        val totalSeconds = (millis / 1000).coerceAtLeast(0L)
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    fun extractVideoDurationMs(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** Preflight (points, account state, task limit), then the job, its record and its progress. */
    fun onCreateClick() {
        if (submitting) return
        if (!vm.isVideoReady()) {
            Toast.makeText(this, R.string.video_to_image_no_video, Toast.LENGTH_SHORT).show()
            return
        }
        val prompt = PromptReferences.normalizeReferences(binding.etPrompt.text?.toString().orEmpty().trim())
        val consumeType = vm.getTemplateKey()
        submitting = true
        lifecycleScope.launch {
            try {
                val required = requiredPointsCost(consumeType)
                val status = loadPointBalanceStatus()
                if (isFinishing) return@launch
                if (status.banCode == 1420 || status.banCode == 1421) {
                    NativeLimitTipsDialog(this@AIEditorActivity, if (status.banCode == 1421) 2 else 1).show()
                    return@launch
                }
                if (required > 0 && status.pointNumber < required) {
                    openPointsPurchase(NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE)
                    return@launch
                }
                val max = maxWorkerCount()
                if (withContext(Dispatchers.IO) { processingAndQueueCount() } >= max) {
                    DialogHelper.showTaskLimitGuide(this@AIEditorActivity, max)
                    return@launch
                }
                submit(prompt, consumeType, required)
            } finally {
                submitting = false
            }
        }
    }

    private suspend fun submit(prompt: String, consumeType: String, points: Int) {
        val video = vm.uiState.value ?: return
        val images = vm.imageSlots.value.orEmpty().filter { it.state == AIEditorViewModel.MediaState.SUCCESS }.map { it.uploadUrl }
        val params = linkedMapOf<String, Any>(
            "aiType" to "aiEditor",
            "content" to PromptReferences.replacePromptReferences(prompt),
            "paramsJson" to org.json.JSONObject().put("prompt", "{prompt}").toString(),
            "videoPath" to video.url,
            "imagePaths" to org.json.JSONArray(images).toString(),
            "consumeType" to consumeType,
            "points" to points,
            "sourcePage" to source,
            "isVip" to queryIsVip(),
        )
        val durationSec = (video.durationMs / 1000L).toString()
        val studioId = withContext(Dispatchers.IO) { insertAiEditorRecord(params, durationSec, vm.getOutputPath()) }
        if (studioId <= 0) {
            Toast.makeText(this, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()
            return
        }
        params["studioDataID"] = studioId
        AiWorkerUtil.startSubStepWorkerOrQueue(this, params)
        showProcessDialog(studioId, prompt)
    }

    private fun showProcessDialog(studioId: Int, prompt: String) {
        val dialog = NativeProcessDialog(this) { finish() }
        processDialog = dialog
        dialog.setOnDismissListener(DialogDismissListener(0, this, dialog))
        dialog.show()
        processPollJob = lifecycleScope.launch {
            while (isActive) {
                val work = withContext(Dispatchers.IO) { loadPollingStudioWork(studioId) }
                when (work?.status) {
                    0 -> {
                        dialog.dismiss()
                        startActivity(NativeAiVideoIntents.createIntent(this@AIEditorActivity, studioId, prompt, work.ratio, "", 0.0, 0.0, "aiEditor"))
                        finish()
                        return@launch
                    }
                    4, 5 -> {
                        dialog.dismiss()
                        Toast.makeText(this@AIEditorActivity, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                    3 -> dialog.setStep(NativeProcessDialog.Step.DOWNLOADING)
                    2 -> dialog.setStep(NativeProcessDialog.Step.LOADING)
                    else -> dialog.setStep(NativeProcessDialog.Step.UPLOADING)
                }
                delay(POLL_INTERVAL_MS)
            }
        }
    }
}
