package com.obsavel.lib_nettemplate.templatenet

import android.util.Base64

/**
 * Base64 text of bytes (the encrypted request payload).
 */
object Base64Util {
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.DEFAULT)
}
