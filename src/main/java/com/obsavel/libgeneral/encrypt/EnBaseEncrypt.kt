package com.obsavel.libgeneral.encrypt

import android.util.Base64
import app.logging.LogCategoryProvider
import com.obsavel.libgeneral.log.LogCategory
import java.security.Key
import javax.crypto.Cipher

/**
 * Shared cipher step of the encrypt tools: DES with the given key; encrypting gives Base64 text,
 * decrypting gives the UTF-8 text.
 */
object EnBaseEncrypt : LogCategoryProvider() {
    override fun giveLogCategory(): LogCategory = LogCategory.LC_TOOL_STRING

    @JvmStatic
    fun desTemplate(data: ByteArray?, key: Key, encrypt: Boolean): String? {
        if (data == null) return null
        val cipher = Cipher.getInstance("DES")
        cipher.init(if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, key)
        val out = cipher.doFinal(data)
        return if (encrypt) Base64.encodeToString(out, Base64.DEFAULT) else String(out, Charsets.UTF_8)
    }
}
