/*
 * Collects unrelated helpers on an abstract base whose subclasses supply numeric evaluation over a
 * double argument, while the companion object holds the static tools. Instance view helpers cache
 * their reflection and method-availability results in companion fields, so all instances share
 * those fields. The request helpers form two chains. sign and buildEncryptedPayload build JSON and
 * pass it to rsaEncrypt, returning it with a digest. postEncryptedJson runs a string through
 * tripleDesEncrypt, writePostBody and readResponse. The rest convert between ints and WorkManager
 * enums, read and write two SharedPreferences files, and resolve Cursor columns, resource names,
 * Bundle paging and JSON booleans, mostly swallowing errors into defaults.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import cn.thinkingdata.analytics.EnjoyAnalytics
import cn.thinkingdata.strategy.rules.annotation.Fact
import cn.thinkingdata.strategy.rules.api.EventContext
import cn.thinkingdata.strategy.task.a_2
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.quickart.attribution.AttributionData
import com.sysalor.quickart.attribution.AttributionSource
import com.sysalor.quickart.attribution.ProtoFieldHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.toast.ToastStyle
import app.toast.ToastStrategy
import io.reactivex.exceptions.ProtocolViolationException
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.LinkedHashSet
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlinx.serialization.json.JsonPrimitive
import logging.AiLogger
import okhttp3.MultipartBody
import org.json.JSONArray
import org.json.JSONObject
import pointsconfig.PointsConfig
import billing.BillingHolder
import share.intent.AppContext
import unnamed.FileSizeUnit

/**
 * 曲线插值基类，同时收纳请求加密、偏好存储与视图辅助等静态工具。
 */
abstract class RequestSigner {
    /**
     * Subclasses must implement the six abstract members in this class. The open view helpers use
     * no instance state, only the companion fields.
     */
    abstract fun getValue(f: Double): Double
    abstract fun fillValues(f: Double, fArr: DoubleArray)

    /**
     * Tries transitionAlpha first and falls back to the plain alpha. A NoSuchMethodError clears
     * the shared useTransitionAlpha flag, so every later call on any instance goes straight to
     * view.alpha.
     */
    open fun getViewAlpha(view: View): Float {
        if (useTransitionAlpha) {
            try {
                return view.transitionAlpha
            } catch (unused: NoSuchMethodError) {
                // This also turns off the transition path in setViewAlpha, because both methods
                // read the same flag.
                useTransitionAlpha = false
            }
        }
        return view.alpha
    }

    /**
     * Mirrors getViewAlpha. It writes through TransitionAlpha.set until that throws
     * NoSuchMethodError once, then sets view.alpha directly from then on.
     */
    open fun setViewAlpha(f: Float, view: View) {
        if (useTransitionAlpha) {
            try {
                androidx.media3.exoplayer.mediacodec.TransitionAlpha.set(f, view)
                return
            } catch (unused: NoSuchMethodError) {
                useTransitionAlpha = false
            }
        }
        view.alpha = f
    }

