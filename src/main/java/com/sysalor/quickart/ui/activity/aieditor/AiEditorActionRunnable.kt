/*
 * Maps an integer actionId to a callback on AIEditorActivity when posted as a Runnable. Ids 0 to 2
 * forward directly. Id 3 and every other id reset playback to time zero, and only while the
 * activity is neither finishing nor destroyed.
 */
package com.sysalor.quickart.ui.activity.aieditor

/**
 * Runs one of several AIEditorActivity actions, chosen by actionId.
 */
class AiEditorActionRunnable(
    private val activity: AIEditorActivity,
    private val actionId: Int
) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> activity.onRenderReady()
            1 -> activity.onRetryPrompt()
            2 -> activity.onNewUserCloseTimeout()
            3 -> if (!activity.isFinishing && !activity.isDestroyed) {
                activity.onPlayingChanged(false)
                activity.mediaController?.setRenderTime(0)
                activity.binding.progressSeekBar.progress = 0
                activity.binding.currentTimeText.text = activity.formatTime(0L)
            }
            else -> if (!activity.isFinishing && !activity.isDestroyed) {
                // Any id outside 0 to 3, for example 7, lands here. It seeks before marking
                // playback stopped, and it refreshes labels through updateProgressLabels instead
                // of writing the views itself.
                activity.mediaController?.setRenderTime(0)
                activity.onPlayingChanged(false)
                activity.updateProgressLabels(0L, activity.totalDurationMs)
            }
        }
    }
}
