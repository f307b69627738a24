package com.sysalor.quickart.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Writes processed images (watermarked, merged) to the app cache before they are saved elsewhere. */
object ImageSaver {
    /** A PNG in cacheDir/processed named by the time; null when writing fails. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap): File? = runCatching {
        val dir = File(context.cacheDir, "processed").apply { mkdirs() }
        val file = File(dir, "img_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        file
    }.getOrNull()
}
