/*
 * Forwards the editor library's playback callbacks to the activity's main handler as posted tasks,
 * so all UI work runs there: stop and full refresh become RenderInitTask kinds 3 and 4, and time
 * ticks become ProgressUpdateTask kind 0.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.obsavel.libenjoyvideoeditor.IMediaListener
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

/** 播放回调，统一 post 到主线程处理 */
internal class MediaPlaybackListener(private val activity: AIEditorActivity) : IMediaListener {

    override fun onAllRefreshComplete() {
        activity.mainHandler.post(RenderInitTask(activity, 4))
    }

    override fun onPlayStop() {
        activity.mainHandler.post(RenderInitTask(activity, 3))
    }

    override fun onUpdateCurrentTime(duration: Int, position: Int) {
        // The callback gives duration first, while the task takes position first.
        activity.mainHandler.post(ProgressUpdateTask(position, duration, 0, activity))
    }

    override fun onEffectRefreshComplete(effectOperateType: EffectOperateType) = Unit
}
