/*
 * Clears the cached generated images through AiWorkerUtil, with the given activity as host.
 */
package com.sysalor.quickart.ui.activity

import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.plugins.worker.AiWorkerUtil

private suspend fun startNativeGenerationCacheClear(cacheHost: FragmentActivity) {
    AiWorkerUtil.clearImageCache(cacheHost)
}
