/*
 * Uploads a locally chosen video and publishes the result: SUCCESS with the returned URL, or on
 * failure the caller's fallback if still usable, else FAILED keeping the local path and duration.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.aieditor.VideoExportHelper

internal suspend fun VideoExtendViewModel.setLocalVideo(
    path: String,
    fallback: VideoUiState?,
    dur: Long,
    original: String,
) {
    val uploadSource = VideoExportHelper.prepareForUpload(getApplication(), path)
    // A null from prepareForUpload is handled like a failed upload, via the empty URL.
    val url = if (uploadSource == null) {
        ""
    } else {
        try {
            uploadLocalVideo(uploadSource)
        } finally {
            // prepareForUpload may return a different file; only such a separate file is removed,
            // even when the upload throws, never the user's own path.
            if (uploadSource != path) {
                deleteUploadSource(uploadSource)
            }
        }
    }

    // The user may have picked another video during the upload, so a stale result must not
    // overwrite it.
    if (mutableState.value?.localPath != path) {
        return
    }

    if (url.isBlank()) {
        if (fallback != null && isResultReady(fallback)) {
            mutableState.value = fallback
        } else {
            mutableState.value = VideoUiState(
                state = MediaState.FAILED,
                sourceUrl = "",
                uploadUrl = "",
                localPath = path,
                originalLocalPath = original,
                durationMs = dur,
            )
        }
        mutableProcessing.value = false
    } else {
        mutableState.value = VideoUiState(
            state = MediaState.SUCCESS,
            sourceUrl = "",
            uploadUrl = url,
            localPath = path,
            originalLocalPath = original,
            durationMs = dur,
        )
    }
}
