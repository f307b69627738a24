/*
 * Joins bitmaps side by side into one JPEG in the cache directory and returns its absolute path.
 * It returns null for an empty list or on any failure. Each bitmap is scaled to a shared tile
 * size, drawn left to right, compressed and written.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File

internal fun LegacyNativeTemplateCreateActivity.mergeFusionImages(bitmaps: List<Bitmap>): String? {
    return try {
        if (bitmaps.isEmpty()) return null

        // Tiles use the smallest width and smallest height among the inputs; for example, 800x600
        // and 640x900 give 640x600.
        val targetWidth = bitmaps.minOf { it.width }
        val targetHeight = bitmaps.minOf { it.height }

        // Small images are stretched to a fixed 151x302 tile
        val finalWidth = if (targetHeight <= 300) 151 else targetWidth
        val finalHeight = if (targetHeight <= 300) 302 else targetHeight

        val scaledBitmaps = bitmaps.map { bmp ->
            Bitmap.createScaledBitmap(
                bmp,
                finalWidth,
                finalHeight,
                true
            )
        }

        // Strip width grows with the bitmap count, so three 640-wide tiles make 1920.
        val totalWidth = finalWidth * scaledBitmaps.size
        val mergedBitmap = Bitmap.createBitmap(totalWidth, finalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mergedBitmap)

        var xOffset = 0
        scaledBitmaps.forEachIndexed { _, bitmap ->
            canvas.drawBitmap(bitmap, xOffset.toFloat(), 0f, null)
            xOffset += finalWidth
        }

        val outputFile = File(
            cacheDir,
            "native_template_images/merged_${System.currentTimeMillis()}.jpg"
        )
        outputFile.parentFile?.mkdirs()

        var jpegByteArray = compressBitmap(mergedBitmap, 100)
        // Above 20 MiB, it retries from quality 90 down in steps of 5 and stops once under the
        // limit or after quality 5; that last result is written even if it is still too large.
        if (jpegByteArray.size > 20 * 1024 * 1024) {
            var quality = 90
            while (jpegByteArray.size > 20 * 1024 * 1024) {
                if (quality <= 0) {
                    break
                }
                jpegByteArray = compressBitmap(mergedBitmap, quality)
                quality -= 5
            }
        }
        outputFile.writeBytes(jpegByteArray)

        // On success the caller's bitmaps are recycled too and must not be reused.
        bitmaps.forEach { if (!it.isRecycled) it.recycle() }
        scaledBitmaps.forEach { if (!it.isRecycled) it.recycle() }
        mergedBitmap.recycle()

        outputFile.absolutePath
    } catch (e: Throwable) {
        null
    }
}
