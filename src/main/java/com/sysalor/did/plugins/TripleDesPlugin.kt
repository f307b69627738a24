/*
 * Offers a single channel method that encrypts its string argument with Triple DES and returns the
 * ciphertext bytes. privateKey rebuilds the key on every call from a constant: it Base64-encodes
 * the constant and fits the result to 24 characters, and the bytes of those characters become the
 * key. Cipher.getInstance is given only "DESede", so the provider's default mode and padding
 * apply. Any encryption failure comes back to Dart as a successful null result, not as an error.
 */
package com.sysalor.did.plugins

import android.util.Base64

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class TripleDesPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "3des_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // The argument must be a String; any other type fails the cast before encrypt runs.
            METHOD_ENCRYPT -> result.success(
                encrypt(
                    privateKey().toByteArray(),
                    (call.arguments as String).toByteArray()
                )
            )
            else -> result.notImplemented()
        }
    }

    companion object {
        private const val ALGORITHM = "DESede"
        private const val PUBLIC_KEY = "YOUR_3DES_KEY"

        private const val METHOD_ENCRYPT = "3des_encrypt"
    }

    // Base64 of the key, padded with "X" or trimmed to the 24 characters DESede needs
    private fun privateKey(): String {
        var privateKey: String = (
            android.util.Base64.encode(
                PUBLIC_KEY.toByteArray(),
                android.util.Base64.NO_WRAP
            )
            ).toString(Charsets.UTF_8)
        // Base64 output length is always a multiple of 4. A 20-character result gets four "X"
        // appended; a 32-character result keeps its first 12 and last 12 characters.
        val length: Int = privateKey.length
        if (24 > length) {
            for (i in 1..24 - length) {
                privateKey += "X"
            }
        } else if (24 < length) {
            privateKey = privateKey.substring(0, 12) + privateKey.substring(length - 12)
        }
        return privateKey
    }

    private fun encrypt(keyBytes: ByteArray, textBytes: ByteArray): ByteArray? {
        return try {
            // The 24 ASCII characters from privateKey give 24 bytes, which is the DESede key
            // length.
            val myKey = SecretKeySpec(keyBytes, ALGORITHM)
            val myCipher = Cipher.getInstance(ALGORITHM)
            myCipher.init(Cipher.ENCRYPT_MODE, myKey)
            myCipher.doFinal(textBytes)
        } catch (e: Exception) {
            // The stack trace is printed, and null is sent back through result.success.
            e.printStackTrace()
            null
        }
    }
}
