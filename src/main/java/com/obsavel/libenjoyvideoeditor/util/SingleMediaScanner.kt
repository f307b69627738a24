package com.obsavel.libenjoyvideoeditor.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/** Adds one file to the media store (so the gallery shows an exported video) as soon as it is made. */
class SingleMediaScanner(context: Context?, file: File) {
    init {
        if (context != null) {
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
        }
    }
}
