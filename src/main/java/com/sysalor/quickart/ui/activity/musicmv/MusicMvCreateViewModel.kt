/*
 * Backs the music-MV creation screen. It keeps one MusicMvUiState flow that holds the photo
 * choice, the audio load state, the clip selection, the playback position, the price and the
 * points. One-off events go to the screen through a buffered channel. Position and playing flags
 * from MusicPlayer are copied into that state. Changes to the detecting, importing, submitting or
 * audio-loading flags pass through updateCanCreate, which recomputes createEnabled. A create click
 * runs the VIP, audio-duration and network checks, then launches a coroutine. That coroutine
 * prices the job, checks the balance, the ban code and the worker queue, then builds and submits
 * the task map. EventBus registration in init is undone in onCleared, which also releases the
 * player once.
 */
package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.vip.VipActivityLauncher
import analytics.AnalyticsLogger
import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.impl.model.e_2
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoPayConditionCheck
import com.sysalor.quickart.ui.activity.musicmv.audio.MusicPlayer
import com.sysalor.quickart.ui.activity.musicmv.audio.MvAudioLoader
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseActivity
import com.sysalor.quickart.ui.activity.purchase.NativePurchaseEntryRouting.Category
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.dialog.TwoChoiceDialog
import com.sysalor.quickart.ui.model.MaterialBean
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.FileNetworkUtils
import com.sysalor.quickart.utils.ToastUtils
import app.helper.AppHelper
import kotlin.reflect.AppStatics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MusicMvCreateViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The initial state shows demo photo A with audio LOADING, so createEnabled is false. Price,
     * required points and balance start at -1, which submitTask reads as "fetch the price first".
     */
    internal val _uiState = MutableStateFlow(
        MusicMvUiState(
            photoSlot = MvPhotoSlot.DEMO_A,
            userPhotoPath = null,
            demoAPath = "file:///android_asset/musicmv/custom_mv_demo_a.png",
            demoBPath = "file:///android_asset/musicmv/custom_mv_demo_b.png",
            audioState = MvAudioState.LOADING,
            audioOrigin = MvAudioOrigin.MATERIAL,
            audioTitle = "",
            audioCoverUrl = "",
            waveform = null,
            pointsPerSecond = 1,
            isFakeWaveform = false,
            durationMs = 0L,
            selectionStartMs = 0L,
            selectionEndMs = 0L,
            clipDurationMs = 15_000L,
            isDetecting = false,
            isPlaying = false,
            positionMs = 0L,
            unitPrice = NO_PRICE,
            requiredPoints = NO_POINTS,
            balance = NO_POINTS,
            isImportingAudio = false,
            isSubmitting = false,
            createEnabled = false,
        )
    )
    val uiState: StateFlow<MusicMvUiState> = _uiState.asStateFlow()

    /**
     * BUFFERED capacity lets emitEvent's trySend return without suspending. With receiveAsFlow,
     * each event reaches only one collector and is not replayed to a later one.
     */
    private val eventChannel = Channel<MusicMvEvent>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()
    /**
     * Owned by this view model; onCleared releases it.
     */
    internal val audioManager: MusicPlayer = MusicPlayer(application)

    var material: MaterialBean? = null
    var sourcePage: String = ""
    /**
     * Clip length in seconds. getDurationMillis and the points cost derive from it: 15 gives 15000
     * ms, and at a unit price of 4 it costs 60 points.
     */
    var durationSeconds: Int = 15
    var needsPointsRefresh = false
    /**
     * Reset to false on every create click that reaches the VIP check. onVipStatusChange sets it
     * to true only while awaitingVipPurchase is set.
     */
    var vipUnlocked = false
    var lastImageFile: String? = null
    var pendingPhotoSlot: MvPhotoSlot? = null
    private var audioLoadJob: Job? = null
    private var pointsRefreshJob: Job? = null
    /**
     * Each loadAudio call increments this and passes the new value to startAudioLoad, so a load
     * started earlier can tell it has been superseded.
     */
    internal var audioRequestId = 0
    /**
     * Holds only local paths; loadAudio stores null for remote URLs. submitTask sends it as
     * audioPath, or an empty string when it is null or the origin is RANDOM.
     */
    internal var audioPath: String? = null
    /**
     * In-memory guard that limits the onboarding check to once per view model, separate from the
     * persisted preference.
     */
    private var onboardingShown = false
    /**
     * Set when a create click is blocked by a pro template, so a later VIP event can emit
     * VIP_UNLOCKED.
     */
    private var awaitingVipPurchase = false

    init {
        viewModelScope.launch {
            audioManager.positionFlow.collect { position ->
                _uiState.update {
                    // Returning the same instance for an unchanged position avoids building a copy
                    // on every tick.
                    if (it.positionMs == position) it else it.copy(positionMs = position)
                }
            }
        }
        viewModelScope.launch {
            // The playing flag is routed through updateCanCreate, so createEnabled is recomputed
            // on each change.
            audioManager.playingState.collect { playing ->
                _uiState.update { it.copy(isPlaying = playing).updateCanCreate() }
            }
        }
        // Wrapped in runCatching because EventBus throws on a failed registration, such as
        // registering the same object twice. onVipStatusChange is the subscriber.
        runCatching { EventBus.getDefault().register(this) }
        // Photo and song files no studio record uses any more are removed.
        viewModelScope.launch(Dispatchers.IO) { cleanupOrphans() }
    }

    override fun onCleared() {
        runCatching { EventBus.getDefault().unregister(this) }
        audioLoadJob?.cancel()
        // Release player
        if (!audioManager.released) {
            audioManager.released = true
            audioManager.handler.removeCallbacksAndMessages(null)
            audioManager.player.release()
            audioManager.playingFlow.value = false
        }
    }

    fun getMaterialJson(): JSONObject {
        val bean = material
        // Prefers materialNameZh when it is not blank, else materialName. With no material, both
        // id and name become empty strings.
        val name = bean?.materialNameZh?.takeUnless { it.isBlank() } ?: bean?.materialName
        return JSONObject()
            .put("source_page", sourcePage)
            .put("template_id", bean?.id?.toString().orEmpty())
            .put("template_name", name.orEmpty())
    }

    /**
     * False while detecting, for RANDOM origin, on DURATION_ERROR, or when the duration is not
     * positive. Unlike onCreateClick, it does not compare the duration with the clip length.
     */
    fun hasValidAudio(): Boolean {
        val state = _uiState.value
        if (state.isDetecting || state.audioOrigin == MvAudioOrigin.RANDOM) return false
        return if (state.audioState == MvAudioState.DURATION_ERROR || state.durationMs <= 0L) {
            false
        } else {
            true
        }
    }

    /**
     * Adds the clip seconds and fixed labels for the song and photo source to the material JSON.
     * Both mv_create_click and mv_create_init use it.
     */
    private fun buildSourceJson(state: MusicMvUiState): JSONObject {
        return getMaterialJson()
            .put("video_duration", durationSeconds)
            .put(
                "song_source",
                when (state.audioOrigin) {
                    MvAudioOrigin.RANDOM -> "随机生成"
                    MvAudioOrigin.USER -> "本地音乐"
                    MvAudioOrigin.MATERIAL -> "素材音乐"
                },
            )
            .put(
                "photo_source",
                when (state.photoSlot) {
                    MvPhotoSlot.USER -> "用户照片"
                    MvPhotoSlot.DEMO_A -> "Demo A"
                    MvPhotoSlot.DEMO_B -> "Demo B"
                },
            )
    }

    fun getDurationMillis(): Long {
        return durationSeconds * 1000L
    }

    fun onCreateClick(activity: Activity) {
        val bean = material ?: return
        val state = _uiState.value
        // Tracked before any guard, so clicks that are ignored below are also logged.
        trackEvent("mv_create_click", buildSourceJson(state))
        // Ignores the click while a submit, photo check, audio import or audio load is in
        // progress.
        if (state.isSubmitting || state.isDetecting || state.isImportingAudio || state.audioState == MvAudioState.LOADING) return
        // Blocks a pro template when the premiumActive flag is false. It sets awaitingVipPurchase,
        // shows a toast, logs the interception and opens the VIP page. The user must tap create
        // again after purchasing.
        if (bean.isPro && !e_2.j().premiumActive) {
            awaitingVipPurchase = true
            vipUnlocked = false
            ToastUtils.showShort(
                getApplication<Application>().getString(
                    R.string.vip_template_please_select_again
                )
            )
            val params = Bundle().apply {
                putString("material_id", bean.id.toString())
                val name = bean.materialNameZh.ifBlank { bean.materialName }
                putString("material_name", name)
                putString("vip_auth_type", "is_pro")
                putString("source", "音乐MV生成页")
            }
            AnalyticsLogger.logEventWithParams(getApplication<Application>(), "特效模版_VIP鉴权拦截", params)
            VipActivityLauncher.launch(
                activity,
                from = AppHelper.getFromTypeLabel("templateVipIntercept")
            )
            return
        }
        // Clearing both flags on a click that passes means a later VIP event cannot emit
        // VIP_UNLOCKED for it.
        awaitingVipPurchase = false
        vipUnlocked = false
        when (state.audioOrigin) {
            // Generated audio needs no duration check
            MvAudioOrigin.RANDOM -> Unit

            MvAudioOrigin.USER, MvAudioOrigin.MATERIAL -> {
                if (state.audioState == MvAudioState.DURATION_ERROR || state.durationMs <= 0L) {
                    emitEvent(ToastMessage(R.string.musicmv_error_detecting))
                    return
                }
                // The audio must cover the clip: a 15 s clip needs at least 15000 ms. User audio
                // is also capped at 600000 ms. So a 700000 ms user file is rejected, while the
                // same length from material passes.
                if (state.durationMs < getDurationMillis() ||
                    (state.audioOrigin == MvAudioOrigin.USER && state.durationMs > 600_000L)
                ) {
                    emitEvent(
                        ToastMessage(R.string.musicmv_audio_duration, formatArgs = listOf(durationSeconds))
                    )
                    return
                }
            }
        }
        // Uses FileNetworkUtils' cached answer when one exists, else asks ConnectivityManager. A
        // missing manager counts as online. No active network or no capabilities counts as
        // offline. Only the INTERNET capability is checked.
        val cachedAvailable = if (FileNetworkUtils.isNetworkStateCached) FileNetworkUtils.cachedNetworkAvailable else null
        val networkAvailable = cachedAvailable ?: run {
            val manager = getApplication<Application>()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (manager == null) {
                true
            } else {
                val capabilities = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            }
        }
        if (!networkAvailable) {
            emitEvent(ToastMessage(R.string.vip_get_template_config_network_error))
            return
        }
        // Setting isSubmitting before launching disables create at once, so a second tap hits the
        // guard above.
        setCreating(true)
        viewModelScope.launch {
            submitTaskAndResetCreating(activity, bean)
        }
    }

    fun showOnboardingIfNeeded() {
        if (onboardingShown) return
        onboardingShown = true
        // Only emits the event; the preference is not written here.
        if (!AppPrefs.getBoolean("music_mv_onboarding_shown", false)) {
            emitEvent(MusicMvSimpleEvent.SHOW_ONBOARDING)
        }
    }

    fun resetPhotoOrClose() {
        val state = _uiState.value
        // If a user photo exists but a demo is shown, the first back press returns to the user
        // photo. Otherwise audio is paused and FINISH is emitted.
        if (state.userPhotoPath != null && state.photoSlot != MvPhotoSlot.USER) {
            _uiState.update { it.copy(photoSlot = MvPhotoSlot.USER) }
            return
        }
        audioManager.pause()
        emitEvent(MusicMvSimpleEvent.FINISH)
    }

    /** Shows the given photo slot (a demo, or the user's photo once there is one). */
    fun selectPhotoSlot(slot: MvPhotoSlot) {
        // The USER slot is ignored until setUserPhoto has stored a path.
        if (slot == MvPhotoSlot.USER && _uiState.value.userPhotoPath == null) return
        _uiState.update { it.copy(photoSlot = slot) }
    }

    /** A face-checked photo becomes the user's photo and is selected. */
    fun setUserPhoto(path: String) {
        lastImageFile = path
        _uiState.update { it.copy(userPhotoPath = path, photoSlot = MvPhotoSlot.USER) }
    }

    /** Create waits while a photo is face-checked. */
    fun setDetectingPhoto(detecting: Boolean) {
        _uiState.update { it.copy(isDetecting = detecting).updateCanCreate() }
    }

    fun isPlaying(): Boolean = audioManager.playingState.value

    fun seekTo(positionMs: Long) {
        // Seeks the player directly, with no clamping to the selected range.
        audioManager.player.seekTo(positionMs)
    }

    /** Opens the points purchase page (the points chip, or points short on submit). */
    fun openPurchase(activity: Activity) {
        NativeInAppPurchaseActivity.launchPointsOrVip(
            activity,
            e_2.j().premiumActive,
            "音乐MV",
            "musicMvCreate",
            Category.POINTS_NOT_AVAILABLE,
        )
    }

    internal fun emitEvent(event: MusicMvEvent) {
        // The trySend result is ignored, so an event is lost if the buffer is full or the channel
        // is closed.
        eventChannel.trySend(event)
    }

    internal fun setCreating(value: Boolean) {
        _uiState.update { it.copy(isSubmitting = value).updateCanCreate() }
    }

    /**
     * Treats progress as the per-second unit price. Negative values and 100000 both store -1 for
     * price and points. For example, progress 4 with 15 s gives unitPrice 4 and requiredPoints 60.
     */
    internal fun setProgress(progress: Int) {
        // 100000 marks an unavailable price
        val hasPrice = progress >= 0 && progress != 100000
        _uiState.update {
            it.copy(
                unitPrice = if (hasPrice) progress else NO_PRICE,
                requiredPoints = if (hasPrice) {
                    durationSeconds * progress
                } else {
                    NO_POINTS
                },
            )
        }
    }

    internal suspend fun submitTask(activity: Activity, bean: MaterialBean) {
        var unitPrice = _uiState.value.unitPrice
        // A negative price means it was never fetched or was unavailable. One fetch is tried; if
        // the price is still negative, submission stops with a network toast.
        if (unitPrice < 0) {
            val raw = withContext(Dispatchers.IO) {
                MusicMvTaskRepository.fetchUnitPrice(getApplication<Application>())
            }
            setProgress(raw)
            unitPrice = _uiState.value.unitPrice
        }
        if (unitPrice < 0) {
            emitEvent(ToastMessage(R.string.vip_get_template_config_network_error))
            return
        }
        val requiredPoints = unitPrice * durationSeconds
        val pointStatus = withContext(Dispatchers.IO) {
            NativePointsRepository.getPointBalanceStatus(false)
        }
        if (!pointStatus.fetchSuccess) {
            emitEvent(ToastMessage(R.string.vip_get_template_config_network_error))
            return
        }
        // Storing the balance lets the screen show it even when the checks below stop submission.
        _uiState.update { it.copy(balance = pointStatus.pointNumber) }
        // Rechecked after the IO calls because the activity may have finished while they ran.
        if (activity.isFinishing || activity.isDestroyed) return
        // For example, required 60 with balance 50 gives 50 - 60 < 0. Audio is paused, and the
        // auto-pay dialog is offered for a FragmentActivity when its check shows it; otherwise the
        // purchase page opens. A price of 0 skips this check.
        if (requiredPoints > 0 && pointStatus.pointNumber - requiredPoints < 0) {
            audioManager.pause()
            val fragmentActivity = activity as? FragmentActivity
            if (fragmentActivity != null && NativeAutoPayConditionCheck.showWhenPointsNotEnough(fragmentActivity)) return
            if (!activity.isFinishing && !activity.isDestroyed) {
                NativeInAppPurchaseActivity.launchPointsOrVip(
                    activity,
                    e_2.j().premiumActive,
                    "音乐MV",
                    "musicMvCreate",
                    Category.POINTS_NOT_AVAILABLE,
                )
            }
            return
        }
        val code = pointStatus.banCode
        // Runs only after the points check passes. Code 1420 opens the dialog in mode 1 and code
        // 1421 in mode 2.
        if (code == 1420 || code == 1421) {
            TwoChoiceDialog(activity, if (code != 1421) 1 else 2).show()
            return
        }
        val maxWorkerCount = withContext(Dispatchers.IO) {
            MusicMvTaskRepository.maxWorkerCount()
        }
        val processingAndQueueCount = withContext(Dispatchers.IO) {
            MusicMvTaskRepository.processingAndQueueCount(activity)
        }
        // For example, with a maximum of 2 and 2 tasks processing or queued, the task-limit event
        // is emitted and nothing is submitted.
        if (processingAndQueueCount >= maxWorkerCount) {
            emitEvent(MusicMvTaskLimit(maxWorkerCount))
            return
        }
        val state = _uiState.value
        trackEvent("mv_create_init", buildSourceJson(state))
        // True when a demo photo is selected.
        val isSample = state.photoSlot != MvPhotoSlot.USER
        val imageFile = withContext(Dispatchers.IO) {
            MusicMvTaskRepository.prepareImageFile(getApplication<Application>(), state)
        }
        // A null or blank prepared image path stops submission with a toast.
        if (imageFile.isNullOrBlank()) {
            emitEvent(ToastMessage(2131821108))
            return
        }
        val origin = state.audioOrigin
        val audioSource = when (origin) {
            MvAudioOrigin.RANDOM -> "random"
            MvAudioOrigin.USER -> "user"
            MvAudioOrigin.MATERIAL -> "material"
        }
        // Random audio always uses the first clip length, from 0 to getDurationMillis().
        val startPos = if (origin == MvAudioOrigin.RANDOM) 0L else state.selectionStartMs
        // For non-random audio, the end is start plus the clip, capped at the audio length. With
        // duration 40000, clip 15000 and start 10000, the end is 25000. A non-positive duration
        // gives clip plus start.
        val endPos = if (origin == MvAudioOrigin.RANDOM) {
            getDurationMillis()
        } else {
            val clipMs = getDurationMillis()
            val duration = state.durationMs
            if (duration <= 0L) {
                clipMs + startPos
            } else {
                (duration.coerceAtMost(clipMs).coerceAtLeast(0L) + startPos).coerceAtMost(duration)
            }
        }
        val songName = if (origin == MvAudioOrigin.RANDOM) "" else state.audioTitle
        val templateEnglishName = bean.materialName.ifBlank { bean.materialNameZh }
        // Locale.US keeps the date digits ASCII on any device locale.
        val dateText = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        // Builds name-song-yyyyMMdd, with titleRegex matches replaced by spaces. The song part is
        // added only for USER audio with a non-blank title.
        val taskTitle = buildString {
            append(MusicMvTaskParams.titleRegex.replace(templateEnglishName.trim(), " "))
            append('-')
            if (origin == MvAudioOrigin.USER && songName.isNotBlank()) {
                append(MusicMvTaskParams.titleRegex.replace(songName.trim(), " "))
                append('-')
            }
            append(dateText)
        }
        val isVip = e_2.j().premiumActive
        val audioPathParam = if (origin == MvAudioOrigin.RANDOM) "" else audioPath ?: ""
        // Only MATERIAL audio sends a URL, taken from AppStatics.musicMvSong; the other origins
        // send an empty string.
        val audioUrl = if (origin == MvAudioOrigin.MATERIAL) AppStatics.musicMvSong(bean) else ""
        // points carries the required points computed above. The output size is fixed at 720×1280,
        // and seconds is sent as a string.
        val params = mapOf(
            "aiType" to "aiMusicMv",
            "consumeType" to "photo_to_MV",
            "points" to requiredPoints,
            "materialId" to bean.id.toString(),
            "materialIdInt" to bean.id,
            "materialType" to bean.materialNameZh.ifBlank { bean.materialName },
            "function" to "photo_to_MV",
            "materialPath" to MusicMvTaskParams.materialPath(bean),
            "sourcePage" to sourcePage,
            "isVip" to isVip,
            "content" to "",
            "width" to 720.0,
            "height" to 1280.0,
            "imagefile" to imageFile,
            "isSample" to isSample,
            "audioPath" to audioPathParam,
            "audioUrl" to audioUrl,
            "audioSource" to audioSource,
            "audioName" to songName,
            "startPos" to startPos,
            "endPos" to endPos,
            "subtitle" to true,
            "seconds" to durationSeconds.toString(),
            "templateName" to templateEnglishName,
            "taskTitle" to taskTitle,
        )
        // NonCancellable lets the submission finish even if viewModelScope is cancelled while it
        // runs, for example when the screen closes.
        val (taskId, isQueued) = withContext(NonCancellable) {
            submitStudioRecord(params.toMutableMap(), activity, bean)
        }
        // A task id of 0 or less counts as failure. On success, playback is paused and the screen
        // gets the id and whether the task was queued.
        if (taskId <= 0) {
            emitEvent(ToastMessage(R.string.native_generation_start_failed))
        } else {
            audioManager.pause()
            emitEvent(MusicMvSubmitStarted(taskId, isQueued))
        }
    }

    /**
     * Runs on the main thread. Points refresh on any VIP status change while needsPointsRefresh is
     * set. VIP_UNLOCKED is emitted only for a VIP event after a blocked create click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusChange(event: VipStatusChangeEvent) {
        if (needsPointsRefresh) {
            refreshPoints()
        }
        if (awaitingVipPurchase && event.isVip) {
            vipUnlocked = true
            emitEvent(MusicMvSimpleEvent.VIP_UNLOCKED)
        }
    }

    fun refreshPoints() {
        // Cancelling the previous job keeps an older reply from landing last.
        pointsRefreshJob?.cancel()
        pointsRefreshJob = viewModelScope.launch {
            refreshPoints2()
        }
    }

    fun loadAudio(origin: MvAudioOrigin, path: String, title: String, coverUrl: String) {
        // The new id and the cancelled job make any earlier load stale. Stopping the player and
        // clearing the waveform, duration and selection keeps old audio from showing during the
        // load. isDetecting stays true, which keeps create disabled.
        val requestId = ++audioRequestId
        audioLoadJob?.cancel()
        audioPath = path.takeIf { !MvAudioLoader.isRemoteUrl(it) }
        audioManager.stop()
        _uiState.update {
            it.copy(
                audioState = MvAudioState.LOADING,
                audioOrigin = origin,
                audioTitle = title,
                audioCoverUrl = coverUrl,
                waveform = null,
                isFakeWaveform = false,
                durationMs = 0L,
                selectionStartMs = 0L,
                selectionEndMs = 0L,
                isDetecting = true,
            ).updateCanCreate()
        }
        audioLoadJob = viewModelScope.launch {
            // Downloads a remote song, reads its duration and decodes its waveform; a superseded
            // request drops its result.
            startAudioLoad(path, requestId)
        }
    }

    fun seekAudio(startMs: Long): Pair<Long, Long> {
        val duration = _uiState.value.durationMs
        val clipMs = getDurationMillis()
        // Clamps the start so a full clip fits. With duration 40000 and clip 15000, maxStart is
        // 25000, so a request for 30000 gives 25000 to 40000. A duration of 10000 gives 0 to
        // 10000, and 0 gives 0 to 15000.
        val maxStart = (duration - duration.coerceAtMost(clipMs).coerceAtLeast(0L)).coerceAtLeast(0L)
        val nextStart = startMs.coerceIn(0L, maxStart)
        val nextEnd = if (duration <= 0L) {
            clipMs + nextStart
        } else {
            (duration.coerceAtMost(clipMs).coerceAtLeast(0L) + nextStart).coerceAtMost(duration)
        }
        _uiState.update {
            it.copy(selectionStartMs = nextStart, selectionEndMs = nextEnd)
        }
        // The clamped range is also sent to the player, and the same pair is returned to the
        // caller.
        audioManager.setRange(nextStart, nextEnd)
        return Pair(nextStart, nextEnd)
    }

    private fun trackEvent(event: String, data: JSONObject) {
        // Analytics failures are swallowed so tracking never interrupts creation.
        runCatching { EnjoyAnalytics.logEvent(event, data) }
    }

    internal companion object {
        private const val NO_POINTS = -1
        /**
         * Shares the -1 sentinel; callers check for a value below zero rather than for equality.
         */
        private const val NO_PRICE = NO_POINTS

        /**
         * isPlaying has no effect on the result. DURATION_ERROR leaves create enabled, so a click
         * reaches onCreateClick's detection-error toast.
         */
        internal fun MusicMvUiState.updateCanCreate(): MusicMvUiState {
            return copy(
                createEnabled = !isDetecting &&
                        !isImportingAudio &&
                        !isSubmitting &&
                        audioState != MvAudioState.LOADING,
            )
        }

        /**
         * Stops playback and clears the audio data. It marks DURATION_ERROR with isDetecting
         * false, which re-enables create. Then it shows the detection-error toast and runs the
         * once-only onboarding check.
         */
        internal fun handleDurationError(viewModel: MusicMvCreateViewModel) {
            viewModel.audioManager.stop()
            viewModel._uiState.update {
                it.copy(
                    audioState = MvAudioState.DURATION_ERROR,
                    waveform = null,
                    isFakeWaveform = false,
                    durationMs = 0L,
                    selectionStartMs = 0L,
                    selectionEndMs = 0L,
                    isDetecting = false,
                ).updateCanCreate()
            }
            viewModel.emitEvent(ToastMessage(R.string.musicmv_error_detecting))
            viewModel.showOnboardingIfNeeded()
        }
    }
}
