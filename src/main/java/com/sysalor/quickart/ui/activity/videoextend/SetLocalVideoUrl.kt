/*
 * Uploads a file via aiClient on the IO dispatcher; a thrown error becomes an empty string, which
 * setLocalVideo treats as failure.
 */
package com.sysalor.quickart.ui.activity.videoextend

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoExtendViewModel.uploadLocalVideo(uploadPath: String): String =
    withContext(Dispatchers.IO) {
        runCatching {
            aiClient.uploadVideoFile(uploadPath, "texttovideonew", linkedMapOf("action" to "视频续写"))
        }.getOrDefault("")
    }
