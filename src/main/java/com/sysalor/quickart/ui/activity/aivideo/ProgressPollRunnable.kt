/*
 * Polls the result activity's video view about every 250 ms, syncing the seek bar and time text
 * while polling is active and no seek drag is in progress.
 */
package com.sysalor.quickart.ui.activity.aivideo

/** 结果页播放时每 250ms 刷新一次进度条和时间文本。 */
    internal class ProgressPollRunnable(private val activity: NativeAiVideoResultActivity) : Runnable {
        override fun run() {
            // Returning before the repost below ends the loop once progressPollActive is false.
            if (!activity.progressPollActive) return
            val duration = activity.binding.videoView.durationMs
            if (duration > 0 && !activity.isSeekDragging) {
                // Clamping keeps the progress within the seek bar's max.
                val position = activity.binding.videoView.currentPositionMs.coerceAtMost(duration)
                if (activity.binding.seekBar.max != duration.toInt()) {
                    activity.binding.seekBar.max = duration.toInt()
                }
                activity.binding.seekBar.progress = position.toInt()
                activity.binding.timeText.text = activity.formatTimePair(position, duration)
            }
            activity.binding.seekBar.postDelayed(this, 250L)
        }
    }
