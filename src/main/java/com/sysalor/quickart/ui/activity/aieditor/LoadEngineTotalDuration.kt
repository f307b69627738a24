/*
 * Adds a clip, then returns the whole MediaDatabase's total duration.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase

/**
 * 把 [path] 加入 MediaDatabase 后读取其总时长。
 *
 * 任意异常都返回 0。
 */
internal fun loadEngineTotalDuration(database: MediaDatabase, path: String): Long {
    return try {
        database.addClip(path, true)
        // Read after addClip, so the new clip is counted.
        database.totalDuration.toLong()
    } catch (_: Throwable) {
        0L
    }
}
