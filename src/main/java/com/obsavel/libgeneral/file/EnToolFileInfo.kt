package com.obsavel.libgeneral.file

import java.io.File

/**
 * File facts for EnToolFile.
 */
object EnToolFileInfo {
    /** The file at filePath, or null for a null or blank path. */
    @JvmStatic
    fun getFileByPath(filePath: String?): File? =
        if (filePath.isNullOrBlank()) null else File(filePath)
}
