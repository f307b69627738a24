/*
 * Shows the outcome of one AI video generation job, picked by the intent's studio id, by polling
 * the local studio record until it leaves the processing statuses. refreshResult loads the record
 * off the main thread, maps it to one of four result states, and render draws that state into the
 * shared binding; while the job is processing, refreshResult runs again every REFRESH_INTERVAL_MS.
 * onPause stops polling and onResume restarts it. From the result the user can save or share,
 * continue the video under a new studio id, report, or retry, which re-queues the stored input and
 * resumes polling. Leaving while processing asks whether to cancel or keep generating in the
 * background.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cn.thinkingdata.remoteconfig.task.b_2
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting.Category
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.report.ReportLauncher
import com.sysalor.quickart.ui.activity.studio.NativeStudioPreviewDialog
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.StudioWork
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.dialog.ConfirmDialog
import com.sysalor.quickart.ui.dialog.RatingAskDialog
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.ToastUtils
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import app.analytics.EventTracker
import app.billing.BillingUtils
import billing.VipManager
import app.common.AbstractJsonDecoder
import app.databinding.AiVideoResultBinding
import share.intent.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import kotlin.reflect.AppStatics

class NativeAiVideoResultActivity : BaseActivity() {

    companion object {
        /**
         * Delay between two reads of the studio record while the work is still processing.
         */
        private const val REFRESH_INTERVAL_MS = 2500L
        /**
         * Preference key holding the day on which the notification guide was last shown, so it
         * appears at most once per day.
         */
        private const val SP_KEY_LAST_NOTICE_DAY = "lastNoticeDay"

        /** The save/share dialog closed without one of its actions handling it: the screen closes with it. */
        @JvmStatic
        fun onSaveOrShareDismiss(handled: kotlin.jvm.internal.Ref.BooleanRef, activity: NativeAiVideoResultActivity, dialog: android.content.DialogInterface?) {
            if (!handled.element) activity.finish()
        }
    }

    internal lateinit var binding: AiVideoResultBinding

    /** True while the user drags the result player's seek bar. */
    var isSeekDragging = false

    /** "m:ss / m:ss" of a position and a duration, both in ms. */
    fun formatTimePair(positionMs: Long, durationMs: Long): String {
        // Negative values clamp to 0, then seconds split into minutes and zero-padded seconds,
        // e.g. 65000 ms gives 65 s and "1:05", and -1 gives "0:00".
        fun fmt(ms: Long) = (ms.coerceAtLeast(0L) / 1000).let { "%d:%02d".format(it / 60, it % 60) }
        return "${fmt(positionMs)} / ${fmt(durationMs)}"
    }
    /**
     * Stays -1 when the intent has no "studio_id"; a submitted continuation replaces it.
     */
    private var studioId = -1
    private var currentWork: StudioWork? = null
    private var currentPrompt: String = ""
    private var currentDownloadUrl: String = ""
    /**
     * Starts true so that going back before the first render asks for confirmation; render then
     * keeps it equal to whether the state is processing, and retry is refused while it holds.
     */
    private var isProcessing = true
    var isVideoPlaying = false
    /**
     * The running poll coroutine; null after stopPolling, which onResume reads as a cue to load
     * again.
     */
    private var refreshJob: Job? = null
    /**
     * Limits the billing rating prompt to the first success render of this instance, because
     * polling and resume can render success several times.
     */
    private var ratingPromptShown = false
    /**
     * Set by a share from the preview dialog and consumed once by the next onResume.
     */
    private var shareReturnPending = false
    private val hideVideoControlsRunnable = Runnable { hideVideoControls() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AiVideoResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Corner radius of 24 dp in pixels, e.g. 48 px at density 2.0.
        binding.playerVideo.outlineProvider = RoundedOutlineProvider(24f * resources.displayMetrics.density)
        binding.playerVideo.clipToOutline = true

        EventTracker.logEvent(this, "评分_弹框触发_绘制完成时")

        studioId = intent.getIntExtra("studio_id", -1)
        currentPrompt = intent.getStringExtra("prompt").orEmpty()
        currentDownloadUrl = intent.getStringExtra("download_url").orEmpty()
        // The intent's ratio applies until a loaded record supplies a positive ratio of its own.
        applyPreviewRatio(intent.getDoubleExtra("video_ratio", 1.0))

        binding.btnBack.setOnClickListener { handleBackRequest() }
        binding.btnReport.setOnClickListener { openReport() }
        binding.btnContinue.setOnClickListener { openContinuationSheet() }
        binding.btnShare.setOnClickListener { saveOrShareCurrentWork() }
        binding.btnRetry.setOnClickListener { retryCurrentWork() }

        // Loading is drawn here, so refreshResult is told not to draw it again; all actions stay
        // disabled until the record is read.
        renderLoading()
        refreshResult(showLoading = false)
    }

    override fun onResume() {
        super.onResume()
        maybeShowShareReturnRating()
        // The loading container is hidden only on the success screen, so play controls return only
        // there.
        if (binding.loadingContainer.visibility == View.GONE) showVideoControls()

        val work = currentWork
        // Reload when nothing is loaded yet or polling was stopped by onPause; the loading overlay
        // is shown only without a record, so an earlier result stays visible.
        if (work == null || refreshJob == null) {
            refreshResult(showLoading = work == null)
        }
    }

    override fun onPause() {
        super.onPause()
        stopPolling()
        binding.playerVideo.pause()
        binding.ivVideoToggle.removeCallbacks(hideVideoControlsRunnable)
    }

    override fun onDestroy() {
        stopPolling()
        binding.ivVideoToggle.removeCallbacks(hideVideoControlsRunnable)
        binding.playerVideo.release()
        VipManager.getInstance().needRefresh = true
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        handleBackRequest()
    }

    private fun handleBackRequest() {
        if (!isProcessing) {
            finish()
            return
        }
        // Cancel stops every worker through AiWorkerUtil and closes the screen; confirm keeps
        // generation running and goes on to the notification guide, which closes the screen on
        // each path.
        ConfirmDialog(
            this,
            getString(R.string.s_5029),
            getString(R.string.s_6029),
            getString(R.string.s_5030),
            getString(R.string.s_5005),
            onCancel = {
                AiWorkerUtil.cancelAllWorkers(this)
                finish()
            },
            onConfirm = {
                EventTracker.logEvent(this, "aAI绘图_后台生成")
                maybeGuideNotice()
            },
        ).show()
    }

    private fun openReport() {
        val path = reportPath()
        if (path.isBlank()) {
            Toast.makeText(this, R.string.s_6085, Toast.LENGTH_SHORT).show()
            return
        }
        ReportLauncher.launch(this, path)
    }

    private fun toggleVideoPlayPause() {
        // Flips playback based on isVideoPlaying, so that flag must track the player's real state.
        if (isVideoPlaying) binding.playerVideo.pause() else binding.playerVideo.play()
    }

    fun showVideoControls() {
        // The icon matches playback; while playing it hides after 1200 ms, and removing the
        // pending callback first restarts that timer on every call.
        binding.ivVideoToggle.setImageResource(if (isVideoPlaying) R.drawable.ic_ai_video_pause else R.drawable.ic_ai_video_play)
        binding.ivVideoToggle.visibility = View.VISIBLE
        binding.ivVideoToggle.removeCallbacks(hideVideoControlsRunnable)
        if (isVideoPlaying) binding.ivVideoToggle.postDelayed(hideVideoControlsRunnable, 1200)
    }

    private fun hideVideoControls() {
        // If playback was paused by the time this runs, the icon stays visible.
        if (isVideoPlaying) binding.ivVideoToggle.visibility = View.GONE
    }

    private fun refreshResult(showLoading: Boolean) {
        // Cancelling the previous poll keeps at most one running; when the nested call at the end
        // of a processing cycle runs, it cancels the calling job, which has no work left, and
        // replaces it.
        stopPolling()
        if (showLoading) renderLoading()
        refreshJob = lifecycleScope.launch {
            val work = withContext(Dispatchers.IO) {
                AbstractJsonDecoder.loadStudioRecord(this@NativeAiVideoResultActivity, studioId)
            }
            currentWork = work
            val resultPath = work?.resultPath.orEmpty()
            // A record without a download URL keeps the one from the intent or from an earlier
            // render.
            val downloadUrl = work?.downloadUrl.orEmpty().ifBlank { currentDownloadUrl }
            // Statuses 0, 4 and 5 count as finished; any other status, or no record, keeps the
            // processing state and the polling.
            val finished = work?.status == 0 || work?.status == 4 || work?.status == 5
            val risk = work?.isRisk == true
            val errorCode = work?.errorCode ?: 0
            val state: AiVideoResultState = when {
                !finished -> AiVideoProcessingState(studioId)
                // Risk is checked before the result path, so a risk-flagged work that has a result
                // file still shows the risk screen.
                risk || errorCode == 54100 || errorCode == 71007 ->
                    AiVideoRiskState(studioId, resultPath, downloadUrl)
                // Success needs a non-blank result path; otherwise the state is failure, with
                // retry offered only for errorCode 0 or the listed codes, e.g. 5408 gives canRetry
                // true and 1234 false.
                resultPath.isNotBlank() -> AiVideoSuccessState(studioId, resultPath, downloadUrl)
                else -> AiVideoFailureState(
                    studioId,
                    errorCode == 0 || errorCode == 5410 || errorCode == 5408 ||
                        errorCode == 10001 || errorCode == 71011,
                )
            }
            val livePreviewRatio = work?.videoRatio ?: 0.0
            // A missing or zero ratio leaves the current frame shape unchanged.
            if (livePreviewRatio > 0.0) applyPreviewRatio(livePreviewRatio)
            render(state, work)
            // Keep polling while the work is still being generated
            if (state is AiVideoProcessingState && isActive) {
                // delay is cancellable, so stopPolling from onPause ends the loop here.
                delay(REFRESH_INTERVAL_MS)
                refreshResult(showLoading = false)
            }
        }
    }

    private fun render(state: AiVideoResultState, work: StudioWork?) {
        isProcessing = state is AiVideoProcessingState
        when (state) {
            is AiVideoProcessingState -> renderLoading()
            is AiVideoSuccessState -> renderSuccess(state, work)
            is AiVideoFailureState -> {
                // errorCode 1408 leaves the screen for the VIP page instead of drawing the failure
                // view.
                if (work?.errorCode == 1408) renderVipRequiredFailure() else renderFailure(state)
            }
            is AiVideoRiskState -> renderRisk(state, work)
        }
    }

    private fun renderLoading() {
        hidePreviewVideo()
        binding.loadingContainer.visibility = View.VISIBLE
        binding.loadingLottie.visibility = View.VISIBLE
        binding.tvLoadingTitle.setText(R.string.s_5026)
        binding.tvLoadingSubtitle.visibility = View.GONE
        binding.btnRetry.visibility = View.GONE
        binding.btnReport.visibility = View.VISIBLE
        // Report stays visible but disabled while generating, because no result path exists yet.
        binding.btnReport.isEnabled = false
        binding.btnShare.isEnabled = false
        binding.btnContinue.isEnabled = false
    }

    private fun renderFailure(state: AiVideoFailureState) {
        hidePreviewVideo()
        binding.loadingContainer.visibility = View.VISIBLE
        binding.loadingLottie.visibility = View.GONE
        binding.tvLoadingTitle.setText(R.string.s_5014)
        binding.tvLoadingSubtitle.visibility = View.GONE
        binding.btnRetry.visibility = if (state.canRetry) View.VISIBLE else View.GONE
        binding.btnRetry.isEnabled = state.canRetry
        binding.btnRetry.setText(R.string.s_6163)
        binding.btnReport.visibility = View.VISIBLE
        // Report is enabled only when reportPath finds a result or video path.
        binding.btnReport.isEnabled = reportPath().isNotBlank()
        binding.btnShare.isEnabled = false
        binding.btnContinue.isEnabled = false
    }

    private fun renderRisk(state: AiVideoRiskState, work: StudioWork?) {
        // A blank URL in the state keeps the previous one.
        if (state.downloadUrl.isNotBlank()) currentDownloadUrl = state.downloadUrl
        currentPrompt = work?.prompt?.takeIf { it.isNotBlank() } ?: currentPrompt
        hidePreviewVideo()
        binding.loadingContainer.visibility = View.VISIBLE
        binding.loadingLottie.visibility = View.GONE
        binding.tvLoadingTitle.setText(R.string.s_5021)
        binding.tvLoadingSubtitle.visibility = View.GONE
        // Unlike a plain failure, the risk screen always offers retry.
        binding.btnRetry.visibility = View.VISIBLE
        binding.btnRetry.isEnabled = true
        binding.btnRetry.setText(R.string.s_6163)
        binding.btnReport.visibility = View.VISIBLE
        binding.btnReport.isEnabled = reportPath().isNotBlank()
        binding.btnShare.isEnabled = false
        binding.btnContinue.isEnabled = false
    }

    private fun renderVipRequiredFailure() {
        hidePreviewVideo()
        binding.loadingLottie.visibility = View.GONE
        ToastUtils.show(getString(R.string.s_6203))
        VipActivityLauncher.launch(this, from = app.helper.AppHelper.getFromTypeLabel("vipModelIntercept"))
        // Closes this screen after launching the VIP page, so returning does not land on an empty
        // result.
        finish()
    }

    private fun renderSuccess(state: AiVideoSuccessState, work: StudioWork?) {
        markWorkRead(work)
        if (!ratingPromptShown) {
            ratingPromptShown = true
            BillingUtils.showRatingPromptIfNeeded(this)
        }
        if (state.downloadUrl.isNotBlank()) currentDownloadUrl = state.downloadUrl
        currentPrompt = work?.prompt?.takeIf { it.isNotBlank() } ?: currentPrompt
        binding.loadingContainer.visibility = View.GONE
        binding.loadingLottie.visibility = View.GONE
        binding.btnReport.visibility = View.VISIBLE
        binding.btnReport.isEnabled = reportPath().isNotBlank()
        binding.btnShare.isEnabled = true
        // Continuation is enabled only when ContinuationTarget.fromDownloadUrl returns non-null for the current download URL.
        binding.btnContinue.isEnabled = ContinuationTarget.fromDownloadUrl(currentDownloadUrl) != null
        binding.playerVideo.visibility = View.VISIBLE
        prepareVideo(state.resultPath)
    }

    private fun hidePreviewVideo() {
        // Any exception from pause is swallowed so the rest of the hiding still runs.
        runCatching { binding.playerVideo.pause() }
        binding.playerVideo.visibility = View.INVISIBLE
        binding.ivVideoToggle.removeCallbacks(hideVideoControlsRunnable)
        binding.ivVideoToggle.visibility = View.GONE
        binding.ivPlaceholder.visibility = View.GONE
    }

    private fun prepareVideo(source: String) {
        // A blank path leaves the player without a source.
        if (source.isBlank()) return
        binding.playerVideo.videoStateListener = b_2(this)
        val uri = if (source.startsWith("http://") || source.startsWith("https://")) {
            source
        } else {
            Uri.fromFile(File(source)).toString()
        }
        binding.playerVideo.setupVideo(uri, autoPlay = true, isLoop = true)
        binding.ivPlaceholder.visibility = View.VISIBLE
        // Taps on the placeholder toggle playback.
        binding.ivPlaceholder.setOnClickListener { toggleVideoPlayPause() }
    }

    private fun saveOrShareCurrentWork() {
        // Does nothing until a record has loaded.
        val work = currentWork ?: return
        // Shared between the share callback and the dismiss listener, so the dismiss can tell
        // whether a share took place.
        val handled = kotlin.jvm.internal.Ref.BooleanRef()
        NativeStudioPreviewDialog(
            this,
            listOf(work),
            0,
            onShared = { handled.element = true; shareReturnPending = true },
        ).apply {
            // Closing the preview dialog also closes this screen, unless a share took it away.
            setOnDismissListener(com.sysalor.quickart.ui.activity.aieditor.DialogDismissListener(1, handled, this@NativeAiVideoResultActivity))
        }.show()
    }

    private fun maybeShowShareReturnRating() {
        // One-shot: the flag clears before anything else, so one share yields at most one check.
        if (!shareReturnPending) return
        shareReturnPending = false
        val currentFirstShare = AppHelper.getBooleanPref("currentLaunchFirstShare")
        val ratingResult = AppHelper.getIntPref(0, "ratingResult")
        // Prompts only on the first share of this launch and only while the stored rating is below
        // 5; clearing the flag stops later shares in the same launch from prompting.
        if (currentFirstShare && ratingResult < 5) {
            showRatingPrompt("评分_弹框触发_分享后返回APP")
            AppHelper.saveBoolean("currentLaunchFirstShare", false)
        }
    }

    private fun showRatingPrompt(trace: String) {
        EventTracker.logEvent(this, trace)
        RatingAskDialog(this, prefix = trace).show()
    }

    private fun retryCurrentWork() {
        val work = currentWork ?: return
        // Invalid JSON gives null and an empty object gives an empty map; both end in the toast
        // below.
        val inputData = runCatching { JSONObject(work.inputJson).toMutableMap() }.getOrNull()
        if (inputData.isNullOrEmpty()) {
            Toast.makeText(this, R.string.s_6161, Toast.LENGTH_SHORT).show()
            return
        }
        if (isProcessing) {
            Toast.makeText(this, R.string.s_4050, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            val maxQueue = AiWorkerUtil.getMaxWorkerCount()
            val processingCount = withContext(Dispatchers.IO) {
                AiWorkerUtil.countConcurrentTasks(this@NativeAiVideoResultActivity)
            }
            // The queue is full once concurrent tasks reach the maximum, e.g. with a maximum of 3,
            // three running tasks block the retry.
            if (processingCount >= maxQueue) {
                Toast.makeText(
                    this@NativeAiVideoResultActivity,
                    getString(R.string.s_5053, maxQueue.toString()),
                    Toast.LENGTH_SHORT,
                ).show()
                return@launch
            }
            // Non-VIP users go to the purchase screen and nothing is queued.
            if (!AppContext.isVip()) {
                NativeInAppPurchaseActivity.launchPointsOrVip(this@NativeAiVideoResultActivity, AppContext.isVip(), "更多文生图", "", Category.VIP_ONLY)
                return@launch
            }
            inputData["isVip"] = AppContext.isVip()
            // Strips these keys from the stored input, then links the new task to the same record
            // through the material fields and studioDataID.
            inputData.remove("mck_key")
            inputData.remove("downloadUrl")
            inputData.remove("key")
            inputData.remove("dataKey")
            inputData["materialIdInt"] = work.materialId
            inputData["materialPath"] = work.materialPath
            inputData["studioDataID"] = work.id
            // Status 1 is written before the worker starts, so the next refresh reads a
            // non-finished status and keeps polling.
            withContext(Dispatchers.IO) { StudioDbHelper.updateResultStatus(this@NativeAiVideoResultActivity, work.id, 1) }
            val ok = AiWorkerUtil.startSubStepWorkerOrQueue(this@NativeAiVideoResultActivity, inputData)
            Toast.makeText(
                this@NativeAiVideoResultActivity,
                if (ok) R.string.s_4047 else R.string.s_4046,
                Toast.LENGTH_SHORT,
            ).show()
            // Drawn before the refresh, which is told not to draw loading itself.
            renderLoading()
            refreshResult(showLoading = false)
        }
    }

    private fun openContinuationSheet() {
        EventTracker.logEvent(this, "续写_点击")
        val work = currentWork
        // On submission the screen switches to the new studio id and clears currentWork, so share
        // and retry do nothing until the new record loads and polling starts.
        NativeAiVideoContinuationBottomSheet(
            context = this,
            downloadUrl = currentDownloadUrl,
            originalImage = work?.resultPath.orEmpty(),
            originalVideoPath = work?.videoPath.orEmpty(),
            optionsJson = extractAiModelJson(work?.inputJson.orEmpty()),
            onSubmitted = { id, prompt, downloadUrl ->
                studioId = id
                currentPrompt = prompt
                currentDownloadUrl = downloadUrl
                currentWork = null
                renderLoading()
                refreshResult(showLoading = false)
            },
        ).show()
    }

    private fun extractAiModelJson(jsonText: String): String {
        if (jsonText.isBlank()) return ""
        // optString yields an empty string when the key is absent, and unparsable JSON falls back
        // to "".
        return runCatching { JSONObject(jsonText).optString("aiModelJson") }.getOrDefault("")
    }

    private fun applyPreviewRatio(ratio: Double) {
        // A ratio of zero or below becomes 1.0; at or above 1 the height is derived from the width
        // ("H,1.5:1"), below 1 the width is derived ("W,0.5:1").
        val safeRatio = ratio.takeIf { it > 0.0 } ?: 1.0
        val aspectRatio = if (safeRatio >= 1.0) "H,$safeRatio:1" else "W,$safeRatio:1"
        ConstraintSet().apply {
            // Copies the current constraints, changes only the frame's ratio and applies them back
            // to the root.
            clone(binding.root)
            setDimensionRatio(binding.resultAfterFrame.id, aspectRatio)
            applyTo(binding.root)
        }
    }

    private fun markWorkRead(work: StudioWork?) {
        val path = work?.resultPath.orEmpty()
        if (path.isBlank()) return
        // The store is updated off the main thread and only then is the refresh event posted, so
        // listeners read the updated flag.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { StudioDbHelper.markNotNew(this@NativeAiVideoResultActivity, path) }
            EventBus.getDefault().post(NativeStudioRefreshEvent())
        }
    }

    private fun reportPath(): String {
        // Prefers the result path, then the video path, else an empty string.
        return listOf(currentWork?.resultPath, currentWork?.videoPath).firstOrNull { !it.isNullOrBlank() }.orEmpty()
    }

    private fun maybeGuideNotice() {
        val now = Calendar.getInstance()
        // Day key built by joining the year, the 1-based month and the day of month.
        val currentTime = "${now.get(Calendar.YEAR)}${now.get(Calendar.MONTH) + 1}${now.get(Calendar.DAY_OF_MONTH)}"
        // Already guided today, so the screen just closes.
        if (AppHelper.getStringPref(SP_KEY_LAST_NOTICE_DAY, "") == currentTime) return finish()
        // Below API 33 the app-level notification switch is checked; from 33 on, the
        // POST_NOTIFICATIONS runtime permission.
        val noticeEnable = if (Build.VERSION.SDK_INT < 33) {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        }
        if (noticeEnable) return finish()
        // Stored before the dialog shows, so dismissing it still counts as today's guide.
        AppHelper.saveString(SP_KEY_LAST_NOTICE_DAY, currentTime)
        // Posted with a delay; showGuideNotice checks isFinishing and isDestroyed before showing the
        // dialog, and its buttons close the screen.
        binding.root.postDelayed({ showGuideNotice() }, 300)
    }

    private fun showGuideNotice() {
        if (!isFinishing && !isDestroyed) {
            ConfirmDialog(
                this,
                getString(R.string.s_5040),
                "",
                getString(R.string.s_2062),
                getString(R.string.s_2084),
                onCancel = { finish() },
                onConfirm = { AppHelper.openNotificationSettings(this); finish() },
            ).show()
        }
    }

    private fun stopPolling() {
        // Nulling the field lets onResume see that no poll is running.
        refreshJob?.cancel(null)
        refreshJob = null
    }

    private fun JSONObject.toMutableMap(): MutableMap<String, Any?> {
        val result = linkedMapOf<String, Any?>()
        keys().forEach { key ->
            val value = opt(key)
            // JSON nulls are dropped and nested values become strings, e.g.
            // {"a":1,"b":null,"c":[1]} gives a=1 and c="[1]", in the order keys() returns them.
            if (value != null && value != JSONObject.NULL) {
                result[key] = when (value) {
                    is JSONObject -> value.toString()
                    is JSONArray -> value.toString()
                    else -> value
                }
            }
        }
        return result
    }
}
