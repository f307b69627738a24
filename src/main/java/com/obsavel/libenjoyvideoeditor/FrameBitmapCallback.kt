package com.obsavel.libenjoyvideoeditor

import android.graphics.Bitmap

/** Handed a captured preview frame as a bitmap (null when the capture failed). */
fun interface FrameBitmapCallback {
    fun onBack(bitmap: Bitmap?)
}
