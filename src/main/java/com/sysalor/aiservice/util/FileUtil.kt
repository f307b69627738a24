package com.sysalor.aiservice.util

import java.io.File

/** File helpers of the AI library, written from their callers (AIService.digital). */
object FileUtil {
    /** Makes the folder at path with its parents; true when it is there afterwards. */
    @JvmStatic
    fun mkdir(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }
}
