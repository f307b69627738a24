/*
 * Receives export callbacks for a trim. Success is handed to the UI thread as a
 * TrimExportResultRunnable carrying the trim range. Stop and exception both call onExportFailed
 * directly on the calling thread, and progress is ignored.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.obsavel.libenjoyvideoeditor.IExportListener

class TrimExportListener(
    val activity: AIEditorTrimActivity,
    val hostActivity: AIEditorTrimActivity,
    val trimStartMs: Long,
    val trimEndMs: Long,
    val durationMs: Long,
) : IExportListener {
    override fun onExportUpdateProcess(progress: Int) = Unit

    override fun onExportFinish(path: String) {
        activity.runOnUiThread(
            TrimExportResultRunnable(activity, hostActivity, path, trimStartMs, trimEndMs, durationMs),
        )
    }

    override fun onExportStop() {
        activity.onExportFailed()
    }

    override fun onExportUnException(exInfo: String) {
        activity.onExportFailed()
    }
}
