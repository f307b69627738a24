package com.sysalor.quickart.ui.activity.videoextend

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.sysalor.quickart.server.ai.NativeAiUploadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.copyTo
import kotlin.io.use

class VideoExtendViewModel(app: Application) : AndroidViewModel(app) {
    private val mutableState = MutableLiveData(VideoUiState())
    val state: LiveData<VideoUiState> = mutableState
    private val aiClient = NativeAiUploadService()
    private var job: Job? = null

    private val mutableProcessing = MutableLiveData(false)
    val processing: LiveData<Boolean> = mutableProcessing

    /** 撤销/重做历史栈 */
    private val undoStack = ArrayDeque<String>()
    private val redoStack = ArrayDeque<String>()

    private val mutableUndoRedo = MutableLiveData<Pair<Boolean, Boolean>>(Pair(false, false))
    val undoRedo: LiveData<Pair<Boolean, Boolean>> = mutableUndoRedo

    var sourceUrl: String = ""
        private set
    var sourcePath: String = ""
        private set

    var outputPath: String = ""
        private set

    private val mutableProgress = MutableLiveData(0)
    val progress: LiveData<Int> = mutableProgress
    private val mutableExportProgress = MutableLiveData(0)
    val exportProgress: LiveData<Int> = mutableExportProgress

    /** 直接设置本地视频（带上传模式）。 */
    fun setLocalVideo(path: String, durationMs: Long, sourceUrlValue: String? = null, sourceSummary: VideoUiState? = null) {
        if (path.isBlank()) return
        // Cancels the previous upload so its result cannot overwrite the state for this video.
        job?.cancel()
        // Negative durations are stored as 0.
        val safeDuration = durationMs.coerceAtLeast(0L)
        val original = sourceUrlValue?.takeIf { it.isNotBlank() } ?: path
        mutableState.value = VideoUiState(
            state = MediaState.UPLOADING,
            localPath = path,
            durationMs = safeDuration,
            sourceUrl = "",
            uploadUrl = "",
            originalLocalPath = original,
        )
        job = viewModelScope.launch {
            runCatching {
                // Only http or https originals are downloaded, and on the IO dispatcher.
                val cachedSourcePath = original
                    .takeIf { it.startsWith("http://") || it.startsWith("https://") }
                    ?.let { url -> withContext(Dispatchers.IO) { cacheSourceVideo(url) } }
                aiClient.upload(path).let { uploaded ->
                    VideoUiState(
                        state = MediaState.UPLOADED,
                        localPath = path,
                        durationMs = safeDuration,
                        uploadUrl = uploaded.uploadUrl,
                        sourceUrl = uploaded.uploadUrl,
                        originalLocalPath = original,
                    )
                }.copy(
                    sourceUrl = (sourceSummary ?: mutableState.value)?.let { summary -> aiClient.upload(summary.localPath).uploadUrl } ?: "",
                    originalLocalPath = cachedSourcePath ?: original,
                )
            }.onSuccess {
                // These properties change only on success; a failure keeps their previous values.
                sourceUrl = it.sourceUrl
                sourcePath = it.originalLocalPath
                mutableState.value = it
            }.onFailure {
                mutableState.value = VideoUiState(
                    state = MediaState.FAILED,
                    localPath = path,
                    durationMs = safeDuration,
                    originalLocalPath = original,
                )
            }
        }
    }

    fun getDisplayPath(): String {
        val s = mutableState.value ?: return ""
        return s.originalLocalPath.ifBlank { s.localPath }
    }

    fun isResultReady(v: VideoUiState): Boolean {
        return v.state == MediaState.SUCCESS && v.localPath.isNotBlank() && v.uploadUrl.isNotBlank()
    }

    fun updateUndoRedoState() {
        mutableUndoRedo.value = Pair(undoStack.isNotEmpty(), redoStack.isNotEmpty())
    }

    fun recordEdit(beforeText: String) {
        undoStack.addLast(beforeText)
        // History keeps at most 100 entries, dropping the oldest.
        if (undoStack.size > 100) undoStack.removeFirst()
        // A new edit makes anything previously undone unreachable for redo.
        redoStack.clear()
        updateUndoRedoState()
    }

    /** 下载源视频到缓存目录，已缓存时直接返回缓存路径。 */
    private fun cacheSourceVideo(url: String): String {
        val app = getApplication<Application>()
        // The file name comes from the URL's hash, so repeated calls with the same URL reuse one
        // cache file.
        val target = File(app.cacheDir, "video_extend_source_${Integer.toHexString(url.hashCode())}.mp4")
        // A file over 1024 bytes counts as a finished download and is returned without a network
        // call.
        if (target.exists() && target.length() > 1024L) return target.absolutePath
        val temp = File(target.parentFile, "${target.name}.download")
        if (temp.exists()) temp.delete()
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000
        connection.instanceFollowRedirects = true
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("source video download failed: $code")
            val expected = connection.contentLengthLong
            connection.inputStream.use { input ->
                temp.outputStream().use { output -> input.copyTo(output, DEFAULT_BUFFER_SIZE) }
            }
            // Rejects files of 1024 bytes or less and, when the server sent a length, any size
            // mismatch; e.g. 4,000,000 expected but 3,990,000 written throws.
            if (temp.length() <= 1024L || expected > 0L && temp.length() != expected) {
                throw IOException("source video download incomplete: ${temp.length()}/$expected")
            }
            if (target.exists()) target.delete()
            // Data lands in the temp file first, so the target name only ever holds a fully
            // checked download.
            if (!temp.renameTo(target)) throw IOException("source video cache rename failed")
            return target.absolutePath
        } catch (e: Exception) {
            // Any failure drops the partial temp file and rethrows, so the caller's runCatching
            // reports FAILED.
            temp.delete()
            throw e
        } finally {
            connection.disconnect()
        }
    }


    override fun onCleared() {
        job?.cancel()
    }

    init {
        viewModelScope.launch { refreshBalance(this@VideoExtendViewModel) }
    }
}
