/*
 * Deletes the ai image folder under the app's filesDir, silently ignoring any failure.
 */
package com.sysalor.quickart.ui.activity

import androidx.fragment.app.FragmentActivity
import java.io.File

private suspend fun clearAiImageCache(cacheHost: FragmentActivity) {
    runCatching {
        var dir = File(cacheHost.filesDir, "ai image")
        if (dir.exists()) dir.deleteRecursively()
    }
}
