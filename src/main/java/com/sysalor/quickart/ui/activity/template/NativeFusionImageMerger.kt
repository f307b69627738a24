/*
 * Lays several bitmaps side by side in one horizontal strip, scaled to a shared cell size, then
 * saves it as JPEG under the cache directory and returns the file path. The work runs on the IO
 * dispatcher, and any exception yields null. The input bitmaps are recycled after a successful
 * write.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NativeFusionImageMerger {

    /**
     * 合成多张元素图为一张图并保存，返回路径
     */
    suspend fun merge(
        bitmaps: List<Bitmap>,
        cacheDir: File
    ): String? = withContext(Dispatchers.IO) {
        runCatching {
            if (bitmaps.isEmpty()) return@runCatching null
            // Width and height minimums are taken separately, so an image's aspect ratio may
            // change.
            var minW = bitmaps.minOf { it.width }
            var minH = bitmaps.minOf { it.height }
            // Too small: fall back to a fixed cell size
            if (minH <= 300) {
                // Example: inputs 200x250 and 400x800 both become 151x302 cells.
                minH = 302
                minW = 151
            }
            val scaledBitmaps = bitmaps.map { bmp ->
                Bitmap.createScaledBitmap(bmp, minW, minH, true)
            }
            // Strip width is the cell width times the count, e.g. two 151-wide cells give 302.
            val mergedBitmap = Bitmap.createBitmap(minW * scaledBitmaps.size, minH, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(mergedBitmap)
            scaledBitmaps.forEachIndexed { index, bmp ->
                canvas.drawBitmap(bmp, (index * minW).toFloat(), 0f, null)
            }
            val mergedDir = File(cacheDir, "native_template_images/merged_${System.currentTimeMillis()}.jpg")
            mergedDir.parentFile?.mkdirs()
            val os = ByteArrayOutputStream()
            // 先尝试用 100% 质量保存
            mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 100.coerceIn(0, 100), os)
            var bytes = os.toByteArray()
            
            // 如果超过 20MB，进行渐进式压缩
            val maxSize = 20 * 1024 * 1024 // 20MB
            if (bytes.size > maxSize) {
                var quality = 90
                // Quality drops from 90 by 5 down to 5; if the data is still above the limit, the
                // last attempt is written anyway.
                while (bytes.size > maxSize && quality > 0) {
                    val compressedOs = ByteArrayOutputStream()
                    mergedBitmap.compress(Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), compressedOs)
                    bytes = compressedOs.toByteArray()
                    quality -= 5
                }
            }
            
            mergedDir.writeBytes(bytes)
            // Recycling only happens on success; an exception leaves the inputs unrecycled.
            bitmaps.forEach {
                if (!it.isRecycled) it.recycle()
            }
            scaledBitmaps.forEach {
                if (!it.isRecycled) it.recycle()
            }
            mergedBitmap.recycle()
            mergedDir.absolutePath
        }.getOrNull()
    }
}
