package com.obsavel.libenjoyvideoeditor.scopestorage

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/** Opens a file path for reading (null when it cannot be opened). */
object EnjoyFileInputStream {
    @JvmStatic
    fun getFileInputStream(path: String): InputStream? = try {
        FileInputStream(path)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getFileInputStream(file: File): InputStream? = getFileInputStream(file.path)
}
