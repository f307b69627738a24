package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

/**
 * Small helpers the AI requests share: the RSA key and signature of the signed parameters, the
 * app's package and region, and the bitmap work of the request builders.
 */
object BitmapLoader {

    /** An RSA public key from its Base64 X.509 form. */
    @JvmStatic
    fun parsePublicKey(base64Key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))

    @JvmStatic
    fun encodeBase64(bytes: ByteArray?): String? =
        if (bytes == null) null else Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    /** The country of the first configured locale ("" when none). */
    @JvmStatic
    fun getRegion(context: Context): String {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) "" else locales[0].country
    }

    /** The request signature: lowercase hex MD5 of the text. */
    @JvmStatic
    fun signText(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** The bitmap scaled by (scaleX, scaleY), filtered. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, scaleX: Float, scaleY: Float): Bitmap {
        val matrix = Matrix().apply { postScale(scaleX, scaleY) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Called when the app's ad suppression changes (App.setAdsSuppressed); this loader keeps no
     * bitmaps between calls, so there is nothing to drop.
     */
    @JvmStatic
    fun refresh(flags: Int) {
    }
}
