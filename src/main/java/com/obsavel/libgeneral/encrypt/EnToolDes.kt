/*
 * Encrypts and decrypts strings and byte arrays with DES by building a secret key from the key
 * string and passing the work to EnBaseEncrypt.desTemplate, whose final flag picks the direction.
 */
package com.obsavel.libgeneral.encrypt

import android.util.Base64

import com.obsavel.libgeneral.log.EnToolLog

import java.security.Key

import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object EnToolDes {
    private const val ALGORITHM = "DES"

    fun encrypt(data: String, key: String): String? {
        return encrypt(data.toByteArray(), key)
    }

    fun decrypt(data: String?, key: String): String? {
        // The string form takes Base64 text and decodes it with default flags before decrypting.
        return decrypt(Base64.decode(data, Base64.DEFAULT), key)
    }

    fun encrypt(data: ByteArray?, key: String): String? {
        // Any exception, including a bad key, is logged and turned into a null result.
        return try {
            EnBaseEncrypt.desTemplate(data, getRawKey(key), true)
        } catch (ex: Exception) {
            ex.printStackTrace()
            EnToolLog.e(EnBaseEncrypt.logCategory, "e:${ex.message}")
            null
        }
    }

    fun decrypt(data: ByteArray?, key: String): String? {
        return try {
            EnBaseEncrypt.desTemplate(data, getRawKey(key), false)
        } catch (ex: Exception) {
            ex.printStackTrace()
            EnToolLog.e(EnBaseEncrypt.logCategory, "e:${ex.message}")
            null
        }
    }

    @Throws(Exception::class)
    private fun getRawKey(key: String): Key {
        // DESKeySpec reads the first eight UTF-8 bytes of the key, and a key shorter than eight
        // bytes throws.
        val dks = DESKeySpec(key.toByteArray())
        val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
        return keyFactory.generateSecret(dks)
    }
}
