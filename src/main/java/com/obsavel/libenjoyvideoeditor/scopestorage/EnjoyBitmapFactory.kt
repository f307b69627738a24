package com.obsavel.libenjoyvideoeditor.scopestorage

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes the editor's image files (a path, as BitmapFactory takes it). Written from its callers. */
object EnjoyBitmapFactory {
    @JvmStatic
    fun decodeFile(path: String?, options: BitmapFactory.Options?): Bitmap? = BitmapFactory.decodeFile(path, options)
}
