/*
 * Runnable carrying one position and duration tick to either AIEditorActivity or an
 * EditorMediaCallBack, chosen by kind.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.obsavel.libenjoyvideoeditor.EditorMediaCallBack

/** 播放时间回调刷新进度标签（mediaController 仍 playing 才刷） */
internal class ProgressUpdateTask(
    private val position: Int,
    private val duration: Int,
    private val kind: Int,   // 0=activity，其余=EditorMediaCallBack
    private val target: Any, // Activity or EditorMediaCallBack instance
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as AIEditorActivity
                // The playing state is read when the task runs, not when it was posted, so ticks
                // queued before a stop cannot overwrite the reset labels.
                if (activity.mediaController?.isPlaying == true) {
                    activity.updateProgressLabels(position.toLong(), duration.toLong())
                }
            }

            else -> EditorMediaCallBack.notifyProgress(target as EditorMediaCallBack, position, duration)
        }
    }
}
