package com.sysalor.quickart.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/** Re-encodes photos as JPEG, scaled down to at most MAX_SIDE pixels on the long side. */
object BitmapCompressor {
    private const val MAX_SIDE = 2048
    private const val QUALITY = 90

    private fun decodeScaled(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** Writes the compressed image to out; false when path is not a readable image. */
    @JvmStatic
    fun compressFileToStream(path: String, out: OutputStream, tag: String): Boolean {
        val bitmap = decodeScaled(path) ?: run {
            Log.w(tag, "not an image: $path")
            return false
        }
        return try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)
        } finally {
            bitmap.recycle()
        }
    }

    /** Writes a compressed copy into folder and returns its path; null when nothing was written. */
    @JvmStatic
    fun compressToCacheFile(path: String, folder: String): String? {
        val dir = File(folder).apply { mkdirs() }
        val target = File(dir, "c_${System.nanoTime()}_${File(path).nameWithoutExtension}.jpg")
        val ok = runCatching { FileOutputStream(target).use { compressFileToStream(path, it, "BitmapCompressor") } }
            .getOrDefault(false)
        if (!ok) target.delete()
        return if (ok) target.absolutePath else null
    }
}
