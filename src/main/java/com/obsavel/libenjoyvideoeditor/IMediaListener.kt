package com.obsavel.libenjoyvideoeditor

import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType

/** What the editor's media controller reports while it plays and refreshes. Written from its callers. */
interface IMediaListener {
    fun onAllRefreshComplete()

    fun onEffectRefreshComplete(effectOperateType: EffectOperateType)

    fun onPlayStop()

    fun onUpdateCurrentTime(position: Int, timestamp: Int)
}
