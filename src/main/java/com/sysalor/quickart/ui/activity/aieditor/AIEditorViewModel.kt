/*
 * Holds the AI editor's media: up to four image slots and one video, each uploaded through
 * AIClient in coroutines on viewModelScope and published through LiveData. Adding media first
 * publishes an UPLOADING entry, then a launched job replaces it with SUCCESS or FAILED. The video
 * has one job slot and images have one job per slot index, and a newer call cancels the older job.
 * Whenever the video duration may change, recomputeCredits prices the 5s or 10s template and
 * refreshes the balance. A capped stack of text snapshots drives the undo/redo availability pair.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.app.Application
import android.media.MediaMetadataRetriever
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.sysalor.quickart.server.ai.NativeAiUploadService
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sysalor.quickart.ui.activity.aieditor.AIEditorViewModel.MediaState

class AIEditorViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Shared by the video and the image slots: EMPTY before any media, UPLOADING while a job runs,
     * then SUCCESS or FAILED.
     */
    enum class MediaState { EMPTY, UPLOADING, SUCCESS, FAILED }

    /**
     * The video's only job; setLocalVideo, prefillRemoteVideo and resetVideo cancel it before
     * replacing it.
     */
    private var job: Job? = null

    // 视频状态
    val uiState = MutableLiveData(AIEditorUiState())
    val videoStateView: LiveData<AIEditorUiState> = uiState

    internal val uploadService = NativeAiUploadService()

    // 图片状态列表
    val imageSlots = MutableLiveData<List<ImageSlot>>(emptyList())
    val mediaItemsView: LiveData<List<ImageSlot>> = imageSlots

    /** Set when an upload or a download fails; the screen shows it once and clears it. */
    val errorEvent = MutableLiveData(false)

    // 每个图片位的上传任务
    private val preloadJobs = HashMap<Int, Job>()

    val loading = MutableLiveData(false)
    val loadingView: LiveData<Boolean> = loading

    // 撤销/重做栈
    val undoStack = ArrayDeque<String>()
    val redoStack = ArrayDeque<String>()

    /**
     * First is whether undo is possible, second is whether redo is; both start false.
     */
    private val _undoRedoState = MutableLiveData(Pair(false, false))
    val undoRedoStateView: LiveData<Pair<Boolean, Boolean>> = _undoRedoState

    var currentPath: String = ""

    /** The points balance; a failed read shows 0. */
    val pointsBalance = MutableLiveData(0)
    val creditsView: LiveData<Int> = pointsBalance
    /** Points the current job costs (by its template), 0 when the price can't be read. */
    val requiredPoints = MutableLiveData(0)
    val costCreditsView: LiveData<Int> = requiredPoints

    init {
        // 启动时就算一次价格，再拉取余额
        recomputeCredits()
        refreshBalance()
    }

    override fun onCleared() {
        // Cancels the video job and every image job, then empties the job map.
        job?.cancel()
        preloadJobs.values.forEach { it.cancel() }
        preloadJobs.clear()
    }

    // ---- 图片管理 ----

    /** 添加本地图片文件，并自动上传。 */
    fun addLocalImage(path: String) {
        if (path.isBlank()) return
        val current = imageSlots.value ?: emptyList()
        // At most four slots; a blank path or a fifth image is ignored without any signal.
        if (current.size >= 4) return
        // The new slot's index is its position, e.g. with two slots the new one is 2 and its job
        // writes back to items[2].
        val idx = current.size
        // The slot is appended before the job starts, so the job always finds its index in the
        // list.
        imageSlots.value = current + ImageSlot(MediaState.UPLOADING, path, "", "")
        preloadJobs[idx]?.cancel()
        preloadJobs[idx] = viewModelScope.launch { startImageUploadTask(idx, path) }
    }

    /** 远程接口下发的 URL。 */
    fun addRemoteImage(url: String) {
        if (url.isBlank()) return
        val current = imageSlots.value ?: emptyList()
        if (current.size >= 4) return
        val idx = current.size
        imageSlots.value = current + ImageSlot(MediaState.UPLOADING, "", url, "")
        preloadJobs[idx]?.cancel()
        preloadJobs[idx] = viewModelScope.launch { startImageRemotePreloadTask(idx, url) }
    }

    fun clearImages() {
        // Jobs are cancelled before the list is emptied, so none writes to an index that no longer
        // exists.
        preloadJobs.values.forEach { it.cancel() }
        preloadJobs.clear()
        imageSlots.value = emptyList()
    }

    // ---- 视频管理 ----

    /**
     * 把视频文件设为当前视频并开始上传。
     * [durationMs] 为已探测好的时长，负值按 0 处理；
     * [originalLocalPath] 为空时使用 [path]。
     */
    fun setLocalVideo(path: String, durationMs: Long, sourceUrl: String, originalLocalPath: String? = null) {
        if (path.isBlank()) return
        job?.cancel()
        // A negative duration becomes 0, e.g. -1 → 0, which prices as the 5s template.
        val clamped = durationMs.coerceAtLeast(0L)
        // A null or blank original falls back to path, so getOutputPath has a path to return.
        val original = if (originalLocalPath == null || originalLocalPath.isBlank()) path else originalLocalPath
        // URLs are cleared, so isVideoReady stays false until this upload finishes.
        uiState.value = AIEditorUiState(
            MediaState.UPLOADING,
            localPath = path,
            durationMs = clamped,
            sourceUrl = "",
            url = "",
            sourceLocalPath = original,
        )
        // Reprices right away with the new duration instead of waiting for the upload.
        recomputeCredits()
        // The clamped duration and resolved original are passed on, so a successful upload writes
        // the same values back.
        job = viewModelScope.launch { setLocalVideoTask(path, clamped, original) }
    }

    fun prefillRemoteVideo(url: String) {
        if (url.isBlank()) return
        job?.cancel()
        // Local path and duration stay empty and 0 until prefill has downloaded the sample.
        uiState.value = AIEditorUiState(MediaState.UPLOADING, "", sourceUrl = url, url = "")
        job = viewModelScope.launch { prefillRemoteVideoTask(url) }
    }

    fun resetVideo() {
        job?.cancel()
        uiState.value = AIEditorUiState()
        // Duration is back to 0, so the cost returns to the 5s template's price.
        recomputeCredits()
    }

    fun getTemplateKey(): String {
        val info = uiState.value
        val d = info?.durationMs ?: 0L
        // Example: 5500 → 5s, 5501 → 10s; 0 or a negative value falls to the default.
        return when {
            d in 1..5500 -> "ai_editor_5s"
            d > 5500L -> "ai_editor_10s"
            else -> "ai_editor_5s" // Default to 5s if not set
        }
    }

    fun isVideoReady(): Boolean {
        val v = uiState.value ?: return false
        // Needs SUCCESS plus both a local path and an upload URL; a blank URL from the server
        // leaves the video not ready.
        return v.state == MediaState.SUCCESS && v.localPath.isNotBlank() && v.url.isNotBlank()
    }

    fun getOutputPath(): String {
        val v = uiState.value ?: return ""
        // Prefers sourceLocalPath; returns "" when no state has been set.
        return v.sourceLocalPath.takeIf { it.isNotBlank() } ?: v.localPath
    }

    // ---- 撤销/重做 ----

    fun recordUndo(beforeText: String) {
        undoStack.addLast(beforeText)
        // Past 100 entries the oldest is dropped.
        if (undoStack.size > 100) undoStack.removeFirst()
        // A new edit clears redo, so redo is offered only for undone steps that follow the latest
        // edit.
        redoStack.clear()
        updateUndoRedoState()
    }

    fun updateUndoRedoState() {
        // Recomputes the pair from the stacks' current emptiness.
        _undoRedoState.value = Pair(undoStack.isNotEmpty(), redoStack.isNotEmpty())
    }

    // ---- 内部实现 ----

    /** 下载示例视频到缓存目录并返回本地路径；已有完整缓存时直接复用。 */
    internal fun downloadRemoteVideo(url: String): String {
        // The name comes from the URL's hashCode in hex, so the same URL reuses one file, and URLs
        // with equal hashes share it.
        val cacheFile = File(
            getApplication<Application>().cacheDir,
            "ai_editor_sample_" + Integer.toHexString(url.hashCode()) + ".mp4"
        )
        // A file of 1024 bytes or less is not treated as cached.
        if (cacheFile.exists() && cacheFile.length() > 1024L) {
            return cacheFile.absolutePath
        }
        // 先写入临时文件，校验完整后再改名
        val tempFile = File(cacheFile.parentFile, cacheFile.name + ".download")
        // A leftover partial file from an earlier attempt is removed first.
        if (tempFile.exists()) {
            tempFile.delete()
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        // Both timeouts are 30 seconds.
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.instanceFollowRedirects = true
        try {
            val responseCode = connection.responseCode
            // Any status outside 200–299 fails, e.g. 404 or 304.
            if (responseCode < 200 || responseCode >= 300) {
                throw IOException("sample video download failed: $responseCode")
            }
            // -1 when the server sends no length.
            val contentLength = connection.contentLengthLong
            connection.inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output, 8192)
                }
            }
            // Example: length 2,000,000 with 1,500,000 bytes written throws; with length -1 only
            // the 1024-byte floor applies.
            if (tempFile.length() <= 1024L || contentLength > 0L && tempFile.length() != contentLength) {
                throw IOException("sample video download incomplete: " + tempFile.length() + "/" + contentLength)
            }
            if (cacheFile.exists()) {
                // The old cache file is deleted first so renameTo has no existing target.
                cacheFile.delete()
            }
            if (!tempFile.renameTo(cacheFile)) {
                throw IOException("sample video cache rename failed")
            }
            return cacheFile.absolutePath
        } catch (e: Exception) {
            // On any failure the partial file is deleted and the error is rethrown unchanged.
            tempFile.delete()
            throw e
        } finally {
            // The connection is always disconnected, on success or failure.
            connection.disconnect()
        }
    }

    /** 重算本次消耗的积分，并刷新余额。 */
    fun recomputeCredits() {
        viewModelScope.launch {
            recomputeCreditsTask()
            refreshBalanceTask()
        }
    }

    fun refreshBalance() {
        viewModelScope.launch { refreshBalanceTask() }
    }

    /** The job type the points price is read for: the 5 s or 10 s template. */
    fun currentTypeCode(): String = getTemplateKey()
}


