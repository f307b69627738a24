/*
 * Deletes a file on the IO dispatcher, ignoring any error and discarding the delete result.
 */
package com.sysalor.quickart.ui.activity.videoextend

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun deleteUploadSource(uploadPath: String) {
    // 即使协程已被取消，也要删除临时文件
    withContext(NonCancellable + Dispatchers.IO) {
        runCatching {
            File(uploadPath).delete()
        }
    }
}
