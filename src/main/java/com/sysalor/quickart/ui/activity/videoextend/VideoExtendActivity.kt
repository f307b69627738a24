/*
 * A screen where the user supplies a short video and an optional prompt, then submits a video
 * extension task and waits for it to finish. A video arrives from the picker, from the trim page
 * or from intent extras. Its duration is checked against the input range loaded with the material,
 * non-mp4/mov files are transcoded, and the view model's VideoUiState is set, which
 * renderVideoState then turns into visibility changes and an EnMediaController preview. The create
 * button works only when that state is ready and the submitting flag is false. A click runs
 * preflight checks in preflightJob, submits through VideoExportHelper and AiWorkerUtil, and starts
 * processPollJob. That job reads the StudioDatabase record and either moves the progress dialog
 * through its steps or opens the result page.
 */
package com.sysalor.quickart.ui.activity.videoextend

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityVideoExtendBinding
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.DispatchingTextWatcher
import com.sysalor.quickart.ui.activity.aieditor.TrimIntents
import com.sysalor.quickart.ui.activity.aieditor.SeekBarChangeListener
import com.sysalor.quickart.ui.activity.aieditor.VideoExportHelper
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoIntents
import com.sysalor.quickart.ui.activity.gallery.NativeSelectPictureActivity
import com.sysalor.quickart.ui.activity.points.PointBalanceStatus
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.dialog.DialogHelper
import com.sysalor.quickart.ui.dialog.LoadingDialog
import com.sysalor.quickart.ui.dialog.NativeGenerateGuideDialog
import com.sysalor.quickart.ui.dialog.NativeProcessDialog
import com.sysalor.quickart.ui.dialog.ProcessDialog
import com.sysalor.quickart.ui.dialog.TaskLimitDialog
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.widget.RoundedBorderDrawable
import com.sysalor.quickart.utils.AppPrefs
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import com.obsavel.libenjoyvideoeditor.refreshAllData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.Locale
import kotlin.math.min

/**
 * 视频续写页：选择合规视频、输入提示词后提交续写任务。
 */
class VideoExtendActivity : BaseActivity() {

    companion object {
        /** A process dialog closed (posted form of the dismiss listener set in showProcessDialog). */
        @JvmStatic
        fun onProcessDialogDismiss(activity: VideoExtendActivity, dialog: ProcessDialog, di: DialogInterface?) {
            // This is the same cleanup as the dismiss listener in showProcessDialog. It stops
            // polling, and it clears the field only if the field still holds this dialog, so a
            // dialog opened later is not dropped.
            activity.processPollJob?.cancel()
            activity.processPollJob = null
            if (activity.processDialog === dialog) {
                activity.processDialog = null
            }
        }

        @JvmStatic
        fun resetPlayback(activity: VideoExtendActivity) {
            // This rewinds to time 0, shows the paused state and resets the labels against
            // totalDurationMs. With no controller, only the UI updates run.
            activity.mediaController?.setRenderTime(0)
            activity.onPlayingChanged(false)
            activity.updateProgressLabels(0L, activity.totalDurationMs)
        }

        @JvmStatic
        fun showPlaybackControls(activity: VideoExtendActivity) {
            activity.binding.controlLayout.visibility = View.VISIBLE
        }

        /**
         * These request codes route results in onActivityResult. The trim page is opened from
         * three places, and all of them share REQ_TRIM.
         */
        private const val REQ_PICK_VIDEO = 11009
        private const val REQ_TRIM = 11010

        /**
         * This is the fallback input range in seconds. It holds until loadExtendMaterial assigns
         * the values derived from the material, and checks made before that use it.
         */
        private const val DEFAULT_MIN_INPUT_SEC = 2
        private const val DEFAULT_MAX_INPUT_SEC = 15

        /**
         * These are labels for analytics and the purchase page. The two prefix and from-type pairs
         * separate the points entry in the top bar from the insufficient-points path in
         * runPreflightChecks.
         */
        private const val ANAL_FUNC = "视频续写"
        private const val EVT_FEATURE_PAGE_VIEW = "feature_page_view"
        private const val PREFIX_POINTS = "视频续写积分"
        private const val PREFIX_POINTS_NOT_ENOUGH = "视频续写额度耗尽"
        private const val FROM_TYPE_POINTS_ENTRY = "videoExtendPointsEntry"
        private const val FROM_TYPE_POINTS_NOT_AVAILABLE = "videoExtendPointNotAvailable"

        /**
         * Polls run every 2.5 s and a new tip needs at least 5 s, so while the status stays 2 the
         * tip changes about every second poll. The third consecutive poll without a record, about
         * 5 s after the first miss, counts as failure.
         */
        private const val PROCESS_POLL_INTERVAL_MS = 2500L
        private const val PROCESS_TIP_INTERVAL_MS = 5000L
        private const val MAX_MISSING_PROCESS_POLLS = 3
        private const val TAG = "VideoExtend"
        private const val DEFAULT_EXTEND_DURATION_SEC = 6
    }

    /**
     * This is assigned in onCreate, and the companion helpers and listeners read it, so none of
     * them may run earlier.
     */
    lateinit var binding: ActivityVideoExtendBinding
    /**
     * The view model holds the media state, the undo and redo stacks, the balance and the material
     * fields that submission reads.
     */
    val vm by lazy {
        ViewModelProvider(this)[VideoExtendViewModel::class.java]
    }

    /**
     * This goes into analytics and into the sourcePage parameter. It is read again from each
     * intent, and a blank extra falls back to the default label.
     */
    private var source: String = "首页"
    /**
     * This is the path the engine is loaded for, and an empty value means no preview should be
     * kept. loadEngineForVideo compares against it to drop loads that are out of date.
     */
    private var currentVideoPath: String = ""
    /**
     * This is the duration of the loaded video, or 0 when there is none. Seek percentages, the
     * replay-from-start check and the time labels use it.
     */
    var totalDurationMs: Long = 0L
    var promptBeforeText: String = ""
    /**
     * This is true only during the setText call inside setPromptTextSuppressed, so anything that
     * reads it during that call sees writes made by restore, undo, redo and clear.
     */
    var suppressPromptRecord: Boolean = false

    /** 续写时长（秒），从素材接口动态加载，默认 6。 */
    var extendDurationSec: Int = DEFAULT_EXTEND_DURATION_SEC

    /**
     * This is the accepted input range in seconds, compared in milliseconds by multiplying by
     * 1000. For example, 15 gives a limit of 15000 ms.
     */
    private var minInputSec: Int = DEFAULT_MIN_INPUT_SEC
    private var maxInputSec: Int = DEFAULT_MAX_INPUT_SEC

    /** 正在提交（上传 + 入库），防重复点击。 */
    private var submitting = false

    /** 提交前置检查时展示的轻量等待弹窗。 */
    private var preflightDialog: LoadingDialog? = null

