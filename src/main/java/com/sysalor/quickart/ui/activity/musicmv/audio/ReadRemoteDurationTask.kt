/*
 * Reads the duration of url in milliseconds through MvAudioLoader.readDurationMs, passing the
 * remote address itself.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context

/**
 * 读取远程 URL 的时长（毫秒）。
 */
internal class ReadRemoteDurationTask(private val context: Context, private val url: String) {
    operator fun invoke(): Long {
        return MvAudioLoader.readDurationMs(context, url)
    }
}
