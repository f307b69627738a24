/*
 * Immutable snapshot of the current video's state, paths, duration and URLs, defaulting to empty
 * or zero.
 */
package com.sysalor.quickart.ui.activity.aieditor

data class AIEditorUiState(
    val state: AIEditorViewModel.MediaState = AIEditorViewModel.MediaState.EMPTY,
    val localPath: String = "",
    val durationMs: Long = 0L,
    val sourceUrl: String = "",
    val url: String = "",
    val sourceLocalPath: String = "",
)
