package com.sysalor.quickart.utils.export

/**
 * What a video export (VideoExportTools) reports, on the main thread: the finished file, a failure,
 * the progress and a stop.
 */
interface ExportCallback {
    fun onExportSuccess(path: String)

    fun onExportFailed(error: String)

    fun onExportProgress(progress: Int) {}

    fun onExportStopped() {}
}
