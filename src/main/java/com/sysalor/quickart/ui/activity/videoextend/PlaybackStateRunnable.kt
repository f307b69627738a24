/*
 * Runs one of four UI updates for the video-extend screen, chosen by an integer kind, so callbacks
 * from other threads can post them to the main handler as a single Runnable type.
 */
package com.sysalor.quickart.ui.activity.videoextend

class PlaybackStateRunnable(val activity: VideoExtendActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 only forward to the activity's static helpers, and any kind other than
            // 0, 1 or 2 falls to the else branch.
            0 -> VideoExtendActivity.resetPlayback(activity)
            1 -> VideoExtendActivity.showPlaybackControls(activity)
            // Playback stopped: rewind to the start
            2 -> if (!activity.isFinishing && !activity.isDestroyed) {
                // The finishing and destroyed guard skips view updates if the activity is closing
                // by the time the posted runnable runs.
                activity.onPlayingChanged(false)
                activity.mediaController?.setRenderTime(0)
                activity.binding.seekBar.progress = 0
                activity.binding.currentTimeText.text = activity.formatTime(0L)
            }

            // Media loaded: swap the loading views for the preview
            else -> if (!activity.isFinishing && !activity.isDestroyed) {
                // Visibility uses the raw View constants: 0 is VISIBLE and 8 is GONE.
                activity.binding.previewLayout.visibility = 0
                activity.binding.loadingLayout.visibility = 8
                activity.binding.loadingIndicator.visibility = 8
                activity.binding.controlLayout.visibility = 0
                activity.mediaController?.setRenderTime(0)
                activity.onPlayingChanged(false)
                // Labels start at zero against totalDurationMs, matching the render time reset to
                // 0 above.
                activity.updateProgressLabels(0L, activity.totalDurationMs)
            }
        }
    }
}