    /** 提交后的后台进度弹窗。 */
    private var processDialog: NativeProcessDialog? = null

    /** 轻量轮询当前任务状态，驱动弹窗阶段与跳转。 */
    private var processPollJob: Job? = null

    /** 前置检查协程，允许用户在等待弹窗取消时中断整条提交链路。 */
    private var preflightJob: Job? = null

    /** 记录任务尚未写入库时的连续缺失次数，避免因竞态立刻误判失败。 */
    private var missingProcessPollCount = 0

    /** 进行中文案的轮换下标。 */
    private var processTipIndex = 0

    /** 记录上一条后台进行中文案的展示时间。 */
    private var lastProcessTipAtMs = 0L

    /**
     * onDestroy removes every pending callback and message from this handler, so work posted here
     * does not run after destruction.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A new database is built for each video, and it is set only once that video's duration load
     * finishes. initRenderController returns early while it is null.
     */
    private var mediaDB: MediaDatabase? = null
    var mediaController: EnMediaController? = null

    /**
     * One listener instance is created and handed to every controller that initRenderController
     * builds.
     */
    private val mediaListener = VideoExtendMediaListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoExtendBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Insets are applied by hand because applyDefaultSystemBarInsets returns false: top
        // padding on the content column, bottom on the bar and the scroll view.
        applyTopInset(binding.contentColumn)
        applyBottomInsetGrow(binding.bottomBar)
        applyBottomInset(binding.nsvContent)

        // Insets are requested again after the first layout pass so the listeners just attached
        // receive a dispatch.
        binding.root.post { ViewCompat.requestApplyInsets(binding.root) }

        source = intent.getStringExtra("video_extend_source")?.takeIf { it.isNotBlank() } ?: "首页"

        // Listeners and observers are set up before any intent content is applied, so a restored
        // prompt and a carried video go through the normal render path.
        setupTopBar()
        setupVideoArea()
        setupPrompt()
        setupCreate()
        observeViewModel()
        updateExtendByLabel()
        updateVideoSpecLabel()
        // This runs asynchronously, and until it completes the duration checks use the default
        // range.
        loadExtendMaterial()
        // A carried video first needs the disclaimer to be confirmed. Dismissing it closes the
        // page, and the page-view log, the intro and the restore all wait for confirmation.
        if (hasCarriedVideoIntent(intent)) {
            DialogHelper.showHealthyDisclaimer(
                context = this,
                onConfirmed = {
                    if (!isFinishing && !isDestroyed) {
                        logFeaturePageView()
                        showIntroDialogOnce()
                        applyRestoreFromIntent(intent)
                        applyCarriedVideoFromIntent(intent)
                    }
                },
                onDismissed = { if (!isFinishing) finish() },
            )
        } else {
            logFeaturePageView()
            showIntroDialogOnce()
            applyRestoreFromIntent(intent)
            applyCarriedVideoFromIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val newIntent = intent ?: return
        // setIntent keeps getIntent in step with the new extras for any later reads.
        setIntent(newIntent)
        // The previous session's jobs, dialogs, state and prompt are cleared before the new extras
        // are applied. The disclaimer branch then matches onCreate.
        resetForReenter()
        source = newIntent.getStringExtra("video_extend_source")?.takeIf { it.isNotBlank() } ?: "首页"
        if (hasCarriedVideoIntent(newIntent)) {
            DialogHelper.showHealthyDisclaimer(
                context = this,
                onConfirmed = {
                    if (!isFinishing && !isDestroyed) {
                        logFeaturePageView()
                        showIntroDialogOnce()
                        applyRestoreFromIntent(newIntent)
                        applyCarriedVideoFromIntent(newIntent)
                    }
                },
                onDismissed = { if (!isFinishing) finish() },
            )
        } else {
            logFeaturePageView()
            showIntroDialogOnce()
            applyRestoreFromIntent(newIntent)
            applyCarriedVideoFromIntent(newIntent)
        }
    }

    /**
     * Only the carry path decides whether the disclaimer is shown; a restore path alone does not
     * trigger it.
     */
    private fun hasCarriedVideoIntent(intent: Intent): Boolean =
        !intent.getStringExtra("video_extend_carry_video_path").isNullOrBlank()

    /**
     * Clearing submitting here lets the button enable again once a new video is ready. Closing the
     * process dialog also stops any polling still running.
     */
    private fun resetForReenter() {
        submitting = false
        preflightJob?.cancel()
        dismissPreflightLoading()
        dismissProcessDialog()
        vm.uploadJob?.cancel()
        vm.mutableState.value = VideoUiState()
        vm.undoStack.clear()
        vm.redoStack.clear()
        // The stacks have just been emptied, so this refresh makes the undo and redo controls
        // reflect that.
        vm.refreshUndoRedo()
        // The prompt is cleared without recording, so the new session starts with nothing to undo.
        setPromptTextSuppressed("")
        updateCreateButtonState()
    }

    override fun onResume() {
        super.onResume()
        // The balance is read again on every resume, including the return from the purchase page.
        vm.refreshBalance()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused when the page leaves the foreground, and the icon is set to paused
        // either way.
        mediaController?.let {
            if (it.isPlaying) it.pause()
        }
        onPlayingChanged(false)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        tryExit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted callbacks are removed first. After that, the dialogs close and the engine is
        // released. The lifecycleScope jobs end with the lifecycle itself.
        mainHandler.removeCallbacksAndMessages(null)
        dismissPreflightLoading()
        dismissProcessDialog()
        releaseController()
        mediaDB = null
    }

    /**
     * 恢复 intent 中携带的提示词和视频。
     */
    private fun applyRestoreFromIntent(intent: Intent) {
        // The prompt is restored as a recorded change, so undo can return to the previous text. A
        // blank prompt extra is ignored.
        intent.getStringExtra("video_extend_restore_prompt")?.takeIf { it.isNotBlank() }?.let {
            setPromptTextRecorded(it)
        }

        val restorePath = intent.getStringExtra("video_extend_restore_source_path").orEmpty()
        if (restorePath.isNotBlank()) {
            // The extra is removed before the asynchronous check, so handling the same intent
            // again does not restore twice.
            intent.removeExtra("video_extend_restore_source_path")
            lifecycleScope.launch {
                // The file check runs off the main thread, and the activity's state is checked
                // again after returning to it.
                val exists = withContext(Dispatchers.IO) { File(restorePath).exists() }
                if (isFinishing || isDestroyed) return@launch
                if (!exists) {
                    Toast.makeText(this@VideoExtendActivity, R.string.aieditor_load_failed, Toast.LENGTH_LONG).show()
                    return@launch
                }
                // A restore goes through the same duration checks as a carried video, but without
                // storing the original before trimming.
                handleCarriedVideoPath(restorePath)
            }
        }
    }

