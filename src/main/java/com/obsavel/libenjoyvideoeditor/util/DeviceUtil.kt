package com.obsavel.libenjoyvideoeditor.util

import android.os.Build
import java.util.Locale

/** Device facts the editor reads (cores, CPU architecture, language). Written from its callers. */
object DeviceUtil {
    @JvmStatic
    fun getNumCores(): Int = Runtime.getRuntime().availableProcessors()

    /** The primary ABI, e.g. "arm64-v8a" or "armeabi-v7a". */
    @JvmStatic
    fun getCpuArchi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    /** The device language, e.g. "en". */
    @JvmStatic
    fun getLang(): String = Locale.getDefault().language
}