/** 远端视频预填：下载到本地并读取时长后写入状态。 */
private suspend fun AIEditorViewModel.prefillRemoteVideoTask(url: String) {
    val resolvedPath = withContext(Dispatchers.IO) {
        runCatching { downloadRemoteVideo(url) }.getOrNull()
    }
    // Drop the download result if the task was replaced or cleared while downloading, so a stale
    // URL never overwrites newer state.
    if (uiState.value?.sourceUrl != url) return // Task changed or cleared while downloading
    if (resolvedPath.isNullOrBlank() || !androidx.fragment.app.u_2.C(resolvedPath)) {
        uiState.value = AIEditorUiState(
            state = MediaState.FAILED,
            localPath = "",
            durationMs = 0L,
            sourceUrl = url,
            url = "",
        )
        errorEvent.value = true
        return
    }

    val durationMs = withContext(Dispatchers.IO) {
        val mmr = MediaMetadataRetriever()
        var dur = 0L
        try {
            mmr.setDataSource(resolvedPath)
            // A missing or non-numeric duration leaves 0.
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.let { dur = it }
        } catch (e: Exception) {
            // 读取失败时时长按 0 处理
        } finally {
            // Release inside runCatching so a failing release cannot replace the duration already
            // read.
            runCatching { mmr.release() }
        }
        dur
    }
    uiState.value = AIEditorUiState(
        state = MediaState.SUCCESS,
        localPath = resolvedPath,
        url = url,
        durationMs = durationMs,
        sourceUrl = url,
        sourceLocalPath = resolvedPath,
    )
    // Required points are recomputed only after a successful prefill.
    recomputeCredits()
}

