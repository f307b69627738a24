/*
 * Lets the user pick a time range of one video and exports that range to a new file in the cache
 * directory. onCreate reads the path and duration bounds from the intent and builds the binding.
 * loadClipAndInit then loads the clip into mediaDB off the main thread, seeds the selection and
 * timeline, and sets dataReady. initRenderController needs loaded data, window focus and a
 * laid-out container, and runs once to size the live window and create the EnMediaController.
 * onConfirm checks and adjusts the timeline's selection, and exportTrimmedVideo starts
 * EnVideoToolsExport, with isExporting blocking a second export.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.dialog.ProgressDialogManager
import com.obsavel.libenjoyvideoeditor.EnMediaController
import com.obsavel.libenjoyvideoeditor.EnVideoToolsExport
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.mediamanager.calculateGlViewSizeDynamic
import com.obsavel.libenjoyvideoeditor.refreshAllData
import com.obsavel.libenjoyvideoeditor.tool.ToolsExportType

import databinding.AIEditorTrimBinding

import java.io.File
import java.util.Locale

import com.obsavel.libenjoyvideoeditor.refreshAllData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIEditorTrimActivity : BaseActivity() {
    companion object {
        const val EXTRA_VIDEO_PATH = "video_path"
        const val EXTRA_MIN_DURATION_MS = "min_duration_ms"
        const val EXTRA_MAX_DURATION_MS = "max_duration_ms"
        const val EXTRA_DEFAULT_SELECT_TAIL = "default_select_tail"

        const val RESULT_TRIMMED_VIDEO_PATH = "trimmed_video_path"
        const val RESULT_ORIGINAL_VIDEO_PATH = "original_video_path"
        const val RESULT_TRIM_START_MS = "trim_start_ms"
        const val RESULT_TRIM_END_MS = "trim_end_ms"
        const val RESULT_DURATION_MS = "duration_ms"

        private const val MIN_DURATION_MS = 3_000L
        private const val MAX_DURATION_MS = 10_000L
        private const val TOLERANCE_MS = 100L
        private const val PROGRESS_MARGIN_MS = 60L

        /**
         * Each forward function takes the activity as an explicit argument and delegates to one
         * member, so code outside the class can reach private members such as initRenderController
         * and onConfirm; the View arguments are ignored.
         */
        @JvmStatic fun forwardRequestInsets(activity: AIEditorTrimActivity) = ViewCompat.requestApplyInsets(activity.binding.root)

        @JvmStatic fun forwardInitRenderController(activity: AIEditorTrimActivity) = activity.initRenderController()

        @JvmStatic fun forwardExportFailed(activity: AIEditorTrimActivity) = activity.onExportFailed()

        @JvmStatic fun forwardBackClick(activity: AIEditorTrimActivity, v: View) = activity.finish()

        @JvmStatic fun forwardActionClick(activity: AIEditorTrimActivity, v: View) = activity.onConfirm()

        @JvmStatic fun forwardTogglePlay(activity: AIEditorTrimActivity, v: View) = activity.togglePlay()
    }

    /**
     * Returns false; onCreate applies insets to topBar and bottomBar itself.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    /**
     * Read lazily on first use in onCreate; a missing extra becomes an empty string, which
     * onCreate treats as blank and finishes on.
     */
    internal val videoPath: String by lazy { intent.getStringExtra(EXTRA_VIDEO_PATH).orEmpty() }
    private var minMs: Long = MIN_DURATION_MS
    private var maxMs: Long = MAX_DURATION_MS
    private var selectTail = false

    val mediaDB = MediaDatabase()
    var mediaController: EnMediaController? = null
    val mainHandler = Handler(Looper.getMainLooper())

    private val mediaListener = TrimMediaListener(this)

    lateinit var binding: AIEditorTrimBinding

    private var durationMs: Long = 0
    /**
     * Mirrors the timeline selection through onSelectionChanged and bounds playback in togglePlay.
     */
    var selStartMs: Long = 0
    var selEndMs: Long = 0
    private var uiPlaying = false

    /**
     * Together with controllerInited, gates initRenderController, which needs the clip loaded and
     * runs at most once.
     */
    private var dataReady = false
    private var controllerInited = false

    private var enVideoToolsExport: EnVideoToolsExport? = null
    var isExporting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (videoPath.isBlank()) {
            finish(); return
        }

        // The minimum is forced to at least 1 ms and the maximum to at least the minimum, so minMs
        // <= maxMs holds; extras of min 4000 and max 2000 give maxMs 4000.
        minMs = intent.getLongExtra(EXTRA_MIN_DURATION_MS, MIN_DURATION_MS).coerceAtLeast(1L)
        maxMs = intent.getLongExtra(EXTRA_MAX_DURATION_MS, MAX_DURATION_MS).coerceAtLeast(minMs)
        selectTail = intent.getBooleanExtra(EXTRA_DEFAULT_SELECT_TAIL, false)

        val view = layoutInflater.inflate(R.layout.activity_ai_editor_trim, null, false)
        fun <T : View> requireView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        binding = AIEditorTrimBinding(
            root = view as LinearLayout,
            bottomBar = requireView(R.id.bottom_bar),
            closeButton = requireView(R.id.close_button),
            playButton = requireView(R.id.play_button),
            liveWindow = requireView(R.id.live_window),
            playerContainer = requireView(R.id.player_container),
            timeline = requireView(R.id.timeline),
            topBar = requireView(R.id.top_bar),
            confirmButton = requireView(R.id.confirm_button),
            durationLabel = requireView(R.id.duration_label),
            endLabel = requireView(R.id.end_label),
            tailView = requireView(R.id.tail_view),
            startLabel = requireView(R.id.start_label),
        )
        setContentView(view)
        applyTopInset(binding.topBar)
        applyBottomInsetGrow(binding.bottomBar)
        // Posted so the inset request runs after setContentView has attached the root.
        binding.root.post { ViewCompat.requestApplyInsets(binding.root) }

        binding.closeButton.setOnClickListener { finish() }
        binding.confirmButton.setOnClickListener { onConfirm() }
        binding.tailView.visibility = if (selectTail) View.VISIBLE else View.GONE

        setupTimeline()

        binding.playButton.setOnClickListener { togglePlay() }
        binding.playerContainer.setOnClickListener { togglePlay() }

        loadClipAndInit()
    }

    private fun loadClipAndInit() {
        lifecycleScope.launch {
            // addClip and totalDuration run on the IO dispatcher; any exception yields 0, which
            // the check below treats as an unreadable clip.
            val dur = withContext(Dispatchers.IO) {
                runCatching {
                    mediaDB.addClip(videoPath, true)
                    mediaDB.totalDuration.toLong()
                }.getOrDefault(0L)
            }
            // The activity may have closed while the clip loaded, so no UI work is done then.
            if (isFinishing || isDestroyed) return@launch

            if (dur <= 0L) {
                Toast.makeText(this@AIEditorTrimActivity, R.string.anal_error, Toast.LENGTH_SHORT).show()
                finish(); return@launch
            }
            durationMs = dur


            // In tail mode the last maxMs are selected, or the whole clip if it is shorter:
            // duration 25000 and max 10000 give 15000..25000. Otherwise the range starts at 0 and
            // lasts the smallest of 5 s, maxMs and the duration, so a 3000 ms clip gives 0..3000.
            if (selectTail) {
                selStartMs = (durationMs - maxMs).coerceAtLeast(0L)
                selEndMs = durationMs
            } else {
                selStartMs = 0
                selEndMs = minOf(5_000L, maxMs, durationMs)
            }

            dataReady = true
            binding.timeline.minTrimMs = minMs
            binding.timeline.maxTrimMs = maxMs
            binding.timeline.setData(videoPath, durationMs, selectTail)
            binding.timeline.setPlayheadMs(selStartMs)
            renderLabels()

            // If focus is already held, init happens now; otherwise onWindowFocusChanged triggers
            // it once focus arrives.
            if (hasWindowFocus()) initRenderController()
        }
    }

    private fun onConfirm() {
        if (durationMs <= 0) return

        // Uses the timeline's own selection values rather than selStartMs and selEndMs.
        var trimStart = binding.timeline.selectionStart
        var trimEnd = binding.timeline.selectionEnd

        val currentLength = trimEnd - trimStart
        if (currentLength < minMs) {
            showDurationInvalidToast(); return
        }

        // An overshoot of up to TOLERANCE_MS is cut from the end: with maxMs 10000, a length of
        // 10080 loses 80 ms, while 10150 is rejected.
        if (currentLength > maxMs) {
            if (currentLength > maxMs + TOLERANCE_MS) {
                showDurationInvalidToast(); return
            }
            val excess = currentLength - maxMs
            trimEnd -= excess
        }

        // Selections just under the full or half limit are shortened by 500 ms, unless that would
        // take them below minMs
        val finalDuration = trimEnd - trimStart
        // With maxMs 10000 and minMs 3000, half is 5000: a length of 4700 becomes 4200 and 9800
        // becomes 9300, while 5200 stays unchanged.
        val half = maxMs / 2
        if (((finalDuration in (half - 500L)..half) || (finalDuration <= maxMs && finalDuration >= maxMs - 500L)) &&
            finalDuration - 500L >= minMs
        ) {
            trimEnd -= 500L
        }

        // Start is clamped after the end adjustments, and the length is recomputed from the
        // clamped start.
        if (trimStart < 0L) trimStart = 0L
        val safeLen = trimEnd - trimStart

        exportTrimmedVideo(trimStart, trimEnd, safeLen)
    }

    private fun exportTrimmedVideo(trimStartMs: Long, trimEndMs: Long, durationMs: Long) {
        // isExporting blocks a second concurrent export; onExportFailed clears it again.
        if (isExporting) return
        isExporting = true
        mediaController?.pause()
        setPlaying(false)
        ProgressDialogManager.showDialog(this, false)

        // The millisecond timestamp gives each export its own file name in cacheDir.
        val tempPath = File(
            cacheDir,
            "ai_editor_trim_${System.currentTimeMillis()}.mp4",
        ).absolutePath

        // A throw from the constructor or from startExportVideo goes through onExportFailed, which
        // dismisses the dialog and clears isExporting.
        runCatching {
            enVideoToolsExport = EnVideoToolsExport(
                this, ToolsExportType.TRIM_SELECT, videoPath, tempPath,
                trimStartMs.toInt(), trimEndMs.toInt(), "", null,
                TrimExportListener(this, this, trimStartMs, trimEndMs, durationMs),
            )
            enVideoToolsExport?.startExportVideo()
        }.onFailure { onExportFailed() }
    }

    private fun showDurationInvalidToast() {
        // Only tail mode shows the bounds, in whole seconds by integer division, so 3500 ms shows
        // as 3.
        if (selectTail) {
            val minSec = (minMs / 1000L).toString()
            val maxSec = (maxMs / 1000L).toString()
            Toast.makeText(
                this,
                getString(R.string.ainr_video_duration_invalid, minSec, maxSec),
                Toast.LENGTH_LONG,
            ).show()
        } else {
            Toast.makeText(this, R.string.anal_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initRenderController() {
        if (controllerInited) return
        val container = binding.playerContainer
        val cw = container.width
        val ch = container.height
        // Before layout the container has zero size; the retry is posted to the container and
        // rechecks both flags.
        if (cw <= 0 || ch <= 0) {
            container.post { if (!controllerInited && dataReady) initRenderController() }
            return
        }
        // Set before the controller is built so that re-entry returns early.
        controllerInited = true

        // The computed size is used only if it has at least three entries with positive values at
        // indexes 1 and 2, read as width and height; otherwise the container size is used.
        val glSize = runCatching {
            mediaDB.calculateGlViewSizeDynamic(cw, ch, cw)
        }.getOrNull()?.takeIf { it.size >= 3 && it[1] > 0 && it[2] > 0 }
        val glW = glSize?.get(1) ?: cw
        val glH = glSize?.get(2) ?: ch
        // Fits the GL aspect inside the container: a 1080x1920 container with GL size 1920x1080
        // gives scale min(0.5625, 1.78) = 0.5625, so the window is 1080x607.
        val scale = minOf(cw / glW.toFloat(), ch / glH.toFloat())
        val w = (glW * scale).toInt().coerceAtLeast(1)
        val h = (glH * scale).toInt().coerceAtLeast(1)
        binding.liveWindow.layoutParams = FrameLayout.LayoutParams(w, h, Gravity.CENTER)

        val controller = EnMediaController(binding.liveWindow, w, h, mediaListener)
        mediaController = controller
        // Failures while loading the data into the controller are discarded.
        runCatching { refreshAllData(controller, mediaDB) }
    }

    private fun togglePlay() {
        val controller = mediaController ?: return
        if (controller.isPlaying) {
            controller.pause(); setPlaying(false)
        } else {
            val now = controller.renderTime.toLong()
            // A playhead within 50 ms of the end, or before the start, rewinds to the start: with
            // a selection of 2000..7000, a playhead at 6960 restarts at 2000.
            if (now + 50 >= selEndMs || now < selStartMs) {
                controller.setRenderTime(selStartMs.toInt())
                binding.timeline.setPlayheadMs(selStartMs)
            }
            controller.play(); setPlaying(true)
        }
    }

    /**
     * Updates only uiPlaying and the play button's visibility; callers pause or play the
     * controller themselves.
     */
    fun setPlaying(playing: Boolean) {
        uiPlaying = playing
        binding.playButton.visibility = if (playing) View.GONE else View.VISIBLE
    }

    private fun setupTimeline() {
        binding.timeline.onSelectionChanged = { ss, se ->
            selStartMs = ss; selEndMs = se; renderLabels()
        }
        // Seeking pauses playback and moves both the render time and the playhead to the sought
        // position.
        binding.timeline.onSeek = { ms ->
            mediaController?.let { c ->
                if (c.isPlaying) c.pause()
                c.setRenderTime(ms.toInt())
            }
            setPlaying(false)
            binding.timeline.setPlayheadMs(ms)
        }
    }

    private fun renderLabels() {
        binding.startLabel.text = formatTime(selStartMs)
        binding.durationLabel.text = formatTime(selEndMs - selStartMs)
        binding.endLabel.text = formatTime(selEndMs)
    }

    fun onExportFailed() {
        // Posted to the UI thread so the method can be called from any thread; it returns early
        // once the activity is finishing.
        runOnUiThread {
            if (isFinishing || isDestroyed) return@runOnUiThread
            ProgressDialogManager.dismissDialog(this)
            isExporting = false
            Toast.makeText(this, R.string.hint_7, Toast.LENGTH_SHORT).show()
        }
    }

    private fun formatTime(ms: Long): String {
        // Negative values clamp to 0, and minutes are not capped: 75000 ms gives 01:15 and 3700000
        // ms gives 61:40.
        val s = (ms / 1000L).coerceAtLeast(0L)
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the activity leaves the foreground, and the play button is
        // shown again.
        mediaController?.let { c -> if (c.isPlaying) c.pause() }
        setPlaying(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each teardown step is wrapped separately so that one failure does not skip the rest; an
        // export is stopped only while isExporting is still set.
        mainHandler.removeCallbacksAndMessages(null)
        ProgressDialogManager.dismissDialog(this)
        runCatching { if (isExporting) enVideoToolsExport?.stopExportVideo() }
        enVideoToolsExport = null
        mediaController?.let { c -> runCatching { c.stop() }; runCatching { c.release() } }
        mediaController = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Covers the case where the clip finishes loading before the window gains focus.
        if (hasFocus && dataReady) initRenderController()
    }
}
