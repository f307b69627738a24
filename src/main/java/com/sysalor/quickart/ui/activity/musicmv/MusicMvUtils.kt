/*
 * Stateless helpers for the music MV screen. They pick a cover URL from a material, open a path
 * that may be a content or file URI or a plain filesystem path, pick a power-of-two bitmap sample
 * size, and copy an asset into the cache so it has a file path.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.app.Application
import android.graphics.BitmapFactory
import android.net.Uri
import com.sysalor.quickart.ui.model.MaterialBean
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.max

internal object MusicMvUtils {
    val whitespaceRegex = Regex("\\s+")

    fun resolveCoverUrl(material: MaterialBean): String {
        // If the icon URL is blank, the first entry of dynamicNameUrlList is used instead.
        return material.getFirstUrl(material.materialIconUrl)
            .ifBlank { material.getFirstUrl(material.dynamicNameUrlList) }
    }

    fun openPathInputStream(application: Application, path: String): InputStream? {
        return if (path.startsWith("content://") || path.startsWith("file://")) {
            val uri = Uri.parse(path)
            application.contentResolver.openInputStream(uri)
        } else {
            val file = File(path).takeIf { it.isFile }
            file?.let { FileInputStream(it) }
        }
    }

    fun computeSampleSize(application: Application, path: String): Int {
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // This reads only the image bounds, and failures are swallowed; with no usable size the
        // loop below returns 1.
        runCatching {
            openPathInputStream(application, path)?.use { input ->
                BitmapFactory.decodeStream(input, null, bounds)
            }
        }
        val maxSize = 4096
        var sample = 1
        // The sample doubles until the longer side divided by it is at most 4096, e.g. 10000x6000
        // gives 10000, 5000, 2500, so the result is 4.
        while (max(bounds.outWidth, bounds.outHeight) / sample > maxSize) {
            sample *= 2
        }
        return sample
    }

    fun resolveAssetPath(context: Application, assetName: String): String? {
        // Any failure while copying the asset yields null instead of throwing.
        return runCatching { MusicMvFileCache.copyAssetToCache(context, assetName).absolutePath }.getOrNull()
    }
}
