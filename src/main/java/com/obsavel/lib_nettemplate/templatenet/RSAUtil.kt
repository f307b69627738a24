package com.obsavel.lib_nettemplate.templatenet

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA encryption of the request payload with the server's public key (X.509, Base64).
 */
object RSAUtil {
    @JvmStatic
    fun loadPublicKey(base64Key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))

    /** PKCS#1 v1.5 in blocks of (key bytes - 11), joined. */
    @JvmStatic
    fun encryptData(data: ByteArray, key: PublicKey): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val keyBytes = (key as java.security.interfaces.RSAPublicKey).modulus.bitLength() / 8
        val block = keyBytes - 11
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < data.size) {
            val len = minOf(block, data.size - offset)
            out.write(cipher.doFinal(data, offset, len))
            offset += len
        }
        return out.toByteArray()
    }
}
