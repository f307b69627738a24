/*
 * Binds the app context and source so MvAudioLoader.getCachedFile can later run as a plain call.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import java.io.File

/**
 * 返回 source 对应的缓存文件。
 */
internal class LoadCachedFileTask(
    private val appContext: Context,
    private val source: String,
) {
    operator fun invoke(): File? {
        return MvAudioLoader.getCachedFile(appContext, source)
    }
}
