/*
 * Builds explicit intents that start AIEditorTrimActivity with the video path, the allowed
 * duration range and the tail-selection flag as extras.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.content.Context
import android.content.Intent

object TrimIntents {
    fun createIntent(
        context: Context,
        videoPath: String,
        minDurationMs: Long,
        maxDurationMs: Long,
        defaultSelectTail: Boolean
    ): Intent {
        return Intent(context, AIEditorTrimActivity::class.java).apply {
            putExtra("video_path", videoPath)
            putExtra("min_duration_ms", minDurationMs)
            putExtra("max_duration_ms", maxDurationMs)
            putExtra("default_select_tail", defaultSelectTail)
        }
    }

    /**
     * Uses a 3000 to 10000 ms range with the tail selection off.
     */
    fun createDefaultIntent(context: Context, videoPath: String): Intent {
        return createIntent(
            context = context,
            videoPath = videoPath,
            minDurationMs = 3000L,
            maxDurationMs = 10000L,
            defaultSelectTail = false
        )
    }
}
