/*
 * Wraps one AIEditorTrimActivity step as a Runnable so listeners can post it to the main thread.
 * action picks the step, and any code other than 0 to 3 stops playback.
 */
package com.sysalor.quickart.ui.activity.aieditor

class TrimActionRunnable(
    val activity: AIEditorTrimActivity,
    val action: Int,
) : Runnable {
    override fun run() {
        val trimActivity = activity
        when (action) {
            0 -> AIEditorTrimActivity.forwardRequestInsets(trimActivity)
            1 -> AIEditorTrimActivity.forwardInitRenderController(trimActivity)
            2 -> AIEditorTrimActivity.forwardExportFailed(trimActivity)
            // Seeks rendering and the timeline playhead back to the selection start.
            3 -> {
                trimActivity.mediaController?.setRenderTime(trimActivity.selStartMs.toInt())
                trimActivity.binding.timeline.setPlayheadMs(trimActivity.selStartMs)
            }
            else -> trimActivity.setPlaying(false)
        }
    }
}
