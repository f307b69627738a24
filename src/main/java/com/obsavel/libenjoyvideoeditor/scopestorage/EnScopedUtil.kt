/*
 * Decides for each path whether file access should use the scoped-storage media API or plain file
 * paths. It reads the global useScope switch on every call, and both overloads apply the same
 * rule, the File one to its absolute path.
 */
package com.obsavel.libenjoyvideoeditor.scopestorage

import android.os.Build

import java.io.File
import java.util.Locale

/**
 * scoped storage（作用域存储）工具类，适配Android10以上设备，默认为关闭，关闭后按照旧版本的读写方式<br>
 * 此工具类为静态变量，全局设置一次即可
 */
object EnScopedUtil {

    /**
     * 是否使用作用域存储，默认为 false
     */
    var useScope = false

    /**
     * 该文件路径是否需要使用作用域存储API<br>
     * 开启作用域存储且为Android10及以上时，不在/android/data目录下的文件使用作用域存储API
     * @return true，使用作用域存储API；false，使用文件路径
     */
    fun isUseMediaAPI(file: File): Boolean {
        return if (useScope) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The test is a lowercased substring match, so on Android 10+ a path under
                // /storage/emulated/0/Android/data gives false and one under
                // /storage/emulated/0/DCIM gives true.
                file.absolutePath.lowercase(Locale.getDefault()).contains("/android/data").not()
            } else false
        } else false
    }

    /**
     * 该文件路径是否需要使用作用域存储API<br>
     * 开启作用域存储且为Android10及以上时，不在/android/data目录下的文件使用作用域存储API
     * @return true，使用作用域存储API；false，使用文件路径
     */
    fun isUseMediaAPI(filePath: String): Boolean {
        return if (useScope) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath.lowercase(Locale.getDefault()).contains("/android/data").not()
            } else false
        } else false
    }

}