/** 按当前任务的 typeCode 重新计算所需点数。 */
private suspend fun AIEditorViewModel.recomputeCreditsTask() {
    val typeCode = currentTypeCode()
    val points = withContext(Dispatchers.IO) {
        // Any lookup failure counts as 0 required points.
        runCatching { NativePointsRepository.getRequiredPoints(typeCode) }.getOrDefault(0)
    }
    // The template changed while looking up; the newer lookup sets the price.
    if (currentTypeCode() != typeCode) return
    requiredPoints.value = points
}

/** 刷新点数余额，失败时按 0 处理。 */
private suspend fun AIEditorViewModel.refreshBalanceTask() {
    val balance = withContext(Dispatchers.IO) {
        runCatching { NativePointsRepository.getPointBalance() }.getOrDefault(0)
    }
    pointsBalance.value = balance
}

/** 本地视频：准备上传文件并上传，结束后删除临时文件。 */
private suspend fun AIEditorViewModel.setLocalVideoTask(path: String, dur: Long, original: String) {
    val uploadPath = VideoExportHelper.prepareForUpload(getApplication<Application>(), path)
    // If no upload file could be prepared, the URL stays blank and the video is marked failed
    // below.
    val uploadedUrl = if (uploadPath == null) {
        ""
    } else {
        try {
            withContext(Dispatchers.IO) {
                runCatching {
                    uploadService.uploadVideoFile(uploadPath, "texttovideonew", linkedMapOf("action" to "视频编辑"))
                }.getOrDefault("")
            }
        } finally {
            // 与原路径不同的上传文件是临时文件
            if (uploadPath != path) {
                // NonCancellable lets the temporary upload file be deleted even when the coroutine
                // is cancelled mid-upload.
                withContext(Dispatchers.IO + NonCancellable) {
                    runCatching { File(uploadPath).delete() }
                }
            }
        }
    }
    // Drop the result if another video was selected during the upload; the temporary file has
    // already been deleted above.
    if (uiState.value?.localPath != path) return
    if (uploadedUrl.isBlank()) {
        uiState.value = AIEditorUiState(MediaState.FAILED, path, dur, "", "", original)
        errorEvent.value = true
    } else {
        uiState.value = AIEditorUiState(MediaState.SUCCESS, path, dur, "", uploadedUrl, original)
    }
}

