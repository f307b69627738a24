/*
 * Holds a video's media state, paths, URLs and millisecond duration, with every field defaulting
 * to empty or zero.
 */
package com.sysalor.quickart.ui.activity.videoextend

data class VideoUiState(
    val state: MediaState = MediaState.EMPTY,
    val localPath: String = "",
    val durationMs: Long = 0L,
    val sourceUrl: String = "",
    val uploadUrl: String = "",
    val originalLocalPath: String = "",
)
