package com.sysalor.quickart.ui.activity.videoextend

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Total duration after adding the clip to the MediaDatabase; 0 if that fails. */
internal suspend fun loadTotalDuration(database: MediaDatabase, path: String): Long =
    withContext(Dispatchers.IO) {
        // The clip is added before the total is read; an exception from either step yields 0.
        runCatching {
            database.addClip(path, true)
            database.getTotalDuration()
        }.getOrDefault(0L)
    }
