package com.obsavel.libenjoyvideoeditor.util

import android.os.Environment
import java.io.File

/** The device's storage volumes by role: "sdCard" (the primary storage) and, when mounted, "externalSdCard". */
object ExternalStorage {
    @JvmStatic
    fun getAllStorageLocations(): Map<String, File> {
        val map = LinkedHashMap<String, File>()
        map["sdCard"] = Environment.getExternalStorageDirectory()
        System.getenv("SECONDARY_STORAGE")?.split(File.pathSeparator)?.map { File(it) }
            ?.firstOrNull { it.isDirectory && it.canRead() }?.let { map["externalSdCard"] = it }
        return map
    }
}
