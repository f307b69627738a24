package com.obsavel.lib_nettemplate.templatenet

import java.security.MessageDigest

/**
 * MD5 of a text as 32 lower-case hex digits (the request sign).
 */
object Md5Util {
    @JvmStatic
    fun encoderByMd5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
