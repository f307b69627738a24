package com.obsavel.libenjoyvideoeditor.scopestorage

import java.io.File
import java.io.IOException

/** File operations on app storage paths (create, delete, make folders). */
object EnjoyFileUtil {
    @JvmStatic
    @Throws(IOException::class)
    fun createNewFile(file: File): Boolean = file.createNewFile()

    @JvmStatic
    fun delete(file: File): Boolean = file.delete()

    @JvmStatic
    fun mkdirs(file: File): Boolean = file.mkdirs()
}
