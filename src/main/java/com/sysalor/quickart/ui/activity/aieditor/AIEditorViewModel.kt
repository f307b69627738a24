package com.sysalor.quickart.ui.activity.aieditor

import android.app.Application
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Glide
import com.sysalor.quickart.ui.activity.aieditor.AIEditorViewModel.MediaState
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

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
    val points = withContext(Dispatchers.IO) {
        // Any lookup failure counts as 0 required points.
        runCatching { NativePointsRepository.getRequiredPoints(currentTypeCode()) }.getOrDefault(0)
    }
    requiredPoints.value = points
}

/** 刷新点数余额，失败时按 0 处理。 */
private suspend fun AIEditorViewModel.refreshBalanceTask() {
    val balance = withContext(Dispatchers.IO) {
        runCatching { NativePointsRepository.getBalance() }.getOrDefault(0)
    }
    pointsBalance.value = balance
}

/** 本地视频：准备上传文件并上传，结束后删除临时文件。 */
private suspend fun AIEditorViewModel.setLocalVideoTask(path: String, dur: Long, original: String) {
    val uploadPath = VideoUploadPreparer.prepare(getApplication<Application>(), path)
    // If no upload file could be prepared, the URL stays blank and the video is marked failed
    // below.
    val uploadedUrl = if (uploadPath == null) {
        ""
    } else {
        try {
            withContext(Dispatchers.IO) {
                runCatching {
                    uploadService.uploadVideo(uploadPath, "texttovideonew", linkedMapOf("action" to "视频编辑"))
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
