/*
 * Returns the cache file for url if it already has content. Otherwise it downloads the audio and
 * deletes the download if no positive duration can be read. A readable download moves into the
 * cache by rename, or else by copy-then-delete.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import android.content.Context
import java.io.File

/**
 * 获取远程音频的缓存文件：缓存已存在则直接返回，否则下载并确认可读取时长后移入缓存。
 *
 * 注意：移入缓存失败时，返回值为下载得到的文件，调用方仍可读取时长。
 */
internal class DownloadRemoteAudioToCacheTask(
    private val context: Context,
    private val url: String,
) {
    suspend fun invoke(): File? {
        val cacheFile = MvAudioLoader.getCacheFile(context, url)
        return if (cacheFile.isFile && cacheFile.length() > 0L) cacheFile else {
            // If the download fails, this non-local return ends invoke with null.
            val downloaded = MvAudioLoader.downloadRemoteAudio(context, url) ?: run {
                return null
            }
            val readPath = downloaded.absolutePath
            // 只保证可解码（可读取时长）。
            val isReady = MvAudioLoader.readDurationMs(context, readPath) > 0L
            if (!isReady) {
                downloaded.delete()
                null
            } else {
                // The cache directory is created first so that rename and copy have a target.
                cacheFile.parentFile?.mkdirs()
                if (downloaded.renameTo(cacheFile)) cacheFile else runCatching {
                    // renameTo 失败时改为拷贝后删除原文件
                    downloaded.copyTo(cacheFile)
                    downloaded.delete()
                    cacheFile
                }.getOrElse { downloaded }
            }
        }
    }
}
