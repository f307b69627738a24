/*
 * Downloads an image source through Glide and keeps it in a cache file named after that source,
 * returning the file's absolute path, or null if any step throws.
 */
package com.sysalor.quickart.ui.activity.template

import com.bumptech.glide.Glide
import java.io.File

suspend fun LegacyNativeTemplateCreateActivity.openCropLocalPath(originalSource: String): String? {
    return try {
        val remote = Glide.with(applicationContext)
            .downloadOnly()
            .load(originalSource)
            .submit()
            .get()
        val restoreDir = File(cacheDir, "native_template_restore").apply { mkdirs() }
        // The hexadecimal hash of the source string names the file, so repeat calls for the same
        // source reuse one file.
        val key = originalSource.hashCode().toString(16)
        val targetFile = File(restoreDir, "reference_$key.img")
        // A file that is already ready is kept, not copied over again.
        if (!isLocalFileReady(targetFile.absolutePath)) {
            remote.copyTo(targetFile, overwrite = true)
        }
        targetFile.absolutePath
    } catch (_: Throwable) {
        null
    }
}