    /**
     * 处理 intent 携带的视频路径，直接走校验流程（跳过视频选择器）。
     * 输入必须为 [minInputSec, maxInputSec] 秒；超过上限时进入裁剪页，用户可裁剪到不超过上限再提交。
     */
    private fun applyCarriedVideoFromIntent(intent: Intent) {
        val carriedPath = intent.getStringExtra("video_extend_carry_video_path").orEmpty()
        if (carriedPath.isBlank()) return

        // 清除 extra，避免重复处理
        intent.removeExtra("video_extend_carry_video_path")
        // true makes an over-long carried video register as the original first, so the trim result
        // can fall back to it.
        handleCarriedVideoPath(carriedPath, true)
    }

    private fun handleCarriedVideoPath(path: String, prefillOriginalBeforeTrim: Boolean = false) {
        lifecycleScope.launch {
            // With the default 2–15 s range, 20000 ms opens the trim page limited to 2000–15000
            // ms, 1500 ms shows the too-short toast, 0 shows the no-video toast, and 8000 ms goes
            // on to upload preparation.
            val durationMs = withContext(Dispatchers.IO) { extractVideoDurationMs(path) }
            if (isFinishing || isDestroyed) return@launch

            if (durationMs <= 0L) {
                Toast.makeText(this@VideoExtendActivity, R.string.video_to_image_no_video, Toast.LENGTH_SHORT).show()
                return@launch
            }

            if (durationMs > maxInputSec * 1000L) {
                if (prefillOriginalBeforeTrim) {
                    // Storing the untrimmed video as the view model's original lets
                    // onActivityResult use vm.originalVideoPath() when the trim page returns no
                    // original path.
                    vm.setLocalVideo(path, durationMs, originalPath = path)
                }
                // The preview is released and only the cover stays visible while the trim page is
                // open.
                enterVideoTransition()
                startActivityForResult(
                    TrimIntents.createIntent(
                        this@VideoExtendActivity, path,
                        minInputSec * 1000L, maxInputSec * 1000L, true
                    ),
                    REQ_TRIM
                )
                return@launch
            }

            // This range starts at 1 because 0 was rejected above, so it covers everything from 1
            // ms to just under the minimum.
            if (durationMs in 1L until minInputSec * 1000L) {
                Toast.makeText(
                    this@VideoExtendActivity,
                    getString(R.string.video_extend_duration_verify_failed, minInputSec.toString()),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }

            prepareVideoForUpload(path, durationMs, path)
        }
    }

    /** 读取视频时长（毫秒），失败时返回 0。 */
    fun extractVideoDurationMs(path: String): Long {
        // Any failure, such as a bad path, an unreadable file, or missing or non-numeric metadata,
        // gives 0, which callers treat as no usable video.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            // Release errors are swallowed, so the parsed value or the 0 from the catch is still
            // returned.
            runCatching { retriever.release() }
        }
    }

    /** 加载续写素材配置：续写时长、输入时长范围与计费参数。 */
    private fun loadExtendMaterial() {
        lifecycleScope.launch {
            // The material may come back null. In that case the three range values are still
            // derived from a null multiPara, but the ids, the JSON URL and the consume type keep
            // their previous values.
            val material = withContext(Dispatchers.IO) { vm.loadExtendMaterial(this@VideoExtendActivity) }
            if (isFinishing || isDestroyed) return@launch
            extendDurationSec = com.sysalor.quickart.ui.model.extendDurationSec(material?.multiPara)
            minInputSec = com.sysalor.quickart.ui.model.extendMinInputSec(material?.multiPara)
            maxInputSec = com.sysalor.quickart.ui.model.extendMaxInputSec(material?.multiPara)
            updateExtendByLabel()
            updateVideoSpecLabel()
            if (material != null) {
                // A non-positive id leaves materialId blank, which makes submitVideoExtend refuse
                // to submit.
                vm.materialId = if (material.id > 0) material.id.toString() else ""
                vm.jsonUrl = material.getFirstUrl(material.jsonUrlList)
                vm.consumeType = material.materialType ?: ""
                // Credits are recomputed only after consumeType is set, since that is the last
                // field assigned before it.
                vm.recomputeCredits()
            }
        }
    }

    private fun observeViewModel() {
        vm.state.observe(this) { renderVideoState(it) }
        vm.invalidVideo.observe(this) {
            if (it == true) {
                Toast.makeText(this, R.string.video_to_image_no_video, Toast.LENGTH_SHORT).show()
                // Resetting the event to false after the toast keeps the toast from showing again
                // when the value is delivered again.
                vm.invalidVideoEvent.value = false
            }
        }
        vm.undoRedoState.observe(this) { pair ->
            val (canUndo, canRedo) = pair
            // Control e is hidden when neither undo nor redo is possible. d follows canUndo and c
            // follows canRedo, and each is dimmed to 30% while disabled.
            binding.promptPanel.e.visibility = if (!canUndo && !canRedo) View.GONE else View.VISIBLE
            binding.promptPanel.d.isEnabled = canUndo
            binding.promptPanel.d.alpha = if (canUndo) 1.0f else 0.3f
            binding.promptPanel.c.isEnabled = canRedo
            binding.promptPanel.c.alpha = if (canRedo) 1.0f else 0.3f
        }
        vm.balance.observe(this) { binding.tvBalance.text = it.toString() }
        vm.requiredPoints.observe(this) { binding.tvRequiredPoints.text = it.toString() }
    }

    /**
     * 替换提示词，并把旧内容记入撤销栈。
     */
    private fun setPromptTextRecorded(text: String) {
        val et = binding.promptPanel.a
        val oldText = et.text?.toString().orEmpty()
        // Identical text is a no-op, so no duplicate entry is pushed onto the undo stack.
        if (oldText == text) return
        // The old text is pushed before replacing it, so one undo returns to exactly this text.
        vm.recordPrompt(oldText)
        setPromptTextSuppressed(text)
    }

    private fun setPromptTextSuppressed(text: String) {
        val et = binding.promptPanel.a
        suppressPromptRecord = true
        et.setText(text)
        // The cursor goes to the end of the new text, capped at 1500, the same limit the counter
        // uses.
        et.setSelection(text.length.coerceAtMost(1500))
        suppressPromptRecord = false
        // The counter is refreshed from the text now in the field after the write.
        et.text?.let { applyCount(it) }
    }

