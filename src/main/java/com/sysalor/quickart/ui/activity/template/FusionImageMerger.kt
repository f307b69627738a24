/*
 * Builds one horizontal strip from several bitmaps and writes it to a timestamped JPEG under the
 * cache's native_template_images folder. Every bitmap is scaled to the smallest width and height
 * found in the list and drawn left to right. The strip is then compressed through the activity's
 * helper, lowering quality until it fits under a size cap.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Scales the bitmaps to a common size, joins them side by side and saves the result as a JPEG in the
 * cache directory. Returns the file's path, or `null` when the list is empty or merging fails.
 * The source and scaled bitmaps are recycled afterwards.
 */
internal class FusionImageMerger(
    private val bitmaps: List<Bitmap>,
    private val activity: LegacyNativeTemplateCreateActivity
) {
    suspend operator fun invoke(scope: CoroutineScope): String? = runCatching {
        // This return leaves invoke directly with null, before any bitmap is touched.
        if (bitmaps.isEmpty()) return null

        val minWidth = bitmaps.minOf { it.width }
        val minHeight = bitmaps.minOf { it.height }

        var expandedWidth = minWidth
        var expandedHeight = minHeight

        // Strips at most 300 pixels tall are forced to 151 by 302. For example, minimums of 200 by
        // 250 become 151 by 302, while 400 by 600 stay as they are.
        if (expandedHeight <= 300) {
            expandedWidth = 151
            expandedHeight = 302
        }

        val scaledBitmaps = bitmaps.map { bitmap ->
            Bitmap.createScaledBitmap(bitmap, expandedWidth, expandedHeight, true)
        }

        // Every slot has the same width, so three bitmaps at 151 wide give a 453-pixel strip.
        val totalWidth = expandedWidth * scaledBitmaps.size
        val mergedBitmap = Bitmap.createBitmap(totalWidth, expandedHeight, Bitmap.Config.ARGB_8888)

        val canvas = android.graphics.Canvas(mergedBitmap)
        var currentLeft = 0f

        scaledBitmaps.forEachIndexed { _, bitmap ->
            canvas.drawBitmap(bitmap, currentLeft, 0f, null)
            currentLeft += expandedWidth.toFloat()
        }

        val file = File(activity.cacheDir, "native_template_images/merged_${System.currentTimeMillis()}.jpg")
        // Creates the subfolder on first use; the millisecond timestamp gives each merge its own
        // file name.
        file.parentFile?.mkdirs()

        // The cap is 20 MiB, which is 20,971,520 bytes.
        val maxFileSize = 20 * 1024 * 1024
        var fileData: ByteArray = activity.compressBitmap(mergedBitmap, 100)

        // Too large at full quality: retry from 90 downwards in steps of 5
        if (fileData.size > maxFileSize) {
            var quality = 90
            // Qualities tried are 90, 85 and so on down to 5. The loop stops at the first result
            // under the cap, and if none fits, the quality-5 bytes are written anyway.
            while (fileData.size > maxFileSize && quality > 0) {
                fileData = activity.compressBitmap(mergedBitmap, quality)
                quality -= 5
            }
        }

        file.writeBytes(fileData)

        // Recycling runs only after a successful write; an earlier exception skips it, and
        // runCatching returns null.
        bitmaps.forEach { if (!it.isRecycled) it.recycle() }
        scaledBitmaps.forEach { if (!it.isRecycled) it.recycle() }
        mergedBitmap.recycle()

        file.absolutePath
    }.getOrNull()
}
