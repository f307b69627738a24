package com.sysalor.did.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** Photos read from a content/file uri (scaled down to about a target size) and saved to files. */
object BitmapUtil {
    /**
     * Decodes the image at [uri], sampled down by powers of two while it stays at least
     * [targetW] x [targetH]; throws when it can't be read.
     */
    @JvmStatic
    fun decodeUri(context: Context, uri: Uri?, targetW: Int = 0, targetH: Int = 0): Bitmap {
        requireNotNull(uri) { "no image uri" }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        if (targetW > 0 && targetH > 0 && bounds.outWidth > 0) {
            while (bounds.outWidth / (sample * 2) >= targetW && bounds.outHeight / (sample * 2) >= targetH) sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IllegalArgumentException("image can't be read: $uri")
    }

    /** Writes [bitmap] to [path] (folders made as needed); whether it was written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat, quality: Int): Boolean {
        if (bitmap == null) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        return FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    }
}
