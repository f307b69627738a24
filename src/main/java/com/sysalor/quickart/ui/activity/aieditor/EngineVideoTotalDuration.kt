package com.sysalor.quickart.ui.activity.aieditor

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase

/**
 * Adds the clip to the database and returns its total duration, or 0 if that fails.
 */
internal fun measureTotalDuration(
        database: MediaDatabase,
        entryPath: String,
    ): Long =
        runCatching {
            // Any exception in either call returns 0, so 0 may also mean failure.
            database.addClip(entryPath, true)
            database.totalDuration.toLong()
        }.getOrDefault(0L)
