/*
 * Runs cacheSourceVideo on the IO dispatcher and turns any thrown exception into null.
 */
package com.sysalor.quickart.ui.activity.videoextend

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun VideoExtendViewModel.cacheRemoteVideo(url: String): String? =
    withContext(Dispatchers.IO) {
        runCatching { cacheSourceVideo(url) }.getOrNull()
    }
