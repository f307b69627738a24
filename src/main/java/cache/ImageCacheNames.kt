package cache

import java.security.MessageDigest

/**
 * Names of the editor's image cache files (EnFileManager.getImageCachePath): a name taken from the
 * source image path and a key for the output size, so one image rendered for two sizes gets two
 * entries.
 */
object ImageCacheNames {
    /** width and height folded into one number; with ordered false the sides are sorted first (a size and its turned twin share the key). */
    @JvmStatic
    fun getBitmapSizeKey(width: Int, height: Int, ordered: Boolean): Int {
        val first = if (ordered) width else maxOf(width, height)
        val second = if (ordered) height else minOf(width, height)
        return first * 10000 + second
    }

    /** The MD5 (hex) of the image path, a file-name-safe stand-in for the path. */
    @JvmStatic
    fun getCacheName(imageName: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((imageName ?: "").toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
