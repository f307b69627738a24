/*
 * Holds the AI editor's media: up to four image slots and one video, each uploaded through
 * AIClient in coroutines on viewModelScope and published through LiveData. Adding media first
 * publishes an UPLOADING entry, then a launched job replaces it with SUCCESS or ERROR. The video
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

import com.sysalor.quickart.server.ai.AIClient

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AIEditorViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Shared by the video and the image slots: EMPTY before any media, UPLOADING while a job runs,
     * then SUCCESS or ERROR.
     */
    enum class MediaState { EMPTY, UPLOADING, SUCCESS, ERROR }

    /**
     * The video's only job; setLocalVideo, prefillRemoteVideo and resetVideo cancel it before
     * replacing it.
     */
    private var job: Job? = null

    // 视频状态
    private val _videoState = MutableLiveData(VideoUi())
    val videoStateView: LiveData<VideoUi> = _videoState

    private val aiClient = AIClient()

    // 图片状态列表
    private val _mediaItems = MutableLiveData<List<ImageSlot>>(emptyList())
    val mediaItemsView: LiveData<List<ImageSlot>> = _mediaItems

    // 每个图片位的上传任务
    private val preloadJobs = HashMap<Int, Job>()

    val loading = MutableLiveData(false)
    val loadingView: LiveData<Boolean> = loading

    // 撤销/重做栈
    private val undoStack = ArrayDeque<String>()
    private val redoStack = ArrayDeque<String>()

    /**
     * First is whether undo is possible, second is whether redo is; both start false.
     */
    private val _undoRedoState = MutableLiveData(Pair(false, false))
    val undoRedoStateView: LiveData<Pair<Boolean, Boolean>> = _undoRedoState

    var currentPath: String = ""

    /**
     * Set only when aiClient.credits() succeeds; on failure the old balance stays.
     */
    private val _credits = MutableLiveData(0)
    val creditsView: LiveData<Int> = _credits
    /**
     * Price of the current template, or 0 when pricing throws.
     */
    private val _costCredits = MutableLiveData(0)
    val costCreditsView: LiveData<Int> = _costCredits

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
        val current = _mediaItems.value ?: emptyList()
        // At most four slots; a blank path or a fifth image is ignored without any signal.
        if (current.size >= 4) return
        // The new slot's index is its position, e.g. with two slots the new one is 2 and its job
        // writes back to items[2].
        val idx = current.size
        // The slot is appended before the job starts, so the job always finds its index in the
        // list.
        _mediaItems.value = current + ImageSlot(MediaState.UPLOADING, path, "", "")
        startImageUpload(idx, path)
    }

    /** 远程接口下发的 URL。 */
    fun addRemoteImage(url: String) {
        if (url.isBlank()) return
        val current = _mediaItems.value ?: emptyList()
        if (current.size >= 4) return
        val idx = current.size
        _mediaItems.value = current + ImageSlot(MediaState.UPLOADING, "", url, "")
        startImageRemotePreload(idx, url)
    }

    fun clearImages() {
        // Jobs are cancelled before the list is emptied, so none writes to an index that no longer
        // exists.
        preloadJobs.values.forEach { it.cancel() }
        preloadJobs.clear()
        _mediaItems.value = emptyList()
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
        _videoState.value = VideoUi(
            MediaState.UPLOADING,
            localPath = path,
            durationMs = clamped,
            sourceUrl = "",
            uploadUrl = "",
            originalLocalPath = original,
        )
        // Reprices right away with the new duration instead of waiting for the upload.
        recomputeCredits()
        // The clamped duration and resolved original are passed on, so a successful upload writes
        // the same values back.
        job = viewModelScope.launch { uploadVideo(path, clamped, original) }
    }

    fun prefillRemoteVideo(url: String) {
        if (url.isBlank()) return
        job?.cancel()
        // Local path and duration stay empty and 0 until prefill has downloaded the sample.
        _videoState.value = VideoUi(MediaState.UPLOADING, "", sourceUrl = url, uploadUrl = "")
        job = viewModelScope.launch { prefill(url) }
    }

    fun resetVideo() {
        job?.cancel()
        _videoState.value = VideoUi()
        // Duration is back to 0, so the cost returns to the 5s template's price.
        recomputeCredits()
    }

    fun getTemplateKey(): String {
        val info = _videoState.value
        val d = info?.durationMs ?: 0L
        // Example: 5500 → 5s, 5501 → 10s; 0 or a negative value falls to the default.
        return when {
            d in 1..5500 -> "ai_editor_5s"
            d > 5500L -> "ai_editor_10s"
            else -> "ai_editor_5s" // Default to 5s if not set
        }
    }

    fun isVideoReady(): Boolean {
        val v = _videoState.value ?: return false
        // Needs SUCCESS plus both a local path and an upload URL; a blank URL from the server
        // leaves the video not ready.
        return v.state == MediaState.SUCCESS && v.localPath.isNotBlank() && v.uploadUrl.isNotBlank()
    }

    fun getOutputPath(): String {
        val v = _videoState.value ?: return ""
        // Prefers originalLocalPath; returns "" when no state has been set.
        return v.originalLocalPath.takeIf { it.isNotBlank() } ?: v.localPath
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

    private suspend fun prefill(url: String) {
        // 先把远程视频下载到本地缓存，再读出时长
        val sample = try {
            // Download and metadata reading both run on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val localPath = downloadSampleVideo(url)
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(localPath)
                    val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L
                    localPath to durationMs
                } finally {
                    // Released in finally, even when setDataSource throws.
                    retriever.release()
                }
            }
        } catch (e: IOException) {
            _videoState.value = (_videoState.value ?: VideoUi()).copy(state = MediaState.ERROR)
            return
        }
        // Local path and duration are published before the server call, so getTemplateKey below
        // reads the new duration.
        _videoState.value = _videoState.value?.copy(
            localPath = sample.first,
            durationMs = sample.second.coerceAtLeast(0L),
        )
        // The returned value becomes uploadUrl in the SUCCESS state.
        val tmpUrl = aiClient.prefillRemoteVideo(url, getTemplateKey())
        val merged = _videoState.value?.copy(
            state = MediaState.SUCCESS,
            uploadUrl = tmpUrl,
        )
        // merged is null only when no state is set; then nothing is published.
        if (merged != null) {
            _videoState.value = merged
            recomputeCredits()
        }
    }

    /** 下载示例视频到缓存目录并返回本地路径；已有完整缓存时直接复用。 */
    private fun downloadSampleVideo(url: String): String {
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

    private fun refreshBalance() {
        viewModelScope.launch {
            when (val r = aiClient.credits()) {
                is ApiResult.Success -> _credits.value = r.data
                else -> {}
            }
        }
    }

    /** 本地视频上传：先 getUploadinfo，再上传文件。 */
    private suspend fun uploadVideo(path: String, durationMs: Long, originalLocalPath: String) {
        // Slot index 0 is used to get upload info for the video.
        when (val info = aiClient.getUploadinfo(0)) {
            is ApiResult.Success -> {
                val put = aiClient.uploadToServer(path, info.data.upload_url)
                when {
                    put.isSuccess -> {
                        // Falls back to an empty VideoUi only when no state is set.
                        val cur = _videoState.value?.copy(
                            state = MediaState.SUCCESS,
                            uploadUrl = path,
                            originalLocalPath = originalLocalPath,
                            durationMs = durationMs,
                        ) ?: VideoUi()
                        _videoState.value = cur
                        recomputeCredits()
                    }
                    else -> {
                        // On failure only the state changes; paths and duration are kept.
                        _videoState.value = (_videoState.value ?: VideoUi()).copy(state = MediaState.ERROR)
                    }
                }
            }
            is ApiResult.Failure -> {
                _videoState.value = (_videoState.value ?: VideoUi()).copy(state = MediaState.ERROR)
            }
        }
    }

    private fun startImageUpload(index: Int, path: String) {
        preloadJobs[index]?.cancel()
        preloadJobs[index] = viewModelScope.launch {
            // Upload info is requested with this slot's index.
            when (val info = aiClient.getUploadinfo(index)) {
                is ApiResult.Success -> {
                    val put = aiClient.uploadToServer(path, info.data.upload_url)
                    // The list is re-read after the upload, because slots may have been added
                    // while it ran.
                    val items = _mediaItems.value?.toMutableList() ?: return@launch
                    when {
                        put.isSuccess -> {
                            // On success the local path is stored as both uploadUrl and sourceUrl.
                            items[index] = items[index].copy(
                                state = MediaState.SUCCESS,
                                uploadUrl = path,
                                sourceUrl = path,
                            )
                            _mediaItems.value = items
                        }
                        else -> {
                            items[index] = items[index].copy(state = MediaState.ERROR)
                            _mediaItems.value = items
                        }
                    }
                }
                is ApiResult.Failure -> {
                    val items = _mediaItems.value?.toMutableList() ?: return@launch
                    items[index] = items[index].copy(state = MediaState.ERROR)
                    _mediaItems.value = items
                }
            }
        }
    }

    private fun startImageRemotePreload(index: Int, url: String) {
        preloadJobs[index]?.cancel()
        preloadJobs[index] = viewModelScope.launch {
            // 远程图片先经 getUploadinfo 拿到上传地址，再下载并上传
            val tmpUrl: String
            try {
                // A Failure is turned into an exception so one catch handles every failed step.
                val info = when (val resp = aiClient.getUploadinfo(index)) {
                    is ApiResult.Success -> resp.data
                    is ApiResult.Failure -> throw Exception("getUploadinfo failed")
                }
                val downloadUrl = aiClient.downloadAndUpload(
                    imageUrl = url,
                    serverUrl = info.upload_url,
                ).let { r ->
                    if (r.isSuccess) r.getOrThrow() else throw Exception(r.exceptionOrNull()?.message)
                }
                // tmpUrl is assigned only on this path; the catch block always returns.
                tmpUrl = downloadUrl
            } catch (e: Exception) {
                val items = _mediaItems.value?.toMutableList() ?: return@launch
                items[index] = items[index].copy(state = MediaState.ERROR)
                _mediaItems.value = items
                return@launch
            }

            // The list is re-read, since it may have changed during the download and upload.
            val items = _mediaItems.value?.toMutableList() ?: return@launch
            items[index] = items[index].copy(
                state = MediaState.SUCCESS,
                uploadUrl = tmpUrl,
                sourceUrl = url,
            )
            _mediaItems.value = items
        }
    }

    /** 重算本次消耗的积分，并刷新余额。 */
    private fun recomputeCredits() {
        viewModelScope.launch {
            val tool = aiClient.getBuilderParams()
            // When no builder params are returned, the cost stays unchanged, but the balance is
            // still refreshed.
            if (tool != null) {
                // 5500ms 以内算 5s，超过算 10s
                val d = _videoState.value?.durationMs ?: 0L
                // Same thresholds as getTemplateKey; 0 lands in the 5s range.
                val template = when {
                    d in 0..5500L -> "ai_editor_5s"
                    d > 5500L -> "ai_editor_10s"
                    else -> "ai_editor_5s"
                }
                val b = AIEditorRequestBuilder(tool, viewModelScope)
                val cost = try {
                    // Pricing failure shows a cost of 0 rather than stopping the coroutine.
                    b.creditCost(template)
                } catch (e: Exception) {
                    0
                }
                _costCredits.value = cost
            }
            // Every recompute ends by fetching the balance again.
            refreshBalance()
        }
    }
}
