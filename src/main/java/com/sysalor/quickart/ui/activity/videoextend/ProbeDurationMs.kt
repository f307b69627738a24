package com.sysalor.quickart.ui.activity.videoextend

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Duration of the video in milliseconds, guarded by `exists()`; -1 when the file is missing.
 */
private suspend fun probeDurationMs(activity: VideoExtendActivity, path: String): Long =
    withContext(Dispatchers.IO) {
        // Checked first so a missing file returns -1 without calling the extractor.
        if (!File(path).exists()) return@withContext -1L
        activity.extractVideoDurationMs(path)
    }
