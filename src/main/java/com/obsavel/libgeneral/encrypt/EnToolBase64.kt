/*
 * Thin wrappers over android.util.Base64 for strings, byte arrays and whole files. The string and
 * file encoders use DEFAULT flags, which break the output into lines, while the byte-array encoder
 * uses NO_WRAP. The decoders use DEFAULT, which accepts both forms.
 */
package com.obsavel.libgeneral.encrypt

import android.util.Base64
import com.obsavel.libgeneral.log.EnToolLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

object EnToolBase64 {
    fun encode(data: String): String {
        val bytes = data.toByteArray(charset("UTF-8"))
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    fun decode(data: String): String {
        val bytes = data.toByteArray(charset("UTF-8"))
        // The decoded bytes are read as UTF-8; malformed Base64 input makes Base64.decode throw
        // IllegalArgumentException.
        return String(Base64.decode(bytes, Base64.DEFAULT), charset("UTF-8"))
    }

    fun encode(input: ByteArray): ByteArray {
        return Base64.encode(input, Base64.NO_WRAP)
    }

    fun decode(input: ByteArray): ByteArray {
        return Base64.decode(input, Base64.DEFAULT)
    }

    fun encodeFile(filePath: String): String {
        return encodeFile(File(filePath))
    }

    fun encodeFile(file: File): String {
        try {
            val fn = FileInputStream(file)
            val input = fn.use {
                // The whole file goes into one buffer sized by file.length() when this runs, with
                // a single read call.
                val buffer = ByteArray(file.length().toInt())
                it.read(buffer)
                buffer
            }
            return Base64.encodeToString(input, Base64.DEFAULT)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            EnToolLog.e(EnBaseEncrypt.logCategory, "e:${e.message}")
        } catch (e: IOException) {
            e.printStackTrace()
            EnToolLog.e(EnBaseEncrypt.logCategory, "e:${e.message}")
        }
        return ""
    }

}
