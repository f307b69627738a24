/*
 * Deletes one file; false means nothing was deleted, and anything thrown becomes a failed Result.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import java.io.File

/**
 * 删除指定的缓存文件，异常包装在 Result 中返回。
 */
internal class DeleteCachedFileTask(
    private val cachedFile: File,
) {
    operator fun invoke(): Result<Boolean> {
        return runCatching { cachedFile.delete() }
    }
}
