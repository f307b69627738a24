package com.sysalor.quickart.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/** Bitmap compositing for saved works. */
object BitmapUtils {
    /**
     * A copy of [source] with [overlay] drawn over it, stretched to the source's size. A missing
     * overlay gives the source itself; a missing source gives null.
     */
    @JvmStatic
    fun mergeBitmaps(source: Bitmap?, overlay: Bitmap?): Bitmap? {
        if (source == null) return null
        if (overlay == null) return source
        val merged = source.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(merged).drawBitmap(overlay, null, Rect(0, 0, merged.width, merged.height), null)
        return merged
    }
}
