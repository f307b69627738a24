package util

import java.security.MessageDigest

object StringCodec {
    /**
     * A local file name for a result URL: the MD5 of the URL plus the URL's extension, so the same
     * result downloads to the same name.
     */
    fun encode(url: String): String {
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        return if (ext.isEmpty() || ext.length > 5) md5 else "$md5.$ext"
    }
}
