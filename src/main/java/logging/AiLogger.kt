package logging

import analytics.AnalyticsLogger
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Locale
import java.util.UUID

/**
 * Logging and analytics for the AI requests, with the small file, bitmap and key helpers the
 * request builders share.
 */
object AiLogger {
    private const val TAG = "AiService"

    /** When the user last signed in (0 after a sign-in that reset it). */
    @JvmStatic
    var loginTime = 0L

    @JvmStatic
    fun logEvent(eventName: String) = AnalyticsLogger.logEvent(eventName)

    @JvmStatic
    fun logEvent(eventName: String, params: Map<String, Any?>) = AnalyticsLogger.logEvent(eventName, params)

    @JvmStatic
    fun log(eventName: String) = AnalyticsLogger.logEvent(eventName)

    @JvmStatic
    fun log(eventName: String, params: Map<String, Any?>) = AnalyticsLogger.logEvent(eventName, params)

    /** A debug line under tag. */
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) = log(tag, message)

    @JvmStatic
    fun logDebug(tag: String, message: String) = log(tag, message)

    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun logJson(json: String?) {
        Log.d(TAG, json ?: "")
    }

    /** Logs the analytics event named by an option; an empty or missing name logs nothing. */
    @JvmStatic
    fun logAction(eventName: String?) {
        if (!eventName.isNullOrEmpty()) AnalyticsLogger.logEvent(eventName)
    }

    @JvmStatic
    fun markLogin(time: Long) {
        loginTime = time
    }

    @JvmStatic
    fun packageName(context: Context): String = context.packageName

    @JvmStatic
    fun countryCode(context: Context): String {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault().country else locales[0].country
    }

    /** Lower-case hex MD5 of the text. */
    @JvmStatic
    fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun encodeBase64(bytes: ByteArray?): String =
        if (bytes == null) "" else Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** An RSA public key from its Base64 X.509 form. */
    @JvmStatic
    fun parsePublicKey(base64Key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))

    /** The bucket object key for an upload: a random name keeping the file's extension. */
    @JvmStatic
    fun objectKey(path: String): String {
        val ext = File(path).extension
        val name = UUID.randomUUID().toString().replace("-", "")
        return if (ext.isEmpty()) name else "$name.$ext"
    }

    @JvmStatic
    fun getMimeType(path: String): String {
        val ext = File(path).extension.lowercase(Locale.US)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    /** Deletes everything inside the directory, keeping the directory itself. */
    @JvmStatic
    fun clearDirectory(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }

    @JvmStatic
    fun clearDir(path: String) = clearDirectory(path)

    /** Decodes the image at path (a file path or content uri); throws when it is not an image. */
    @JvmStatic
    fun decodeBitmap(context: Context, path: String): Bitmap =
        loadBitmap(context, path) ?: throw IllegalArgumentException("not an image: $path")

    @JvmStatic
    fun loadBitmap(context: Context, path: String): Bitmap? =
        if (path.startsWith("content://")) {
            context.contentResolver.openInputStream(android.net.Uri.parse(path))?.use { BitmapFactory.decodeStream(it) }
        } else {
            BitmapFactory.decodeFile(path)
        }

    /** Decodes the image scaled down (by powers of two) to fit maxWidth x maxHeight. */
    @JvmStatic
    fun decodeScaledBitmap(maxWidth: Int, maxHeight: Int, path: String): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not an image: $path")
    }

    /** Scales the bitmap down to fit maxWidth x maxHeight, keeping its aspect; smaller ones stay. */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (ratio >= 1f) return bitmap
        return scaleBitmap(bitmap, ratio, ratio)
    }

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, scaleX: Float, scaleY: Float): Bitmap {
        val matrix = Matrix().apply { postScale(scaleX, scaleY) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
