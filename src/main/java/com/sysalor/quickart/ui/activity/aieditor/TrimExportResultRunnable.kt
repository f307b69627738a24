/*
 * Completes a trim export on the UI thread. It closes the tips dialog for the host and clears
 * isExporting, then either reports failure or returns the paths and trim range as the result and
 * finishes.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.app.Activity
import android.content.Intent
import com.sysalor.quickart.ui.dialog.TipsDialogManager

class TrimExportResultRunnable(
    val activity: AIEditorTrimActivity,
    val hostActivity: AIEditorTrimActivity,
    val path: String,
    val trimStartMs: Long,
    val trimEndMs: Long,
    val durationMs: Long,
) : Runnable {
    override fun run() {
        // If the activity is finishing or destroyed, nothing runs, so the dialog stays and
        // isExporting stays set.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        TipsDialogManager.dismissForContext(hostActivity)
        activity.isExporting = false
        // A blank path counts as failure, after isExporting has been cleared.
        if (path.isBlank()) {
            activity.onExportFailed()
            return
        }

        activity.setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra("original_video_path", activity.videoPath)
                putExtra("trimmed_video_path", path)
                putExtra("trim_start_ms", trimStartMs)
                putExtra("trim_end_ms", trimEndMs)
                putExtra("duration_ms", durationMs)
            },
        )
        activity.finish()
    }
}