    /**
     * This opts out of the base class's default system bar insets; onCreate applies insets to
     * chosen views instead.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    /** 提交前置检查：积分余额 → 账号状态 → 任务数上限；通过时返回所需积分。 */
    private suspend fun runPreflightChecks(consumeType: String): Int? {
        // Both lookups finish before the activity's state is checked, and a failed status fetch
        // stops the flow with a network toast.
        val required = fetchRequiredPoints(consumeType)
        val pointStatus = fetchPointStatus()
        if (isFinishing || isDestroyed) return null

        if (!pointStatus.fetchSuccess) {
            Toast.makeText(this@VideoExtendActivity, R.string.vidu_network_error, Toast.LENGTH_SHORT).show()
            return null
        }
        // A required value of 0 skips the balance check. Otherwise, required 30 with 20 points
        // gives -10, which opens the purchase page and stops the flow.
        if (required > 0 && pointStatus.pointNumber - required < 0) {
            val isVip = androidx.work.impl.model.e_2.j().premiumActive
            NativeInAppPurchaseActivity.launchPointsOrVip(
                this@VideoExtendActivity,
                isVip,
                PREFIX_POINTS_NOT_ENOUGH,
                FROM_TYPE_POINTS_NOT_AVAILABLE,
                NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE
            )
            return null
        }

        // Each of the two ban codes shows a TwoChoiceDialog in a different mode and ends the flow.
        // Any other code continues.
        when (pointStatus.banCode) {
            1420 -> { TwoChoiceDialog(this@VideoExtendActivity, 1).show(); return null }
            1421 -> { TwoChoiceDialog(this@VideoExtendActivity, 2).show(); return null }
        }

        // Running plus queued tasks are compared with the worker limit. For example, a limit of 2
        // with 2 active tasks shows the task-limit guide. Each null return leaves it to the caller
        // to reset submitting.
        val maxWorkerCount = fetchMaxWorkerCount()
        val processingAndQueueCount = countProcessingAndQueued(this@VideoExtendActivity)
        if (isFinishing || isDestroyed) return null
        if (processingAndQueueCount >= maxWorkerCount) {
            DialogHelper.showTaskLimitGuide(this@VideoExtendActivity, maxWorkerCount)
            return null
        }
        return required
    }

    private fun setupTopBar() {
        binding.ivBack.setOnClickListener { tryExit() }
        // The points row and its icon open the same purchase entry, and VIP status is read at
        // click time.
        val onPoints = View.OnClickListener {
            val isVip = androidx.work.impl.model.e_2.j().premiumActive
            NativeInAppPurchaseActivity.launchPointsOrVip(
                this@VideoExtendActivity,
                isVip,
                PREFIX_POINTS,
                FROM_TYPE_POINTS_ENTRY,
                NativePurchaseEntryRouting.Category.POINTS_PURCHASE
            )
        }
        binding.llPoints.setOnClickListener(onPoints)
        binding.ivPoints.setOnClickListener(onPoints)
        binding.ivHelp.setOnClickListener { showIntroDialog() }
    }

    private fun showIntroDialog() {
        if (isFinishing || isDestroyed) return
        NativeGenerateGuideDialog(this, NativeGenerateGuideDialog.Type.VIDEO_EXTEND).show()
    }

    private fun showIntroDialogOnce() {
        // The flag is written before the dialog is shown, so the intro appears at most once even
        // if it is closed at once.
        if (AppPrefs.getBoolean("video_extend_intro_shown", false)) return
        AppPrefs.put("video_extend_intro_shown", true)
        showIntroDialog()
    }

    /** 关闭前置检查等待弹窗。 */
    private fun dismissPreflightLoading() {
        // dismiss is wrapped so that a dismissal failure still leaves the field cleared below.
        preflightDialog?.let {
            if (it.isShowing) {
                runCatching { it.dismiss() }
            }
        }
        preflightDialog = null
    }

    /**
     * 续写提交成功后拉起后台进度弹窗，并轮询任务状态刷新。
     */
    private fun showProcessDialog(studioDataId: Int, pooled: Boolean) {
        // Closing any earlier dialog first also cancels its polling. The new dialog's callback
        // moves the task to the background and finishes the page.
        dismissProcessDialog()
        val dialog = NativeProcessDialog(this) {
            moveProcessToBackground(studioDataId)
        }
        processDialog = dialog
        // The field is cleared only if it still holds this dialog, since a later showProcessDialog
        // may already have replaced it.
        dialog.setOnDismissListener {
            processPollJob?.cancel()
            processPollJob = null
            if (processDialog === dialog) {
                processDialog = null
            }
        }
        dialog.show()
        // If the worker call reported a pooled submission the dialog starts at UPLOADING,
        // otherwise at LOADING.
        dialog.setStep(
            if (pooled) NativeProcessDialog.Step.UPLOADING else NativeProcessDialog.Step.LOADING
        )
        startProcessPolling(studioDataId)
    }

    /** 关闭后台进度弹窗。 */
    private fun dismissProcessDialog() {
        // When this is called from inside the poll coroutine it cancels that same job. The loop
        // still reaches its break, because cancellation only takes effect at the next suspension
        // point.
        processPollJob?.cancel()
        processPollJob = null
        processDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        processDialog = null
        // The tip rotation and the miss counter are reset, so the next dialog starts from the
        // first tip with a fresh count.
        lastProcessTipAtMs = 0L
        processTipIndex = 0
        missingProcessPollCount = 0
    }

    /**
     * 将当前任务移入后台。
     */
    private fun moveProcessToBackground(studioDataId: Int) {
        // Only a positive id touches StudioDatabase. The toast and the finish happen in either
        // case.
        if (studioDataId > 0) {
            StudioDatabase.resetModerationRewrite(this, studioDataId)
        }
        Toast.makeText(this, R.string.home_item_success_toast, Toast.LENGTH_SHORT).show()
        finish()
    }

    /** 打开视频选择器，限定输入时长范围。 */
    private fun openVideoSelector() {
        // The picker receives the current range, so after loadExtendMaterial it enforces the
        // material's limits.
        val intent = NativeSelectPictureActivity.createIntent(
            this,
            NativeSelectPictureActivity.PictureSelectType.VIDEO_EXTEND,
            minInputDuration = minInputSec,
            maxInputDuration = maxInputSec,
            isShowCrop = false,
        )
        startActivityForResult(intent, REQ_PICK_VIDEO)
    }

