package com.sysalor.quickart.ui.activity.aieditor

import java.io.File

/**
 * Duration of the carried video in milliseconds, or -1 when the file does not exist.
 */
internal fun AIEditorActivity.carriedVideoDurationMs(path: String): Long {
    val f = File(path)
    // A missing file returns -1 at once, without calling the extractor.
    if (!f.exists()) return -1L
    return extractVideoDurationMs(path)
}
