/*
 * Caches a remote video locally, then publishes FAILED or a SUCCESS state whose upload URL is the
 * remote URL itself, so no upload happens here.
 */
package com.sysalor.quickart.ui.activity.videoextend

internal suspend fun VideoExtendViewModel.prefillRemoteVideo(url: String) {
    val local = cacheRemoteVideo(url)
    // 若用户期间又换了视频，sourceUrl 不再匹配，这里直接放弃，不覆盖用户真正选择的视频。
    if (mutableState.value?.sourceUrl != url) return

    if (local.isNullOrBlank() || !androidx.fragment.app.u_2.C(local)) {
        // 缓存失败或文件不可用：直接进入失败态。
        mutableState.value = VideoUiState(
            state = MediaState.FAILED,
            sourceUrl = url,
            uploadUrl = "",
            localPath = "",
        )
        // Only the failure path clears the processing flag; the success path leaves it unchanged.
        mutableProcessing.value = false
        return
    }

    val dur = readRemoteDuration(local)
    mutableState.value = VideoUiState(
        state = MediaState.SUCCESS,
        sourceUrl = url,
        uploadUrl = url,
        localPath = local,
        originalLocalPath = local,
        durationMs = dur,
    )
}
