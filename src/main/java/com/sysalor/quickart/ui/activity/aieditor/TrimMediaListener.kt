/*
 * Forwards player events to the trim activity's main handler. onAllRefreshComplete posts action 3,
 * which seeks to the selection start, and onPlayStop posts action 4, which stops playback. Time
 * updates post a PostedAction, and effect refreshes are ignored.
 */
package com.sysalor.quickart.ui.activity.aieditor

import androidx.core.content.res.PostedAction
import com.obsavel.libenjoyvideoeditor.IMediaListener
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

class TrimMediaListener(
    val activity: AIEditorTrimActivity,
) : IMediaListener {
    override fun onUpdateCurrentTime(
        position: Int,
        time: Int,
    ) {
        activity.mainHandler.post(PostedAction(time, 4, activity))
    }

    override fun onAllRefreshComplete() {
        activity.mainHandler.post(TrimActionRunnable(activity, 3))
    }

    override fun onEffectRefreshComplete(effectOperateType: EffectOperateType) {
    }

    override fun onPlayStop() {
        activity.mainHandler.post(TrimActionRunnable(activity, 4))
    }
}
