package com.obsavel.libenjoyvideoeditor

/** Told the path of a captured preview frame saved as JPEG (null when the capture failed). */
fun interface FrameCallback {
    fun onBack(path: String?)
}
