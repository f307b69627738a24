package com.obsavel.libenjoyvideoeditor.scopestorage

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/** Opens a file path for writing, making its folder first (null when it cannot be opened). */
object EnjoyFileOutputStream {
    @JvmStatic
    fun getFileOutputStream(path: String): OutputStream? = try {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path)
    } catch (e: Exception) {
        null
    }
}
