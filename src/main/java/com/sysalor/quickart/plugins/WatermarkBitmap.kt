package com.sysalor.quickart.plugins

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.sysalor.quickart.utils.BitmapUtils

/**
 * add_watermark's mark: a copy of [source] with [watermark] drawn in its bottom-right corner,
 * 1/[scale] of the source's width wide (its own aspect kept). A missing watermark gives the source.
 */
fun BitmapUtils.addWatermark(source: Bitmap?, watermark: Bitmap?, scale: Float): Bitmap? {
    if (source == null || watermark == null) return source
    val out = source.copy(Bitmap.Config.ARGB_8888, true)
    val w = (out.width / scale).toInt()
    val h = w * watermark.height / watermark.width
    Canvas(out).drawBitmap(watermark, null, Rect(out.width - w, out.height - h, out.width, out.height), null)
    return out
}