/** 预载远端图片，成功后将槽位标记为可用。 */
private suspend fun AIEditorViewModel.startImageRemotePreloadTask(index: Int, url: String) {
    // get() blocks until the image is downloaded, so it must run off the main thread.
    val preloadSuccess = withContext(Dispatchers.IO) {
        runCatching {
            Glide.with(getApplication<Application>())
                .downloadOnly()
                .load(url)
                .submit()
                .get()
            true
        }.getOrDefault(false)
    }
    if (preloadSuccess) {
        // Write a new list so the slot value actually changes for observers.
        val currentSlots = imageSlots.value.orEmpty().toMutableList()
        // The slot list may have shrunk during the preload; an out-of-range index is ignored, but
        // a failure still raises the error event.
        if (index >= 0 && index < currentSlots.size) {
            currentSlots[index] = ImageSlot(
                state = MediaState.SUCCESS,
                localPath = "",
                uploadUrl = url,
                sourceUrl = url,
            )
            imageSlots.value = currentSlots
        }
    } else {
        val currentSlots = imageSlots.value.orEmpty().toMutableList()
        if (index >= 0 && index < currentSlots.size) {
            currentSlots[index] = currentSlots[index].copy(state = MediaState.FAILED, sourceUrl = url)
            imageSlots.value = currentSlots
        }
        errorEvent.value = true
    }
}

/** 上传所选图片并记录上传地址。 */
private suspend fun AIEditorViewModel.startImageUploadTask(index: Int, path: String) {
    val uploadedUrl = withContext(Dispatchers.IO) {
        runCatching {
            uploadService.uploadFile(path, "texttovideonew", "", linkedMapOf("action" to "视频编辑"))
        }.getOrDefault("")
    }
    if (uploadedUrl.isBlank()) {
        val currentSlots = imageSlots.value.orEmpty().toMutableList()
        if (index >= 0 && index < currentSlots.size) {
            currentSlots[index] = currentSlots[index].copy(state = MediaState.FAILED)
            imageSlots.value = currentSlots
        }
        errorEvent.value = true
    } else {
        val currentSlots = imageSlots.value.orEmpty().toMutableList()
        if (index >= 0 && index < currentSlots.size) {
            currentSlots[index] = currentSlots[index].copy(
                state = MediaState.SUCCESS,
                localPath = path,
                uploadUrl = uploadedUrl,
            )
            imageSlots.value = currentSlots
        }
    }
}