    /**
     * Writes into the private View field mViewFlags by reflection. Only the two bits covered by
     * 0xC are replaced, and all other flag bits are kept.
     */
    open fun setViewVisibilityFlag(view: View, i: Int) {
        if (!viewFlagsResolved) {
            try {
                // The lookup runs only once per process. If the field is missing, viewFlagsField
                // stays null and every later call does nothing.
                val field = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = field
                field.isAccessible = true
            } catch (e: NoSuchFieldException) {
            }
            // This is set even when the lookup failed, so a missing field is never looked up
            // again.
            viewFlagsResolved = true
        }
        viewFlagsField?.let { field ->
            try {
                val flags = field.getInt(view)
                // Clears bits 2 and 3, then ORs in i. For example, flags 0x1D with i = 4 gives
                // 0x1D and not 0xC = 0x11, then 0x11 or 4 = 0x15. Bits of i outside the mask are
                // also ORed in unchanged.
                field.setInt(view, i or (flags and 0xC.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    abstract fun fillFloatValues(f: Double, fArr: FloatArray)
    abstract fun fillDerivatives(d: Double, dArr: DoubleArray)
    abstract fun getSlope(f: Double): Double
    abstract fun getTimestamps(): DoubleArray

    /**
     * 静态工具方法。
     */
    companion object {
        @JvmField
        var rsaPublicKey: String = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8lOG7IZvz23OkRhWL8k2ST657nhGN7nMfe3AiFvvZKzlV7TkgvNwy43C3To5WuS+TK71jLoed1zAm7zvt6PdIPQAVn3a+P55XYt92sUsUVARYm1liaste+btGQgaDWYWnDWE13H54uDd1hQ4QT8b+5hp5qHqVPdKNYdPmav9JYwIDAQAB"
        /**
         * This is shared by getViewAlpha and setViewAlpha. It starts true and only ever goes from
         * true to false.
         */
        @JvmField
        var useTransitionAlpha: Boolean = true
        @JvmField
        var viewFlagsField: Field? = null
        @JvmField
        var viewFlagsResolved = false

        fun logCallerLocation() {
            val element = Throwable().stackTrace[1]
            element.fileName
            element.lineNumber
            element.methodName
        }

        fun logCallerInfo() {
            val element = Throwable().stackTrace[1]
            element.fileName
            element.lineNumber
        }

        // The message is dropped; nothing is logged.
        fun logBilling(message: String) {
        }

        @JvmField
        var toastStrategy: ToastStrategy? = null
        @JvmField
        var toastStyle: ToastStyle? = null
        @JvmField
        var application: Application? = null
        @JvmField
        var isDebuggable: Boolean? = null

        /**
         * Reports the error through RxJavaPlugins.onError instead of throwing it, so the caller
         * keeps running. The class name is put into the message twice.
         */
        fun rejectDuplicateSubscription(cls: Class<*>) {
            val n = cls.name
            RxJavaPlugins.onError(
                ProtocolViolationException(
                    "It is not " +
                            "allowed to subscribe with a(n) " + n + " multiple times. Please create a fresh instance of " + n
                            + " and " + "subscribe that to the target source instead."
                )
            )
        }

        /**
         * Creates a throwaway EGL display, config, pbuffer surface and context only to read one
         * integer with glGetIntegerv. All of them are released again before the value is returned.
         */
        fun queryMaxTextureSize(): Int {
            val eglGetDisplay: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version =
                IntArray(2)
            // The major and minor versions are written into slots 0 and 1 of the same array. They
            // are not read afterwards.
            EGL14.eglInitialize(eglGetDisplay, version, 0, version, 1)
            val attribList1: IntArray = intArrayOf(
                12351,
                12430,
                12329,
                0,
                12352,
                4,
                12339,
                1,
                12344
            )
            val configs1: Array<EGLConfig?> = arrayOfNulls<EGLConfig>(1)
            val numConfig =
                IntArray(1)
            EGL14.eglChooseConfig(
                eglGetDisplay,
                attribList1,
                0,
                configs1,
                0,
                1,
                numConfig,
                0
            )
            // If no config matches the attribute list, the display is terminated and 0 is
            // returned. Callers therefore see 0 both for "no config" and for a zero query result.
            if (numConfig[0] == 0) {
                EGL14.eglTerminate(eglGetDisplay)
                return 0
            }
            // The first matching config is used for both the surface and the context, so the two
            // are compatible for eglMakeCurrent.
            val eGLConfig: EGLConfig? = configs1[0]
            val eglCreatePbufferSurface: EGLSurface =
                EGL14.eglCreatePbufferSurface(
                    eglGetDisplay,
                    eGLConfig,
                    intArrayOf(
                        12375,
                        64,
                        12374,
                        64,
                        12344
                    ),
                    0
                )
            val eglCreateContext: EGLContext = EGL14.eglCreateContext(
                eglGetDisplay,
                eGLConfig,
                EGL14.EGL_NO_CONTEXT,
                intArrayOf(12440, 2, 12344),
                0
            )
            EGL14.eglMakeCurrent(
                eglGetDisplay,
                eglCreatePbufferSurface,
                eglCreatePbufferSurface,
                eglCreateContext
            )
            // GL queries need a current context, so this runs only after eglMakeCurrent has bound
            // the pbuffer and context.
            val iArr: IntArray = IntArray(1)
            GLES20.glGetIntegerv(3379, iArr, 0)
            val eglNoSurface: EGLSurface = EGL14.EGL_NO_SURFACE
            // Unbinding before the destroy calls releases the surface and context right away
            // rather than leaving them current on this thread.
            EGL14.eglMakeCurrent(
                eglGetDisplay,
                eglNoSurface,
                eglNoSurface,
                EGL14.EGL_NO_CONTEXT
            )
            EGL14.eglDestroySurface(eglGetDisplay, eglCreatePbufferSurface)
            EGL14.eglDestroyContext(eglGetDisplay, eglCreateContext)
            EGL14.eglTerminate(eglGetDisplay)
            return iArr[0]
        }

        /**
         * Points 偏好存储。
         */
        fun putPointsString(key: String?, value: String?) {
            // An empty or null key is ignored. A null context leaves the store untouched, and any
            // exception is swallowed, so callers get no signal that the write failed. apply()
            // writes in the background.
            try {
                if (TextUtils.isEmpty(key)) {
                    return
                }
                // The "Points" file is reached through PointsConfig.getContext(), while the Enjoy
                // helpers below use AppContext.get(). The two families can therefore depend on
                // different contexts being ready.
                val sp = PointsConfig.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                if (sp != null) {
                    val editor = sp.edit()
                    editor.putString(key, value)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Returns defaultValue when the key is empty, when the context is null, or when reading
         * throws. A stored null string is returned as null by getString and then fails at !!,
         * which the catch also turns into defaultValue.
         */
        fun getPointsString(key: String?, defaultValue: String): String {
            try {
                if (TextUtils.isEmpty(key)) {
                    return defaultValue
                }
                val sp = PointsConfig.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                if (sp != null) {
                    // The stored value wins over defaultValue only when the key exists. getString
                    // returns defaultValue itself when it does not.
                    return sp.getString(key, defaultValue)!!
                }
            } catch (e: Exception) {
            }
            return defaultValue
        }

        fun putPointsFlag(key: String?) {
            try {
                if (TextUtils.isEmpty(key)) {
                    return
                }
                val sp = PointsConfig.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                if (sp != null) {
                    val editor = sp.edit()
                    editor.putBoolean(key, true)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Unlike the writers, this does not check for an empty key, so a null key is passed
         * straight to getBoolean. Missing keys, a null context and exceptions all give false.
         */
        fun getPointsBoolean(key: String?): Boolean {
            try {
                val sp = PointsConfig.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                if (sp != null) {
                    return sp.getBoolean(key, false)
                }
            } catch (e: Exception) {
            }
            return false
        }

        fun putPointsInt(value: Int, key: String?) {
            try {
                if (TextUtils.isEmpty(key)) {
                    return
                }
                val sp = PointsConfig.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                if (sp != null) {
                    val editor = sp.edit()
                    editor.putInt(key, value)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * A null value fails at value!! and the exception is caught, so nothing is stored. Like
         * the Points writers, empty keys are ignored and apply() writes asynchronously.
         */
        fun putEnjoyBoolean(key: String?, value: Boolean?) {
            try {
                if (TextUtils.isEmpty(key)) {
                    return
                }
                val sp = AppContext.get()
                    ?.getSharedPreferences("EnjoyStatistics", Context.MODE_PRIVATE)
                if (sp != null) {
                    val editor = sp.edit()
                    editor.putBoolean(key, value!!)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Missing keys, a null context and exceptions all give false, so false cannot be told
         * apart from "never written".
         */
        fun getEnjoyBoolean(key: String?): Boolean {
            try {
                val sp = AppContext.get()
                    ?.getSharedPreferences("EnjoyStatistics", Context.MODE_PRIVATE)
                if (sp != null) {
                    return sp.getBoolean(key, false)
                }
            } catch (e: Exception) {
            }
            return false
        }

        fun putEnjoyString(key: String?, value: String?) {
            try {
                if (TextUtils.isEmpty(key)) {
                    return
                }
                val sp = AppContext.get()
                    ?.getSharedPreferences("EnjoyStatistics", Context.MODE_PRIVATE)
                if (sp != null) {
                    val editor = sp.edit()
                    editor.putString(key, value)
                    editor.apply()
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Uses "" as the default, so an empty key, a missing entry, a null context and a failed
         * read all return "".
         */
        fun getEnjoyString(key: String?): String {
            try {
                if (TextUtils.isEmpty(key)) {
                    return ""
                }
                val sp = AppContext.get()
                    ?.getSharedPreferences("EnjoyStatistics", Context.MODE_PRIVATE)
                if (sp != null) {
                    return sp.getString(key, "")!!
                }
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * -1 maps to "UNDEFINED". Any other id goes to getResourceEntryName without a catch, so an
         * id with no resource entry throws Resources.NotFoundException to the caller.
         */
        fun getLayoutName(id: Int, layout: MotionLayout): String {
            if (id == -1) {
                return "UNDEFINED"
            }
            return layout.context.resources.getResourceEntryName(id)
        }

        /**
         * Unlike getLayoutName, this catches every lookup failure, including a view with no id,
         * and returns "UNKNOWN".
         */
        fun getViewIdName(view: View): String {
            return try {
                view.context.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                "UNKNOWN"
            }
        }

        /**
         * Reads the whole body as UTF-8 into one string. Both the reader and the stream are closed
         * by use, even if reading throws.
         */
        fun readResponse(
            conn: HttpURLConnection
        ): String {
            return conn.getInputStream()
                .use { stream ->
                    BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8)).use { reader ->
                        reader.readText()
                    }
                }
        }

        /**
         * Must run before the connection is opened, because doOutput, the request method and the
         * headers cannot change after connecting. Opening the output stream itself starts the
         * connection.
         */
        fun writePostBody(conn: HttpURLConnection, data: ByteArray) {
            // Both timeouts are 20 seconds, in milliseconds: 20 × 1000 = 20000.
            conn.connectTimeout = 20 * 1000
            conn.readTimeout = 20 * 1000
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.requestMethod = "POST"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Content-Length", data.size.toString())
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            conn.setRequestProperty("x-uuId", BillingHolder.uuid)
            conn.setRequestProperty("x-deviceuuid", AppContext.getDeviceUuid())
            // The stream is closed by use after the write and flush. The headers above must
            // therefore already be set.
            conn.outputStream.use { os ->
                os.write(data)
                os.flush()
            }
        }

        /**
         * Expects an int count, then for each entry a modified-UTF-8 string followed by a boolean.
         * Entries are read in that order into a LinkedHashSet, which keeps their order.
         */
        fun deserializeUriSet(
            bytes: ByteArray
        ): MutableSet<Constraints.ContentUriTrigger> {
            val uris: MutableSet<Constraints.ContentUriTrigger> = LinkedHashSet()
            // An empty array returns an empty set without opening an ObjectInputStream, which
            // would throw on a missing stream header.
            if (bytes.size == 0) {
                return uris
            }
            ByteArrayInputStream(bytes)
                .use { `is` ->
                    try {
                        ObjectInputStream(`is`)
                            .use { ois ->
                                val size = ois.readInt()
                                // The count is trusted as it stands. A negative count runs no
                                // iterations, and a count larger than the data ends in an
                                // IOException.
                                for (i in 0..<size) {
                                    val uri = Uri.parse(ois.readUTF())
                                    val isTriggeredForDescendants: Boolean = ois.readBoolean()
                                    uris.add(
                                        Constraints.ContentUriTrigger(
                                            uri,
                                            isTriggeredForDescendants
                                        )
                                    )
                                }
                            }
                    } catch (e: IOException) {
                        // After an IOException, the method still returns whatever entries were
                        // read before the failure, so a truncated stream gives a partial set, not
                        // an error.
                        e.printStackTrace()
                    }
                }
            return uris
        }

        /**
         * Builds {"original": {priority, appTime, pkgName}, plus a second object made from
         * options}, RSA-encrypts its string form, and pairs it with a digest of pkgName + appTime.
         * The same appTime string is used in the JSON and in the digest, so the receiver can match
         * them.
         */
        fun buildEncryptedPayload(
            priority: String,
            vararg options: Pair<String?, Any?>
        ): Pair<String?, String?> {
            val appTime: String = System.currentTimeMillis().toString()
            val pkgName = AiLogger.packageName(AIServiceLib.context)
            // pkgName is looked up a second time here rather than reusing the local. Both calls
            // take the same context.
            val json: JsonObject = AppContext.buildJsonObject(
                Pair<String?, Any?>("priority", priority),
                Pair<String?, Any?>("appTime", appTime),
                Pair<String?, Any?>("pkgName", AiLogger.packageName(AIServiceLib.context))
            )
            // The caller's options are kept in their own nested object, so they cannot overwrite
            // the priority, appTime or pkgName fields above.
            val volcengine: JsonObject = AppContext.buildJsonObject(*options)
            val root: JsonObject = AppContext.buildJsonObject(
                Pair<String?, Any?>("original", json as Any),
                Pair<String?, Any?>("volcengine", volcengine as Any)
            )
            val payload = root.toString()
            if (AIServiceLib.debug) {
                AiLogger.logJson(payload)
            }
            var encrypted = ""
            try {
                encrypted = rsaEncrypt(payload)
            } catch (t: Throwable) {
            }
            // The digest is always computed, even when encryption failed and encrypted is still
            // "". Callers can get an empty first value with a valid second one.
            val sign = AiLogger.digest(pkgName + appTime)
            return Pair<String?, String?>(encrypted, sign)
        }

        /**
         * Encrypts paramsJson with tripleDesEncrypt, posts it as an octet-stream body, and returns
         * the body only for HTTP 200. Any other code, a null or malformed url, or an exception
         * gives "".
         */
        fun postEncryptedJson(
            url: String?,
            paramsJson: String
        ): String {
            var response = ""
            try {
                // Encryption happens before the connection is opened, so the body bytes and the
                // Content-Length header set in writePostBody come from the same array.
                val desData = tripleDesEncrypt(paramsJson)
                val realUrl = URL(url)
                val connection = realUrl.openConnection() as HttpURLConnection
                try {
                    writePostBody(connection, desData)
                    connection.connect()
                    // getResponseCode waits for the server's reply, which comes after
                    // writePostBody has sent and closed the body.
                    val code: Int = connection.getResponseCode()
                    if (code == 200) {
                        response = readResponse(connection)
                    }
                } finally {
                    // Runs whether the read succeeded or threw, so the connection is released
                    // before the outer catch logs anything.
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return response
        }

        /**
         * Adds one form-data part per entry of buildCommonParams. Because that is a HashMap, the
         * part order is not fixed, and each call gets a fresh appTime.
         */
        fun buildMultipartBody(): MultipartBody.Builder {
            val multipart = MultipartBody.Builder()
            for (pair in buildCommonParams().entries) {
                multipart.addFormDataPart(pair.key, pair.value)
            }
            return multipart
        }

        /**
         * Builds a new map on every call, so appTime is the current time each time. appVersion and
         * version come from the private package-info getters, which return defaults rather than
         * throw.
         */
        fun buildCommonParams(): HashMap<String, String> {
            val params = HashMap<String, String>()
            params.put("appId", AIServiceLib.appId)
            val tempUuid: String = Settings.System.getString(
                AIServiceLib.context.getContentResolver(), Settings.Secure.ANDROID_ID
            )
            // The Android id read just above gets a fixed prefix. A null id becomes the text
            // "null" after the prefix.
            val uuId = "jrxc_$tempUuid"
            params.put("uuId", uuId)
            params.put("pkgName", AiLogger.packageName(AIServiceLib.context))
            val context: Context = AIServiceLib.context
            val locale: Locale = context.getResources().getConfiguration().getLocales().get(0)
            val countryLang: String = locale.getLanguage()
            // Joins the first locale's language with AiLogger's country code. For example, "en"
            // and "US" give "en-US".
            params.put(
                "lang", countryLang + "-" + AiLogger.countryCode(context)
            )
            params.put("country", AiLogger.countryCode(AIServiceLib.context))
            params.put("channelName", AIServiceLib.channelName)
            params.put("appVersion", packageInfoString)
            params.put("version", packageInfoLong.toString())
            // The time is taken at the moment the map is built, in milliseconds since the epoch,
            // as a decimal string.
            params.put("appTime", System.currentTimeMillis().toString())
            params.put("isVip", AIServiceLib.isVip.toString())
            return params
        }

        /**
         * Derives a 24-character DESede key from the Base64 text of a fixed key string, then
         * encrypts the UTF-8 bytes of plain. Any cipher failure gives an empty array instead of an
         * exception.
         */
        fun tripleDesEncrypt(plain: String): ByteArray {
            var keyStr = StringBuilder()
            try {
                val keyBytes: ByteArray =
                    "DES_KEY_PLACEHOLDER".toByteArray(StandardCharsets.UTF_8)
                val base64 = Base64.encode(keyBytes, Base64.NO_WRAP)
                keyStr = StringBuilder(String(base64, StandardCharsets.UTF_8))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            // The key is padded with "X" or cut to 24 characters for DESede.
            var keyLen = keyStr.length
            // Keys shorter than 24 characters are padded with "X". Longer keys keep their first 12
            // and last 12 characters. For example, a 28-character key keeps indices 0–11 and
            // 16–27. A key of exactly 24 passes through unchanged.
            when {
                24 > keyLen -> {
                    while (keyLen < 24) {
                        keyStr.append("X")
                        keyLen++
                    }
                }

                24 < keyLen -> {
                    keyStr = StringBuilder(
                        keyStr.substring(0, 12) + keyStr.substring(
                            keyLen - 12
                        )
                    )
                }
            }
            val finalKey: String = keyStr.toString()
            val keyData: ByteArray =
                finalKey.toByteArray(StandardCharsets.UTF_8)
            val sourceData: ByteArray =
                plain.toByteArray(StandardCharsets.UTF_8)
            var encryptedData: ByteArray?
            try {
                // The key bytes are the UTF-8 bytes of the final 24-character string. Base64
                // output is ASCII, so this gives exactly 24 bytes.
                val skey = SecretKeySpec(keyData, "DESede")
                val cipher: Cipher = Cipher.getInstance("DESede")
                cipher.init(Cipher.ENCRYPT_MODE, skey)
                encryptedData = cipher.doFinal(sourceData)
            } catch (e: Exception) {
                e.printStackTrace()
                encryptedData = null
            }
            // An empty array, not null, reaches postEncryptedJson on failure, so the post still
            // happens with a zero-length body.
            return encryptedData ?: ByteArray(0)
        }

        /**
         * Encrypts plain in chunks with RSA/ECB/PKCS1Padding under rsaPublicKey, joins the cipher
         * blocks, and returns them as one Base64 line. Any Throwable, including a key parse
         * failure, returns "".
         */
        fun rsaEncrypt(plain: String): String {
            try {
                val key =
                    AiLogger.parsePublicKey(rsaPublicKey)
                val plainBytes = plain.toByteArray(StandardCharsets.UTF_8)
                var encrypted: ByteArray?
                try {
                    val cipher: Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                    cipher.init(Cipher.ENCRYPT_MODE, key)
                    val inputSize: Int = plainBytes.size
                    val outputStream = ByteArrayOutputStream()
                    // RSA with PKCS1 padding takes at most 117 bytes per block.
                    val blockSize = 117
                    var offset: Int
                    var i = 0
                    offset = 0
                    // offset advances in steps of 117. For example, a 300-byte input is encrypted
                    // as chunks 0–116, 117–233 and 234–299. Each chunk gives one cipher block, and
                    // the blocks are concatenated in order.
                    while (inputSize - offset > 0) {
                        val cache: ByteArray
                        if (inputSize - offset > blockSize) {
                            cache = cipher.doFinal(plainBytes, offset, blockSize)
                        } else {
                            cache = cipher.doFinal(plainBytes, offset, inputSize - offset)
                        }
                        outputStream.write(cache, 0, cache.size)
                        i++
                        offset = i * blockSize
                    }
                    encrypted = outputStream.toByteArray()
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    encrypted = null
                }
                val base64Data: String =
                    AiLogger.encodeBase64(encrypted)
                // Newlines are removed so the result fits in one JSON field or header value,
                // whatever the Base64 helper's wrapping does.
                val encodedStr: String = base64Data.replace("\n", "")
                if (AIServiceLib.debug) {
                    AiLogger.logDebug("RSA", "加密后:$encodedStr")
                }
                return encodedStr
            } catch (t: Throwable) {
                t.printStackTrace()
                return ""
            }
        }

        /**
         * Builds a new map of device and app fields on every call. Language and country fall back
         * to "" when BillingHolder.context is null, which makes lang "-". The package name falls
         * back to "" when the lookup fails.
         */
        fun buildDeviceInfo(): HashMap<String, String> {
            val osType = Pair("osType", "1")
            val uuId = Pair("uuId", BillingHolder.uuid)
            val deviceId = Pair("deviceId", AppContext.getDeviceUuid())
            val languageContext = BillingHolder.context
            val language: String
            if (languageContext == null) {
                language = ""
            } else {
                val locale: Locale = languageContext.getResources().getConfiguration().getLocales().get(0)!!
                language = locale.getLanguage()
            }
            val countryContext = BillingHolder.context
            val country: String
            if (countryContext == null) {
                country = ""
            } else {
                val locale: Locale = countryContext.getResources().getConfiguration().getLocales().get(0)!!
                country = locale.getCountry()
            }
            // Language and country come from the same first locale. For example, "en" and "GB"
            // give "en-GB".
            val lang = Pair("lang", "$language-$country")
            val versionName = Pair("versionName", deviceVersionName)
            val channelName = Pair("channelName", BillingHolder.channel)
            var packageName = ""
            try {
                val context = BillingHolder.context
                val packageManager: PackageManager? = context?.getPackageManager()
                val packageInfo: PackageInfo? =
                    packageManager?.getPackageInfo(context!!.getPackageName(), 0)
                val name: String? = packageInfo?.packageName
                if (name != null) {
                    packageName = name
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // requestId joins the decimal nanoTime and a random number from 0 to 9999 as text,
            // with no separator. For example, 123456 and 42 give "12345642". Different pairs can
            // therefore give the same string.
            return hashMapOf(
                osType,
                uuId,
                deviceId,
                lang,
                versionName,
                channelName,
                Pair("pkgName", packageName),
                Pair("osVersion", Build.VERSION.RELEASE),
                Pair("phoneModel", Build.MODEL),
                Pair("requestId", "" + System.nanoTime() + Random.nextInt(10000))
            )
        }

        /**
         * Reads versionName from BillingHolder.context and returns "" when the context is null or
         * the package is not found. A null versionName fails at !!, and that exception is not
         * caught here.
         */
        private val deviceVersionName: String
            get() {
                val context = BillingHolder.context
                if (context == null || context.getPackageManager() == null || context.getPackageName() == null) {
                    return ""
                }
                try {
                    return context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName!!
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return ""
            }


        /**
         * Used by buildCommonParams as "version". It reads longVersionCode through
         * AIServiceLib.context and returns 0 on any Throwable.
         */
        private val packageInfoLong: Long
            get() {
                val context: Context = AIServiceLib.context
                if (context.getPackageManager() == null || context.getPackageName() == null) {
                    return 0
                }
                try {
                    return context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).longVersionCode
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return 0
            }

        private val packageInfoString: String
            get() {
                val context: Context = AIServiceLib.context
                if (context.getPackageManager() == null || context.getPackageName() == null) {
                    return "1.0.0.0"
                }
                try {
                    return context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName!!
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return "1.0.0.0"
            }

        /**
         * Flat form of buildEncryptedPayload. appTime, priority (taken from appId) and pkgName sit
         * in one map with params and are serialised by Gson, then RSA-encrypted. The digest of
         * pkgName + time goes in the second value. action is not used.
         */
        fun sign(
            appId: String,
            action: AiFunAction,
            vararg params: Pair<String?, Any?>
        ): Pair<String, String> {
            val time: String = System.currentTimeMillis().toString()
            val pkgName = AiLogger.packageName(AIServiceLib.context)
            val payloadMap = HashMap<String?, Any?>()
            payloadMap.put("appTime", time)
            payloadMap.put("priority", appId)
            payloadMap.put("pkgName", AiLogger.packageName(AIServiceLib.context))
            // params are added after the three fixed keys, so a param named appTime, priority or
            // pkgName replaces that value. The replaced appTime would then no longer match the
            // time in the digest.
            for (pair in params) {
                payloadMap.put(pair.first, pair.second)
            }
            val payload = Gson().toJson(payloadMap)
            var encrypted = ""
            try {
                encrypted = rsaEncrypt(payload)
            } catch (t: Throwable) {
            }
            // Uses the local time, not the map value, so the digest always matches the time taken
            // at the start of this call.
            val sign = AiLogger.digest(pkgName + time)
            return Pair(encrypted, sign)
        }

        /**
         * Returns the public methods of obj's runtime class, including inherited ones, that carry
         * the given annotation. A null obj throws at !!. The result is never null, even though the
         * return type allows it.
         */
        fun findAnnotatedMethods(
            annotation: Class<out Annotation>, obj: Any?
        ): MutableList<AccessibleObject?>? {
            val methods: Array<Method?> = obj!!.javaClass.getMethods()
            val result: MutableList<AccessibleObject?> = ArrayList<AccessibleObject?>()
            for (method in methods) {
                if (method!!.isAnnotationPresent(annotation)) {
                    result.add(method)
                }
            }
            return result
        }

        /**
         * Accepts a method only when every annotation on its parameters is Fact and at most one
         * parameter has no annotation. If there is one such parameter, at least one parameter must
         * also be assignable to EventContext.
         */
        fun isValidRuleMethod(
            method: Method
        ): Boolean {
            val paramAnns: Array<Array<Annotation>> = method.getParameterAnnotations()
            var noAnnotationCount = 0
            var resultParamType = 0
            for (j in paramAnns.indices) {
                val annotation: Array<Annotation> = paramAnns[j]
                if (annotation.isEmpty()) {
                    noAnnotationCount++
                } else {
                    for (ann in annotation) {
                        if (ann.annotationClass.java != Fact::class.java) {
                            return false
                        }
                    }
                }
            }
            // Two or more unannotated parameters reject the method at once. For example, (Fact a,
            // EventContext e, String s) has two and returns false.
            if (noAnnotationCount > 1) {
                return false
            }
            // One unannotated parameter guarantees at least one parameter exists, so index 0 below
            // is always valid.
            if (noAnnotationCount == 1) {
                val paramTypes: Array<Class<*>> = method.getParameterTypes()
                val parameterTypes: Array<Class<*>> = method.getParameterTypes()
                var i = 0
                while (i < parameterTypes.size) {
                    if (EventContext::class.java.isAssignableFrom(parameterTypes[i])) {
                        resultParamType = i
                        break
                    }
                    i++
                }
                // resultParamType stays 0 when no parameter matched, and parameter 0 is then known
                // not to match. The result is therefore true exactly when the loop found an
                // EventContext-assignable parameter.
                return EventContext::class.java.isAssignableFrom(paramTypes[resultParamType])
            }
            return true
        }

        /**
         * Sends one analytics event, event_set_common, whose payload holds a "traffic" array with
         * one object. A null data is treated as an organic, unpaid source, so it follows the same
         * path as any unpaid record.
         */
        internal fun logAttribution(data: AttributionData?) {
            val payload = JSONObject()

            // The default has isPaidUser = false, so only the else branch below can use it. Its
            // other fields are never read.
            val effectiveSource = data ?: AttributionData(
                network = "Organic",
                adgroup = null,
                campaign = null,
                creative = null,
                trackerToken = null,
                trackerName = null,
                clickLabel = null,
                costType = null,
                costAmount = null,
                costCurrency = null,
                jsonResponse = null,
                isPaidUser = false,
                timestamp = System.currentTimeMillis(),
                source = AttributionSource.ORGANIC
            )
            val t = JSONObject()

            if (effectiveSource.isPaidUser) {
                t.put("traffic_type", effectiveSource.source.name)
                val network = effectiveSource.network
                val campaign = effectiveSource.campaign
                val tracker = effectiveSource.trackerToken
                // traffic_id takes the first non-null of tracker token, campaign and network, and
                // 0 if all are null. For example, tracker null and campaign "c1" give "c1".
                t.put("traffic_id", tracker ?: campaign ?: network ?: 0)
                if (network != null) t.put("network", network)
                if (campaign != null) t.put("campaign", campaign)
                if (tracker != null) t.put("trackerToken", tracker)
                effectiveSource.trackerName?.let { t.put("trackerName", it) }
                effectiveSource.adgroup?.let { t.put("adgroup", it) }
                effectiveSource.creative?.let { t.put("creative", it) }
            } else {
                t.put("traffic_type", "Organic")
                t.put("traffic_id", 0)
            }

            // The single traffic object is wrapped in an array, so the payload always has exactly
            // one element under "traffic".
            val trafficArray = JSONArray().put(t)
            payload.put("traffic", trafficArray)

            EnjoyAnalytics.logEvent("event_set_common", payload)
        }

        /**
         * Returns null for a missing key or a JSON null, so callers can tell "absent" apart from
         * false.
         */
        fun optBooleanValue(key: String, obj: JSONObject): Boolean? {
            if (!obj.has(key) || obj.isNull(key)) {
                return null
            }

            val value = obj.opt(key)
            // Numbers are truncated to int before comparing to 1, so 1.9 is true and 2 is false.
            // Strings accept "true" in any case and "1". Other strings such as "yes" are false,
            // and any other type is null.
            return when (value) {
                is Boolean -> value
                is Number -> value.toInt() == 1
                is String -> "true".equals(value, ignoreCase = true) || "1" == value
                else -> null
            }
        }

        fun formatFileSize(bytes: Long, unit: FileSizeUnit): String {
            val divisor: Double = when (unit) {
                FileSizeUnit.BYTES -> 1.0
                FileSizeUnit.KB -> 1024.0
                FileSizeUnit.MB -> 1.048576E06
                FileSizeUnit.GB -> 1.073741824E09
                FileSizeUnit.TB -> 1.099511627776E12
            }
            // BigDecimal(Double) keeps the exact binary value of the quotient, so rounding applies
            // to that value, not to its shortest decimal form.
            val resultBigDecimal: BigDecimal =
                BigDecimal(bytes / divisor).setScale(2, RoundingMode.HALF_UP)
            return resultBigDecimal.toDouble().toString() + " " + unit.suffix
        }

        /**
         * Uses findColumnIndex, so a column stored with backquotes is also found. When neither
         * form exists, it throws IllegalArgumentException listing the cursor's columns.
         */
        fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
            val index: Int = findColumnIndex(c, name)
            if (index >= 0) {
                return index
            }
            // If reading the column names fails, the message says "unknown" rather than hiding the
            // original missing-column error behind a second exception.
            var message = "unknown"
            try {
                message = c.getColumnNames().joinToString()
            } catch (e: Exception) {
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $message")
        }

        /**
         * Tries the plain name first, then the name wrapped in backquotes. It returns -1 when
         * neither is present rather than throwing.
         */
        fun findColumnIndex(c: Cursor, name: String): Int {
            var index: Int = c.getColumnIndex(name)
            if (index >= 0) {
                return index
            }
            index = c.getColumnIndex("`$name`")
            if (index >= 0) {
                return index
            }
            return -1
        }

        /**
         * Treats two extras Bundles as the same page when their page index and page size match,
         * with -1 standing for "not set".
         */
        fun isSamePage(
            oldExtras: Bundle?, newExtras: Bundle?
        ): Boolean {
            // This also covers both being null.
            if (oldExtras === newExtras) {
                return true
            }
            // A null Bundle counts as "no paging". It matches the other Bundle only when both page
            // keys are absent or -1 there. For example, null against PAGE = 0 is false.
            if (oldExtras == null) {
                return newExtras!!.getInt("android.media.browse.extra.PAGE", -1) == -1 && newExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            if (newExtras == null) {
                return oldExtras.getInt("android.media.browse.extra.PAGE", -1) == -1 && oldExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            // Missing keys default to -1 on both sides, so a Bundle without paging keys equals one
            // that stores -1 explicitly.
            return oldExtras.getInt("android.media.browse.extra.PAGE", -1) == newExtras.getInt(
                "android.media.browse.extra.PAGE", -1
            ) && oldExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1) == newExtras.getInt(
                "android.media.browse.extra.PAGE_SIZE", -1
            )
        }

        /**
         * Wraps value in a kotlinx JsonPrimitive and passes it to m with key. A null Int becomes
         * JsonNull, not a missing entry. The string and boolean versions below work the same way.
         */
        fun a_2.putIntOption(key: String, value: Int?) {
            val jsonPrimitive = JsonPrimitive(value)
            m(key, jsonPrimitive)

        }

        fun a_2.putStringOption(key: String, value: String?) {
            val jsonPrimitive = JsonPrimitive(value)
            m(key, jsonPrimitive)
        }

        fun a_2.putBooleanOption(key: String, value: Boolean?) {
            val jsonPrimitive = JsonPrimitive(value)
            m(key, jsonPrimitive)
        }

        /**
         * Sets indices from start up to but not including end to null. start == end changes
         * nothing, and an index outside src throws ArrayIndexOutOfBoundsException.
         */
        fun fillNull(src: Array<Any?>, start: Int, end: Int) {
            for (i in start..<end) {
                src[i] = null
            }
        }

        /**
         * Inverse of fromWorkState: codes 0–5 map back to the same six states. Any other code
         * throws, so stored values must come only from fromWorkState.
         */
        fun toWorkState(value: Int): WorkInfo.State {
            return when (value) {
                0 -> WorkInfo.State.ENQUEUED
                1 -> WorkInfo.State.RUNNING
                2 -> WorkInfo.State.SUCCEEDED
                3 -> WorkInfo.State.FAILED
                4 -> WorkInfo.State.BLOCKED
                5 -> WorkInfo.State.CANCELLED
                else -> throw IllegalArgumentException("Could not convert $value to State")
            }
        }

        /**
         * 0 is EXPONENTIAL and 1 is LINEAR. Any other code throws.
         */
        fun toBackoffPolicy(value: Int): BackoffPolicy {
            return when (value) {
                0 -> BackoffPolicy.EXPONENTIAL
                1 -> BackoffPolicy.LINEAR
                else -> throw IllegalArgumentException("Could not convert $value to BackoffPolicy")
            }
        }

        fun toOutOfQuotaPolicy(value: Int): OutOfQuotaPolicy {
            return when (value) {
                0 -> OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
                1 -> OutOfQuotaPolicy.DROP_WORK_REQUEST
                else -> throw IllegalArgumentException("Could not convert $value to OutOfQuotaPolicy")
            }
        }

        /**
         * Codes 0–4 map on every API level. Code 5 maps only from API 30 up and throws below it,
         * as does any unknown code.
         */
        fun toNetworkType(value: Int): NetworkType {
            return when (value) {
                0 -> NetworkType.NOT_REQUIRED
                1 -> NetworkType.CONNECTED
                2 -> NetworkType.UNMETERED
                3 -> NetworkType.NOT_ROAMING
                4 -> NetworkType.METERED
                // TEMPORARILY_UNMETERED is only accepted on API 30 and above, so the same stored
                // code can load on one device and fail on an older one.
                5 ->
                    if (Build.VERSION.SDK_INT >= 30) {
                        NetworkType.TEMPORARILY_UNMETERED
                    } else
                        throw IllegalArgumentException("Could not convert $value to NetworkType")

                else -> throw IllegalArgumentException("Could not convert $value to NetworkType")
            }
        }

        /**
         * Returns "UNKNOWN" for -1 and the resource entry name otherwise. A failed lookup falls
         * back to ProtoFieldHelper.appendIntToString with the id and "?" instead of throwing.
         */
        fun getResourceNameOrUnknown(
            context: Context,
            id: Int
        ): String {
            try {
                if (id != -1) {
                    return context.getResources().getResourceEntryName(id)
                } else {
                    return "UNKNOWN"
                }
            } catch (e: Exception) {
                return ProtoFieldHelper.appendIntToString(
                    id,
                    "?"
                )
            }
        }

        /**
         * Exhaustive over the six states, so no else branch is needed. The codes match
         * toWorkState, so a value survives a round trip.
         */
        fun fromWorkState(state: WorkInfo.State): Int {
            return when (state) {
                WorkInfo.State.ENQUEUED -> 0
                WorkInfo.State.RUNNING -> 1
                WorkInfo.State.SUCCEEDED -> 2
                WorkInfo.State.FAILED -> 3
                WorkInfo.State.BLOCKED -> 4
                WorkInfo.State.CANCELLED -> 5
            }
        }
    }
}
