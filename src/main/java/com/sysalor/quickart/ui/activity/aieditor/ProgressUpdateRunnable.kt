/*
 * Holds one progress and duration sample as a Runnable, so the update can be queued and run later,
 * then delivers it according to kind. Kinds 0 and 1 update an editor activity's time labels, and
 * any other kind passes the values to EditorMediaCallBack.notifyProgress.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity
import com.obsavel.libenjoyvideoeditor.EditorMediaCallBack

/** Forwards playback progress to an editor screen or to an [EditorMediaCallBack]. */
class ProgressUpdateRunnable(
    val progress: Int,
    val duration: Int,
    val kind: Int,
    val target: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as AIEditorActivity
                // A null controller counts as not playing, so the labels stay untouched; both
                // values are widened from Int to Long for the label method.
                if (activity.mediaController?.isPlaying() == true) {
                    activity.updateProgressLabels(progress.toLong(), duration.toLong())
                }
            }
            1 -> {
                val activity = target as VideoExtendActivity
                if (activity.mediaController?.isPlaying() == true) {
                    activity.updateProgressLabels(progress.toLong(), duration.toLong())
                }
            }
            else -> {
                EditorMediaCallBack.notifyProgress(target as EditorMediaCallBack, progress, duration)
            }
        }
    }
}
