/*
 * Main-thread Runnable whose kind picks the action: 0 to 2 call static AIEditorActivity hooks,
 * while 3 and 4 return playback to the start.
 */
package com.sysalor.quickart.ui.activity.aieditor

/** 主线程任务：按 kind 分派；3=播放停止后复位进度与播放图标，4=全部刷新完成后复位到开头 */
internal class RenderInitTask(private val activity: AIEditorActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> AIEditorActivity.onRenderInit(activity)
            1 -> AIEditorActivity.onFinishBack(activity)
            2 -> AIEditorActivity.runPostedTask(activity)
            3 -> {
                // 播放停止：切按钮到"播放"图标，并把进度复位到开头。
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.onPlayingChanged(false)
                    activity.mediaController?.setRenderTime(0)
                    activity.binding.progressSeekBar.progress = 0
                    activity.binding.currentTimeText.text = activity.formatTime(0L)
                }
            }

            else -> {
                // Kind 4 and any unmatched value take this branch and refresh both labels through
                // updateProgressLabels with the total duration, while kind 3 writes the seek bar
                // and time text directly.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.mediaController?.setRenderTime(0)
                    activity.onPlayingChanged(false)
                    activity.updateProgressLabels(0, activity.totalDurationMs)
                }
            }
        }
    }
}