    /** 非 mp4/mov 视频先转码再回填；处理期间在 VM 中以 UPLOADING 状态表达。 */
    private fun prepareVideoForUpload(path: String, durationMs: Long, originalPath: String = path) {
        // For example, "/a/clip.MP4?x=1" is cut at '?', takes "MP4" after the last dot, and
        // lowercases it to "mp4", which is supported. A path with no dot gives "" and is
        // transcoded.
        val ext = path.substringBefore('?').substringAfterLast('.', "").lowercase(Locale.US)
        val supportedExtension = ext == "mp4" || ext == "mov"
        // Only a ready state is kept as the fallback, so a failed load never reverts to an earlier
        // failed or uploading state.
        val previousSnapshot = vm.state.value?.takeIf { vm.isResultReady(it) }

        if (!supportedExtension) {
            vm.uploadJob?.cancel()
            // The state shows UPLOADING with empty fields while transcoding, and any pending
            // upload is cancelled so it cannot overwrite that state.
            vm.mutableState.value = VideoUiState(MediaState.UPLOADING, "", 0L, "")
            lifecycleScope.launch {
                val mp4Path = runCatching { VideoExportHelper.transcodeToMp4(this@VideoExtendActivity, path) }.getOrNull()
                // A transcode that throws, returns blank, or leaves no file restores the earlier
                // ready state, or the empty state if there was none.
                if (!mp4Path.isNullOrBlank() && File(mp4Path).exists()) {
                    vm.setLocalVideo(mp4Path, durationMs, fallback = previousSnapshot)
                } else {
                    vm.uploadJob?.cancel()
                    vm.mutableState.value = previousSnapshot ?: VideoUiState()
                    Toast.makeText(this@VideoExtendActivity, R.string.aieditor_video_transcode_failed, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            vm.setLocalVideo(path, durationMs, originalPath = originalPath, fallback = previousSnapshot)
        }
    }

    /** 提交续写：组装参数 → 入库 → 启动 Worker → 展示进度弹窗。 */
    private fun submitVideoExtend(consumeType: String, points: Int) {
        // Submission needs the uploaded URL from the view-model state and a material id. If either
        // is blank, the attempt ends and the button is enabled again.
        val videoUrl = vm.mutableState.value?.uploadUrl.orEmpty()

        if (videoUrl.isBlank() || vm.materialId.isBlank()) {
            submitting = false
            updateCreateButtonState()
            Toast.makeText(this, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()
            return
        }

        val prompt = binding.promptPanel.a.text?.toString().orEmpty()

        // 准备数据
        val videoDurationSec = ((vm.mutableState.value?.durationMs ?: 0L) / 1000L).toInt().coerceAtLeast(0)
        val videoLocalPath = vm.mutableState.value?.localPath.orEmpty()

        // 准备 params
        val params = mutableMapOf<String, Any>(
            "aiType" to "aiVideoExtend",
            "videoPath" to videoUrl,
            "points" to points,
            "consumeType" to consumeType,
            "materialType" to consumeType,
            "materialId" to vm.materialId,
            "materialIdInt" to (vm.materialId.toIntOrNull() ?: 0),
            "jsonUrl" to vm.jsonUrl,
            "videoDurationSec" to videoDurationSec,
            "sourcePage" to source,
            "isVip" to androidx.work.impl.model.e_2.j().premiumActive
        )

        // The prompt is optional, so content and the request's prompt are sent only when it is not blank.
        if (prompt.isNotBlank()) {
            params["content"] = prompt
            params["paramsJson"] = org.json.JSONObject().put("prompt", "{prompt}").toString()
        }

        // 提交到 Worker
        submitting = true
        updateCreateButtonState()

        lifecycleScope.launch {
            val studioId = withContext(Dispatchers.IO) {
                // The record is written off the main thread, and a non-positive id counts as
                // failure.
                VideoExportHelper.submit(this@VideoExtendActivity, params, videoDurationSec, videoLocalPath, videoUrl)
            }

            if (studioId <= 0) {
                submitting = false
                updateCreateButtonState()
                Toast.makeText(this@VideoExtendActivity, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()
                return@launch
            }

            // The record id is added to the parameters before the worker starts, so the worker
            // receives it.
            params["studioDataID"] = studioId
            // The returned flag decides only the first step the progress dialog shows.
            val pooledSubmit = AiWorkerUtil.startSubStepWorkerOrQueue(this@VideoExtendActivity, params)
            showProcessDialog(studioId, pooledSubmit)
        }
    }

    /**
     * 启动后台轮询，按任务状态驱动弹窗阶段切换。
     */
    private fun startProcessPolling(studioDataId: Int) {
        // Any earlier loop is cancelled, so only one poll runs at a time.
        processPollJob?.cancel()
        processPollJob = lifecycleScope.launch {
            // The loop ends on cancellation, when the record reaches status 0, 4 or 5, or when it
            // has been missing three times in a row.
            while (isActive) {
                val work = withContext(Dispatchers.IO) { StudioDatabase.queryById(this@VideoExtendActivity, studioDataId) }

                // A missing record at first falls through to the null branch below and shows
                // UPLOADING. The third consecutive miss ends in failure, and any found record
                // resets the count.
                if (work == null) {
                    missingProcessPollCount++
                    if (missingProcessPollCount >= MAX_MISSING_PROCESS_POLLS) {
                        handleProcessFailure()
                        break
                    }
                } else {
                    missingProcessPollCount = 0
                }

                when (work?.status) {
                    // Status 0 closes the dialog, enables the button again, and opens the result
                    // page with the record's content, ratio and aiType.
                    0 -> {
                        dismissProcessDialog()
                        submitting = false
                        updateCreateButtonState()
                        startActivity(
                            NativeAiVideoIntents.createIntentWithOptionalUrl(
                                context = this@VideoExtendActivity,
                                studioId = studioDataId,
                                prompt = work.content.orEmpty(),
                                videoRatio = work.ratio,
                                imagePath = "",
                                aiType = work.aiType.orEmpty(),
                                flags = 0x10,
                            ),
                        )
                        break
                    }
                    // Statuses 4 and 5 end in the shared failure path.
                    4, 5 -> {
                        handleProcessFailure()
                        break
                    }
                    // Status 2 shows rotating tips, and statuses 3 and 6 set fixed steps. A status
                    // not listed changes nothing, and polling continues.
                    2 -> processDialog?.setContent(nextProcessGeneratingTip())
                    3 -> processDialog?.setStep(NativeProcessDialog.Step.DOWNLOADING)
                    6 -> processDialog?.setStep(NativeProcessDialog.Step.LOADING)
                    1, null -> processDialog?.setStep(NativeProcessDialog.Step.UPLOADING)
                }

                delay(PROCESS_POLL_INTERVAL_MS)
            }
        }
    }

    /**
     * 任务明确失败或多次读取不到本地记录时，统一走失败收口。
     */
    private fun handleProcessFailure() {
        // The failure path is shared by explicit failure statuses and repeated missing records. It
        // closes the dialog, enables the button and shows a toast.
        dismissProcessDialog()
        submitting = false
        updateCreateButtonState()
        Toast.makeText(this, R.string.home_item_failure_toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * 进行中文案按顺序轮换，至少间隔 5 秒。
     */
    private fun nextProcessGeneratingTip(): String {
        // elapsedRealtime is unaffected by wall-clock changes. On the first call the time is 0, so
        // tip 0 shows. A call 2.5 s later keeps the current text, and one at 5 s or later moves to
        // tip 1.
        val currentTime = SystemClock.elapsedRealtime()
        if (lastProcessTipAtMs != 0L && currentTime - lastProcessTipAtMs < PROCESS_TIP_INTERVAL_MS) {
            val currentText = processDialog?.getContent().orEmpty()
            // A blank dialog text falls back to the first tip's string.
            return currentText.ifBlank { getString(R.string.ai_video_generating) }
        }

        val tips = intArrayOf(
            R.string.ai_video_generating,
            R.string.ai_video_tip_desc,
            R.string.ai_video_tip_anim,
            R.string.ai_video_tip_duration,
            R.string.ai_video_tip_style,
            R.string.vigo_tupian_tishi_6
        )
        // The index wraps, so the seventh tip shown is the first tip again (6 % 6 = 0).
        val tipRes = tips[processTipIndex % tips.size]
        processTipIndex++
        lastProcessTipAtMs = currentTime
        return getString(tipRes)
    }

    /**
     * 初始化提示词输入区：滚动、计数与撤销/重做/清空。
     */
    private fun setupPrompt() {
        binding.tvPromptOptional.text = "(${getString(R.string.ai_video_leave_blank_tip)})"
        val et = binding.promptPanel.a

        // 设置行距
        et.setLineSpacing(0f, 1.5f)

        // 文字滚动交互
        et.setOnTouchListener { v, event ->
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                v.parent?.requestDisallowInterceptTouchEvent(true)
                if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }

        et.addTextChangedListener(DispatchingTextWatcher(this, 7))

        binding.promptPanel.d.setOnClickListener { onPromptUndo(et) }
        binding.promptPanel.c.setOnClickListener { onPromptRedo(et) }
        binding.promptPanel.b.setOnClickListener { onPromptClear(et) }

        // The counter is initialized from the current text, or from an empty Editable when the
        // text is null.
        applyCount(et.text ?: Editable.Factory.getInstance().newEditable(""))
    }

    /** 更新续写时长标签，并把数字本身高亮。 */
    private fun updateExtendByLabel() {
        val value = extendDurationSec.toString()
        val fullText = getString(R.string.video_extend_extend_by_format, value)
        val spannable = SpannableString(fullText)
        // The span covers the first occurrence of the number. If the formatted string does not
        // contain it, the label stays uncolored.
        val valueStart = fullText.indexOf(value)
        if (valueStart >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorBrand)),
                valueStart,
                valueStart + value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvExtendBy.text = spannable
    }

    /** 更新页面常驻视频要求文案，与接口配置的输入时长范围保持一致。 */
    private fun updateVideoSpecLabel() {
        binding.tvVideoSpec.text = getString(
            R.string.video_extend_spec_range_format,
            minInputSec.toString(),
            maxInputSec.toString()
        )
    }

    /** 撤销最近一次提示词变更。 */
    private fun onPromptUndo(et: AppCompatEditText) {
        val current = et.text?.toString().orEmpty()
        // For example, with undo holding "" and "cat" and current text "cat dog", "cat dog" goes
        // to redo and the text becomes "cat". An empty undo stack returns without any change.
        val undone = if (vm.undoStack.isNotEmpty()) {
            vm.redoStack.addLast(current)
            val previous = vm.undoStack.removeLast()
            vm.refreshUndoRedo()
            previous
        } else {
            null
        } ?: return
        // The write is suppressed, so undoing does not push a new undo entry.
        setPromptTextSuppressed(undone)
    }

    /** 恢复最近一次被撤销的提示词。 */
    private fun onPromptRedo(et: AppCompatEditText) {
        val current = et.text?.toString().orEmpty()
        // This mirrors undo: the current text goes to undo, and the last redo entry becomes the
        // text.
        val redone = if (vm.redoStack.isNotEmpty()) {
            vm.undoStack.addLast(current)
            val nextValue = vm.redoStack.removeLast()
            vm.refreshUndoRedo()
            nextValue
        } else {
            null
        } ?: return
        setPromptTextSuppressed(redone)
    }

    /** 清空提示词，并让清空动作也能通过撤销恢复。 */
    private fun onPromptClear(et: AppCompatEditText) {
        // An empty field is a no-op, so clearing twice does not push empty entries.
        if (et.text.isNullOrEmpty()) return
        val oldText = et.text?.toString().orEmpty()
        vm.recordPrompt(oldText)
        setPromptTextSuppressed("")
    }

    /** 更新「X/1500」计数标签；达到上限时切红色。 */
    fun applyCount(editable: Editable) {
        // Every character counts, whitespace included. At 1500 or more the counter switches color.
        val n = editable.length
        binding.promptPanel.f.text = String.format(Locale.US, "%d/%d", n, 1500)
        binding.promptPanel.f.setTextColor(
            if (n >= 1500) Color.parseColor("#FF5A5F") else Color.parseColor("#4DFFFFFF")
        )
    }

    // ---------- 视频引擎 ----------

    /** 按容器尺寸等比缩放视频画布并创建播放控制器。 */
    private fun initRenderController() {
        // Four preconditions apply: no existing controller, a loaded database, a current path, and
        // a laid-out video area.
        if (mediaController != null) return
        val db = mediaDB ?: return
        if (currentVideoPath.isBlank()) return
        val videoArea = binding.flVideoArea
        val areaWidth = videoArea.width
        val areaHeight = videoArea.height
        if (areaWidth <= 0 || areaHeight <= 0) {
            // 容器尚未完成布局，等布局后再初始化
            videoArea.post {
                if (!isFinishing && !isDestroyed) initRenderController()
            }
            return
        }
        var videoWidth = areaWidth
        var videoHeight = areaHeight
        runCatching {
            // The engine's size is used only if it has at least three entries with positive values
            // at indices 1 and 2. Otherwise, or if it throws, the area size is used.
            val size = db.calculateGlViewSizeDynamic(areaWidth, areaHeight, areaWidth)
            if (size.size >= 3 && size[1] > 0 && size[2] > 0) {
                videoWidth = size[1]
                videoHeight = size[2]
            }
        }
        // For example, an area of 1080x600 and a video of 720x1280 give scale min(1.5, 0.46875) =
        // 0.46875, so the view is 337x600 and centered.
        val scale = min(areaWidth / videoWidth.toFloat(), areaHeight / videoHeight.toFloat())
        val viewWidth = (videoWidth * scale).toInt().coerceAtLeast(1)
        val viewHeight = (videoHeight * scale).toInt().coerceAtLeast(1)
        binding.liveWindow.layoutParams = FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER)
        binding.liveWindow.visibility = View.VISIBLE
        val controller = EnMediaController(binding.liveWindow, viewWidth, viewHeight, mediaListener)
        mediaController = controller
        // Errors while loading the data into the new controller are ignored, and the preview
        // starts paused.
        runCatching { refreshAllData(controller, db) }
        onPlayingChanged(false)
    }

    /** 停止并释放当前播放控制器。 */
    private fun releaseController() {
        // stop and release are wrapped separately, so a failing stop still lets release run.
        mediaController?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        mediaController = null
    }

    // ---------- 视频区交互 ----------

    private fun setupVideoArea() {
        // Select, reselect, trim, retry, play and seek each get their own handler.
        binding.tvSelectVideo.setOnClickListener { openVideoSelector() }
        binding.ivReselect.setOnClickListener { onVideoAreaSelect() }
        binding.ivTrim.setOnClickListener { onVideoAreaTrim() }
        binding.ivRetry.setOnClickListener { onVideoAreaClick() }
        binding.ivPlay.setOnClickListener { togglePlay() }
        binding.seekBar.setOnSeekBarChangeListener(SeekBarChangeListener(this, 2))
    }

    /** 重试：有远程地址时重新拉取，否则重新回填本地视频。 */
    private fun onVideoAreaClick() {
        // A remote source URL takes priority for a retry. Otherwise the local path is fed back in,
        // and with neither the click does nothing.
        val current = vm.mutableState.value ?: return
        val sourceUrl = current.sourceUrl
        if (sourceUrl.isNotBlank()) {
            lifecycleScope.launch { vm.prefillRemoteVideo(sourceUrl) }
        } else if (current.localPath.isNotBlank()) {
            vm.setLocalVideo(current.localPath, current.durationMs)
        }
    }

    /** 重新选择：收起当前预览后打开选视频器。 */
    private fun onVideoAreaSelect() {
        enterVideoTransition()
        openVideoSelector()
    }

    /**
     * 裁剪：把当前视频送入裁剪页，在 [minInputSec..maxInputSec] 范围内选段。
     */
    private fun onVideoAreaTrim() {
        // The click returns early when vm.originalVideoPath() is blank, and the trim page is
        // opened on that path with the current range.
        val src = vm.originalVideoPath().ifBlank { return }
        enterVideoTransition()
        startActivityForResult(
            TrimIntents.createIntent(this, src, minInputSec * 1000L, maxInputSec * 1000L, true),
            REQ_TRIM
        )
    }

    /** 进入视频转场（选择器 / 裁剪页）：收起引擎与前景，只保留封面作底。 */
    private fun enterVideoTransition() {
        releaseController()
        // Clearing the path makes the next successful render reload the engine, even for the same
        // file.
        currentVideoPath = ""
        binding.coverView.visibility = View.VISIBLE
        binding.liveWindow.visibility = View.GONE
        binding.ivPlay.visibility = View.GONE
        binding.llPlayingLayer.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQ_PICK_VIDEO -> {
                    val path = data.getStringExtra("result_path").orEmpty()
                    val duration = data.getLongExtra("result_duration_ms", 0L)
                    // If the picker returns no original path, the result path itself is used.
                    val originalPath = data.getStringExtra("result_original_path").orEmpty().ifBlank { path }
                    if (path.isNotBlank()) {
                        prepareVideoForUpload(path, duration, originalPath)
                        return
                    }
                }

                REQ_TRIM -> {
                    val croppedPath = data.getStringExtra("trimmed_video_path").orEmpty()
                    val croppedDuration = data.getLongExtra("duration_ms", 0L)
                    val originalPath = data.getStringExtra("original_video_path").orEmpty()
                    if (croppedPath.isNotBlank()) {
                        // A previous ready state is passed as the fallback, so a failed load of
                        // the cut can return to it.
                        val previous = vm.state.value?.takeIf { vm.isResultReady(it) }
                        vm.setLocalVideo(
                            croppedPath,
                            croppedDuration,
                            originalPath = originalPath.ifBlank { vm.originalVideoPath() },
                            fallback = previous
                        )
                        return
                    }
                }
            }
        }

        // A cancelled or empty result renders the current state again, which brings back the
        // preview that enterVideoTransition hid.
        if (requestCode == REQ_PICK_VIDEO || requestCode == REQ_TRIM) {
            renderVideoState(vm.state.value ?: VideoUiState())
        }
    }

    /** 切换播放/暂停；播到尾自动回 0 重播。 */
    private fun togglePlay() {
        val controller = mediaController ?: return
        if (controller.isPlaying) {
            controller.pause()
            onPlayingChanged(false)
        } else {
            // With a total of 8000 ms and a render time of 7960 ms, 8010 ≥ 8000, so playback
            // rewinds to 0 before playing.
            if (totalDurationMs > 0 && controller.renderTime + 50 >= totalDurationMs) {
                controller.setRenderTime(0)
                binding.seekBar.progress = 0
            }
            controller.play()
            onPlayingChanged(true)
        }
    }

    /** 同步播放态图标与播放/暂停层显隐。 */
    fun onPlayingChanged(playing: Boolean) {
        binding.ivPlay.setImageResource(
            if (playing) R.drawable.ic_pause_white_circle else R.drawable.ic_play_white
        )
        binding.llPlayingLayer.visibility = if (playing) View.VISIBLE else View.GONE
        // A null state is not EMPTY, so it counts as having a video.
        val hasVideo = vm.state.value?.state != MediaState.EMPTY
        binding.llPausedLayer.visibility = if (!playing && hasVideo) View.VISIBLE else View.GONE
    }

    /**
     * 根据 [VideoUiState] 的媒体状态切换空态 / 上传中 / 失败 / 成功的显示，
     * 成功后加载播放引擎。
     */
    private fun renderVideoState(uiState: VideoUiState) {
        // A SUCCESS state whose engine is already built for this path shows the live view. A
        // SUCCESS state whose engine is still loading shows the cover plus the uploading overlay.
        // Every other state hides the preview.
        binding.llEmpty.visibility = if (uiState.state == MediaState.EMPTY) View.VISIBLE else View.GONE
        binding.llUploading.visibility = if (uiState.state == MediaState.UPLOADING) View.VISIBLE else View.GONE
        binding.llFailed.visibility = if (uiState.state == MediaState.FAILED) View.VISIBLE else View.GONE

        val isSuccess = uiState.state == MediaState.SUCCESS
        val localSrc = uiState.localPath
        if (isSuccess && localSrc == currentVideoPath && mediaController != null) {
            binding.coverView.visibility = View.GONE
            binding.liveWindow.visibility = View.VISIBLE
            binding.ivPlay.visibility = View.VISIBLE
        } else if (isSuccess) {
            binding.coverView.visibility = View.VISIBLE
            binding.liveWindow.visibility = View.GONE
            binding.llUploading.visibility = View.VISIBLE
            binding.ivPlay.visibility = View.GONE
        } else {
            binding.coverView.visibility = View.GONE
            binding.liveWindow.visibility = View.GONE
            binding.ivPlay.visibility = View.GONE
        }

        if (isSuccess) {
            binding.flVideoArea.setBackgroundResource(R.drawable.shape_aieditor_video_frame_bg)
            val borderStroke = resources.getDimension(R.dimen.view_size_2)
            val cornerRadius = resources.getDimension(R.dimen.view_size_12)
            binding.flVideoArea.foreground = RoundedBorderDrawable(borderStroke, cornerRadius)
        } else {
            binding.flVideoArea.setBackgroundResource(R.drawable.shape_aieditor_video_placeholder_bg)
            binding.flVideoArea.foreground = null
        }

        // This overrides the paused layer set by onPlayingChanged, using only the EMPTY test.
        binding.llPausedLayer.visibility = if (uiState.state == MediaState.EMPTY) View.GONE else View.VISIBLE

        if (!isSuccess) {
            binding.llPlayingLayer.visibility = View.GONE
        }

        // The empty state also drops the engine and its duration, so the next video loads from
        // scratch.
        if (uiState.state == MediaState.EMPTY) {
            releaseController()
            currentVideoPath = ""
            totalDurationMs = 0L
        }

        // loadEngineForVideo returns at once when this path already has a controller, so repeated
        // renders do not rebuild it.
        if (isSuccess && localSrc.isNotBlank()) {
            loadEngineForVideo(localSrc)
        }

        updateCreateButtonState()
    }

    /** 加载视频时长并初始化播放引擎。 */
    private fun loadEngineForVideo(path: String) {
        if (path.isBlank()) return
        if (path == currentVideoPath && mediaController != null) return
        // The path is set before the asynchronous load. If the user picks B while A is loading,
        // A's result is dropped by the comparison below.
        currentVideoPath = path

        releaseController()

        lifecycleScope.launch {
            // A new database is created for each load and assigned to mediaDB only after the
            // duration is known.
            val database = MediaDatabase()
            val total = loadTotalDuration(database, path)
            if (isFinishing || isDestroyed) return@launch
            if (path != currentVideoPath) return@launch

            mediaDB = database
            totalDurationMs = total
            updateProgressLabels(0L, total)
            initRenderController()
        }
    }

    /** 创作按钮仅在视频就绪且未提交时可用。 */
    private fun updateCreateButtonState() {
        val current = vm.mutableState.value
        // Alpha stays at 1, so only the enabled flag and the text color show whether the button
        // can be used.
        val canSubmit = current != null && vm.isResultReady(current) && !submitting
        binding.tvCreate.isEnabled = canSubmit
        binding.tvCreate.alpha = 1f
        val textColor = Color.parseColor(if (canSubmit) "#FFFFFFFF" else "#4DFFFFFF")
        binding.tvCreate.setTextColor(textColor)
    }

    // ---------- 提交流程 ----------

    private fun setupCreate() {
        binding.tvCreate.setOnClickListener { onCreateClick() }
        updateCreateButtonState()
    }

    /** 创作按钮点击：2 秒内防抖，先做前置检查再提交。 */
    private fun onCreateClick() {
        // The shared click time is updated even when a click is rejected. Taps at 0, 1.5 s and 3.0
        // s: the second is rejected and resets the time, and 3.0 - 1.5 = 1.5 < 2 rejects the third
        // too.
        val isTooFast = System.currentTimeMillis() - AppPrefs.lastClickTime < 2000
        AppPrefs.lastClickTime = System.currentTimeMillis()
        if (isTooFast) return
        if (!binding.tvCreate.isEnabled) return
        val consumeType = vm.consumeType
        // Setting submitting before the checks disables the button at once.
        submitting = true
        updateCreateButtonState()
        dismissPreflightLoading()
        // The loading dialog can be cancelled, and cancelling it cancels the preflight job.
        preflightDialog = LoadingDialog(this, true).apply {
            setOnCancelListener { preflightJob?.cancel() }
            show()
        }
        // 先做前置检查，通过后再提交。
        preflightJob = lifecycleScope.launch {
            // Cancellation arrives as a CancellationException at a suspension point inside the
            // checks. The catch closes the dialog and resets the button before rethrowing.
            val pooled = try {
                runPreflightChecks(consumeType)
            } catch (t: Throwable) {
                dismissPreflightLoading()
                submitting = false
                updateCreateButtonState()
                throw t
            }
            dismissPreflightLoading()
            // The value named pooled holds the required points. null means a check stopped the
            // flow and has already shown its own UI.
            if (pooled == null) {
                submitting = false
                updateCreateButtonState()
                return@launch
            }
            submitVideoExtend(consumeType, pooled)
        }
    }

    /**
     * 更新进度条与时长文本。
     * 只在 duration > 0 时写进度。
     */
    fun updateProgressLabels(currentMs: Long, totalMs: Long) {
        // A non-positive totalMs falls back to the stored duration. For example, 3000 of 8000 sets
        // progress 37. When both are 0, progress is left untouched and the total label shows
        // 00:00.
        val total = if (totalMs > 0L) totalMs else totalDurationMs
        if (total > 0L) {
            binding.seekBar.progress = ((currentMs * 100L / total).toInt()).coerceIn(0, 100)
        }
        binding.tvCurrentTime.text = formatTime(currentMs)
        binding.tvTotalTime.text = formatTime(total)
    }

    /** 毫秒格式化成 "mm:ss"。 */
    fun formatTime(millis: Long): String {
        // Negative input shows 00:00, and minutes do not roll into hours: 75500 ms gives "01:15"
        // and 3600000 ms gives "60:00".
        val totalSeconds = (millis / 1000).coerceAtLeast(0L)
        val m = totalSeconds / 60
        val s = totalSeconds % 60
        return String.format(Locale.US, "%02d:%02d", m, s)
    }

    /** 上报功能页曝光。 */
    private fun logFeaturePageView() {
        // Each call records one page view with the fixed function label and the current source.
        EnjoyAnalytics.logEvent(
            EVT_FEATURE_PAGE_VIEW,
            JSONObject().put("func", ANAL_FUNC).put("source_page", source)
        )
    }

    // ---------- 返回与退出 ----------

    /**
     * 有可用视频、正在上传或提示词非空时弹窗确认退出；否则直接退出。
     */
    private fun tryExit() {
        // Without content the page finishes at once. With content, a two-button dialog asks first,
        // and only the confirm button finishes.
        if (isFinishing || isDestroyed) return
        if (!hasAnyContent()) {
            finish()
            return
        }
        TaskLimitDialog(
            context = this,
            title = getString(R.string.exit_confirm_title),
            message = getString(R.string.exit_confirm_desc),
            cancelText = getString(R.string.exit_confirm_keep),
            confirmText = getString(R.string.exit_confirm_leave),
            onConfirmClick = { finish() },
        ).show()
    }

    /** 是否需要拦一道退出确认。只要有可用视频、正在上传或提示词非空就视为有内容。 */
    private fun hasAnyContent(): Boolean {
        // Any one of three conditions counts as content: a ready video, an upload in progress, or
        // a prompt with non-whitespace text.
        if (vm.mutableState.value?.let { vm.isResultReady(it) } == true) return true
        if (vm.state.value?.state == MediaState.UPLOADING) return true
        return binding.promptPanel.a.text?.isNotBlank() == true
    }
}
