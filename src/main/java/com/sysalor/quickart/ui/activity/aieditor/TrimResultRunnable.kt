/*
 * Delivers a finished trim export to AIEditorTrimActivity. It dismisses the progress dialog and
 * clears isExporting, then either reports a failure or returns RESULT_OK with the original and
 * trimmed paths and the trim times before finishing.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.content.Intent
import com.sysalor.quickart.ui.dialog.ProgressDialogManager

class TrimResultRunnable(
    val activity: AIEditorTrimActivity, val owner: AIEditorTrimActivity, val trimmedPath: String,
    val startMs: Long, val endMs: Long, val durationMs: Long) : Runnable {
    override fun run() {
        // When the activity is finishing or destroyed, nothing happens: the dialog is not
        // dismissed and isExporting stays unchanged.
        if (activity.isFinishing || activity.isDestroyed) return
        ProgressDialogManager.dismissDialog(owner)
        activity.isExporting = false
        // An empty or whitespace-only path counts as a failed export.
        if (trimmedPath.isBlank()) activity.onExportFailed()
        else Intent().apply {
            putExtra("original_video_path", activity.videoPath); putExtra("trimmed_video_path", trimmedPath)
            putExtra("trim_start_ms", startMs); putExtra("trim_end_ms", endMs); putExtra("duration_ms", durationMs)
            activity.setResult(android.app.Activity.RESULT_OK, this); activity.finish()
        }
    }
}
