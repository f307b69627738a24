/*
 * Receives editor playback callbacks and posts each as a runnable to the activity's main handler,
 * so all UI work runs on the main thread.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.aieditor.ProgressUpdateRunnable
import com.obsavel.libenjoyvideoeditor.IMediaListener
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

class VideoExtendMediaListener(
    val activity: VideoExtendActivity,
) : IMediaListener {
    override fun onUpdateCurrentTime(timeMs: Int, totalMs: Int) {
        // The total duration comes before the current time in this constructor.
        activity.mainHandler.post(ProgressUpdateRunnable(totalMs, timeMs, 1, activity))
    }

    override fun onPlayStop() {
        // Kind 2 rewinds the UI to the start, and kind 3 reveals the preview once every refresh
        // completes.
        activity.mainHandler.post(PlaybackStateRunnable(activity, 2))
    }

    /**
     * Single effect refreshes are ignored, so only a full refresh changes the UI.
     */
    override fun onEffectRefreshComplete(effectOperateType: EffectOperateType) {
    }

    override fun onAllRefreshComplete() {
        activity.mainHandler.post(PlaybackStateRunnable(activity, 3))
    }
}
