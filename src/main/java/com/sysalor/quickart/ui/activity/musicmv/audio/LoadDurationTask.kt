/*
 * Binds the context and source so MvAudioLoader.readDurationMs can later be invoked with no
 * arguments.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context

/**
 * 读取 readSource 的时长（毫秒）。
 */
internal class LoadDurationTask(private val appContext: Context, private val readSource: String) {
    operator fun invoke() = MvAudioLoader.readDurationMs(appContext, readSource)
}
