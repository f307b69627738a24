/*
 * Holds the video-extend screen's state as LiveData: the current video state, balance, required
 * points, processing and progress values, and undo/redo availability. Choosing a local video
 * cancels any running upload job, publishes an UPLOADING state at once, then starts the upload
 * work in the view model's scope. Prompt edits are saved as before-text on a bounded undo stack. A
 * source video URL can be downloaded into the app cache, and a cached copy is reused when present.
 * The upload job is cancelled when the view model is cleared.
 */
package com.sysalor.quickart.ui.activity.videoextend

import android.app.Application
import android.content.Context
import com.sysalor.quickart.ui.model.MaterialBean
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
    val mutableState = MutableLiveData(VideoUiState())
    val state: LiveData<VideoUiState> = mutableState
    internal val aiClient = NativeAiUploadService()
    /**
     * Holds at most one upload job; setLocalVideo cancels the old one before starting another, and
     * onCleared cancels it.
     */
    var uploadJob: Job? = null
    var materialId: String = ""
    var jsonUrl: String = ""
    var consumeType: String = ""
    internal val mutableBalance = MutableLiveData(0)
    val balance: LiveData<Int> = mutableBalance
    internal val mutableRequiredPoints = MutableLiveData(0)
    val requiredPoints: LiveData<Int> = mutableRequiredPoints
    val invalidVideoEvent = MutableLiveData(false)
    val invalidVideo: LiveData<Boolean> = invalidVideoEvent

    internal val mutableProcessing = MutableLiveData(false)
    val processing: LiveData<Boolean> = mutableProcessing

    /** 撤销/重做历史栈 */
    val undoStack = ArrayDeque<String>()
    val redoStack = ArrayDeque<String>()

    /**
     * The first flag says undo is available and the second says redo is available; refreshUndoRedo
     * sets both.
     */
    private val mutableUndoRedo = MutableLiveData<Pair<Boolean, Boolean>>(Pair(false, false))
    val undoRedoState: LiveData<Pair<Boolean, Boolean>> = mutableUndoRedo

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
    fun setLocalVideo(path: String, durationMs: Long, originalPath: String = path, fallback: VideoUiState? = null) {
        // A blank path is ignored, leaving the current state and job as they are.
        if (path.isBlank()) return
        uploadJob?.cancel()
        // A negative duration is clamped to zero, so -5 becomes 0.
        val safeDuration = durationMs.coerceAtLeast(0L)
        // The state is set before the launch, so observers see UPLOADING at once; originalPath
        // defaults to path.
        mutableState.value = VideoUiState(
            state = MediaState.UPLOADING,
            localPath = path,
            durationMs = safeDuration,
            originalLocalPath = originalPath,
        )
        uploadJob = viewModelScope.launch { setLocalVideo(path, fallback, safeDuration, originalPath) }
    }

    suspend fun loadExtendMaterial(context: Context): MaterialBean? = VideoExtendConfig.material(context)

    fun originalVideoPath(): String {
        val s = mutableState.value ?: return ""
        // Falls back to localPath when the original path is blank, and returns an empty string
        // when there is no state yet.
        return s.originalLocalPath.ifBlank { s.localPath }
    }

    fun isResultReady(v: VideoUiState): Boolean {
        return v.state == MediaState.SUCCESS && v.localPath.isNotBlank() && v.uploadUrl.isNotBlank()
    }

    fun refreshUndoRedo() {
        mutableUndoRedo.value = Pair(undoStack.isNotEmpty(), redoStack.isNotEmpty())
    }

    fun recordPrompt(beforeText: String) {
        undoStack.addLast(beforeText)
        // Caps the history at 100 entries, so the 101st record drops the oldest one.
        if (undoStack.size > 100) undoStack.removeFirst()
        // A new edit makes the redo history invalid, so it is cleared.
        redoStack.clear()
        refreshUndoRedo()
    }

    /** 下载源视频到缓存目录，已缓存时直接返回缓存路径。 */
    internal fun cacheSourceVideo(url: String): String {
        val app = getApplication<Application>()
        // The same URL always maps to the same cache file name.
        val target = File(app.cacheDir, "video_extend_source_${Integer.toHexString(url.hashCode())}.mp4")
        // A file of 1024 bytes or less does not count as cached and is downloaded again.
        if (target.exists() && target.length() > 1024L) return target.absolutePath
        // Downloads go to a sibling .download file, so a partial file never appears under the
        // target name.
        val temp = File(target.parentFile, "${target.name}.download")
        if (temp.exists()) temp.delete()
        // Does blocking network and file I/O on the calling thread.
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
            // The length is compared only when the server sent one: with an expected length of
            // 5000 and 4000 bytes received, this throws, while an unknown length of -1 skips the
            // check.
            if (temp.length() <= 1024L || expected > 0L && temp.length() != expected) {
                throw IOException("source video download incomplete: ${temp.length()}/$expected")
            }
            if (target.exists()) target.delete()
            if (!temp.renameTo(target)) throw IOException("source video cache rename failed")
            return target.absolutePath
        } catch (e: Exception) {
            temp.delete()
            throw e
        } finally {
            connection.disconnect()
        }
    }


    override fun onCleared() {
        uploadJob?.cancel()
    }

    init {
        // Refreshes the balance once, when the view model is created.
        refreshBalance()
    }
}
