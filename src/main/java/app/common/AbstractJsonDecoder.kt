/*
 * Provides an abstract kotlinx.serialization decoder that acts as its own CompositeDecoder and
 * sends every element read straight to the matching primitive read. A companion object holds
 * static helpers: time formatting, bitmap and view geometry, directional focus search, an
 * encrypted HTTP POST, reading one studio row from a local SQLite file, analytics router lookups
 * and WebView feature checks. The focus helpers build on each other: isBestCandidate calls
 * beamsOverlap and getDirectionalDistance, and all of them accept only the four View.FOCUS_*
 * directions. The companion's mutable fields are process-wide state; debugEnabled gates both log
 * helpers.
 */
package app.common

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import cn.thinkingdata.core.router.TRouter
import cn.thinkingdata.core.router.provider.IAnalyticsProvider
import cn.thinkingdata.core.utils.LogUtil
import com.sysalor.quickart.ui.activity.gallery.TaskContinuationListener
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import androidx.webkit.internal.ApiFeature
import androidx.webkit.internal.ConditionallySupportedFeature
import androidx.webkit.internal.WebViewFeatureInternal
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import org.json.JSONObject

/**
 * Because beginStructure returns this and endStructure does nothing, nested structures are read
 * from the same decoder with no per-level state. Subclasses must supply decodeByte, decodeShort,
 * decodeInt and decodeLong plus the abstract CompositeDecoder members such as decodeElementIndex,
 * and override any other primitive they need, since the defaults here throw.
 */
abstract class AbstractJsonDecoder: Decoder, CompositeDecoder {
    /**
     * Each *Element method ignores descriptor and index and does the plain primitive read, so the
     * value returned depends only on the subclass's own state, not on which element was asked for.
     */
    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        return decodeBoolean()
    }

    /**
     * Always true. With this base value, decodeNullableSerializableElement below never returns
     * null by itself.
     */
    override fun decodeNotNullMark(): Boolean = true

    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short {
        return decodeShort()
    }

    abstract override fun decodeByte(): Byte

    /**
     * Common failure for every primitive this class does not read itself: float, double, boolean,
     * char, string and enum all end here unless a subclass overrides them. It raises
     * SerializationException naming the runtime class, and it is open, so a subclass can change
     * the exception while still never returning.
     */
    open fun unsupportedDecode(): Nothing {
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        return decodeDouble()
    }

    abstract override fun decodeShort(): Short

    override fun decodeEnum(enumDescriptor: SerialDescriptor) = unsupportedDecode()

    abstract override fun decodeInt(): Int

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return decodeLong()
    }

    override fun decodeFloat() = unsupportedDecode()

    /**
     * Delegates to decodeFloat, which throws by default, so any Float property fails here unless
     * decodeFloat is overridden.
     */
    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float {
        return decodeFloat()
    }

    override fun decodeDouble() = unsupportedDecode()

    override fun decodeBoolean() = unsupportedDecode()

    override fun decodeChar() = unsupportedDecode()

    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte {
        return decodeByte()
    }

    /**
     * Hands control to the deserializer, which calls back into this decoder's primitive and
     * structure methods; nested objects therefore come back through beginStructure to this same
     * instance.
     */
    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T {
        return deserializer.deserialize(this)
    }

    override fun <T: Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        // Trace: the condition needs both a non-nullable descriptor and a false not-null mark.
        // With decodeNotNullMark returning true the second part is false, so a value is always
        // decoded. A subclass returning false gets null only for non-nullable descriptors; a
        // nullable one still decodes.
        return if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) {
            null
        } else {
            decodeSerializableValue(deserializer)
        }
    }

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        // previousValue is ignored, so every call decodes a fresh value rather than updating an
        // earlier one.
        return decodeSerializableValue(deserializer)
    }

    override fun decodeString() = unsupportedDecode()

    /**
     * Inline (value) classes are read through this same decoder, so their wrapped value goes
     * through the ordinary primitive method.
     */
    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder {
        // Passes the element's own descriptor, not the parent's; with the base decodeInline that
        // makes no difference because it returns this either way.
        return decodeInline(descriptor.getElementDescriptor(index))
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeString()
    }

    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char {
        return decodeChar()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeInt()
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        return this
    }

    /**
     * Nothing to close, because beginStructure handed back this instance rather than a child
     * decoder.
     */
    override fun endStructure(descriptor: SerialDescriptor) {
        return
    }

    abstract override fun decodeLong(): Long

    companion object {
        /**
         * lateinit: reading application or appContext before they are assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application : Application

        lateinit var appContext: Context
        /**
         * Defaults to the local loopback host until something reassigns it.
         */
        var baseUrl : String = "http://127.0.0.1"
        /**
         * Gates logInfo and logError; while false, both return without logging.
         */
        var debugEnabled: Boolean = false

        var initialized : Boolean = false

        //获取时间戳
        fun getServerTime(): Long {
            // Unlike getAnalyticsProvider below, an exception thrown by this router lookup is not
            // caught here and reaches the caller.
            val analyticsProvider = TRouter.getInstance()
                    .build("/thinkingdata/provider/analytic")
                    .navigation() as IAnalyticsProvider?
            return if (analyticsProvider != null) {
                // Uses the first component of the provider's timestamp pair, cast to Long; the
                // device clock is used only when no provider is returned.
                analyticsProvider.getCurrentTimeStamp().first as Long
            } else {
                System.currentTimeMillis()
            }
        }

        fun rotateBitmap(degrees: Float, bitmap: Bitmap?): Bitmap? {
            // Zero rotation or a null input returns the same object untouched, and nothing is
            // recycled.
            if (degrees == 0f || bitmap == null) {
                return bitmap
            }
            var newBitmap: Bitmap? = null
            try {
                val matrix = Matrix()
                matrix.postRotate(degrees)
                // The filter flag smooths the rotated pixels; the result's size comes from the
                // rotated bounds, so 90 or 270 degrees swaps width and height.
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The input is recycled even when createBitmap threw, so callers must not use the
            // original after this call; on that failure the method returns null.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            return newBitmap
        }

        /**
         * 将方法的使用者检查为非空。
         */
        fun Any?.requireNonNull(message: String) {
            // Returns normally for any non-null receiver and throws IllegalArgumentException
            // carrying message otherwise. Being a companion member, this extension is only
            // callable where the companion is in scope.
            if (this == null) {
                throw IllegalArgumentException(message)
            }
        }

        //加密
        fun postEncrypted(url: String, content: String): String? {
            try {
                // The key comes from AbstractEncoder.buildSignatureKey as UTF-8 bytes.
                // SecretKeySpec accepts any length, so a key the DESede cipher rejects fails only
                // at c.init, inside the inner try.
                val key: String = AbstractEncoder.buildSignatureKey()
                val b: ByteArray = key.toByteArray(charset("UTF-8"))
                val datab: ByteArray = content.toByteArray(charset("UTF-8"))
                var des: ByteArray? = null
                try {
                    val k: SecretKeySpec = SecretKeySpec(b, "DESede")
                    val c: Cipher = Cipher.getInstance("DESede")
                    c.init(Cipher.ENCRYPT_MODE, k)
                    des = c.doFinal(datab)
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // If the inner try caught an encryption failure, des is still null and !! throws
                // NullPointerException. The outer catch turns that into a null return before any
                // connection is opened.
                val data: ByteArray = des!!
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 20000
                urlConnection.readTimeout = 20000
                urlConnection.doOutput = true
                urlConnection.doInput = true
                urlConnection.useCaches = false
                urlConnection.requestMethod = "POST"
                // Content-Length is the ciphertext length, since data is what gets written.
                urlConnection.setRequestProperty("Content-Length", data.size.toString())
                urlConnection.setRequestProperty("Content-Type", "application/octet-stream")
                // Each request carries the value from AppPrefs.getUuid in the x-uuId header.
                urlConnection.setRequestProperty("x-uuId", AppPrefs.getUuid())
                urlConnection.connect()
                val dataOutputStream = DataOutputStream(urlConnection.outputStream)
                dataOutputStream.write(data, 0, data.size)
                dataOutputStream.flush()
                dataOutputStream.close()
                // Any status other than 200, including other 2xx codes, returns null and the body
                // is never read.
                if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                    urlConnection.responseCode
                    urlConnection.errorStream?.close()
                    urlConnection.disconnect()
                    return null
                }
                val gsonStr = StringBuilder()
                // Lines are appended without their line breaks, so a multi-line response comes
                // back joined into one string. use closes the reader and the stream under it.
                BufferedReader(InputStreamReader(urlConnection.inputStream)).use { bufferedReader ->
                    var line: String?
                    while (bufferedReader.readLine().also { line = it } != null) {
                        line = line?.toByteArray(Charsets.UTF_8)?.let { String(it, Charset.forName("utf-8")) }
                        gsonStr.append(line)
                    }
                }
                return gsonStr.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        //判断坐标点是否在View中
        fun isPointInView(view: View?, x: Float, y: Float): Boolean {
            // A null view never contains a point.
            if (null == view) return false
            val location = IntArray(2)
            // getLocationOnScreen gives screen coordinates, so x and y must also be screen
            // coordinates, such as raw touch positions, not view-local ones.
            view.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight
            // Edges are inclusive and the size is the measured one. A view with no measured size
            // yet covers only its top-left point.
            return y >= top && y <= bottom && x >= left && x <= right
        }

        /**
         * Awaits completion of the task without blocking a thread.
         *
         * @return the result of the completed task, or throws the exception that failed the task.
         * @throws CancellationException if the task was cancelled
         */
        suspend fun <T> awaitTask(task: Task<T>): T {
            // fast path
            if (task.isComplete) {
                // A failed task is reported through its exception first. Cancellation is checked
                // only when there is no exception, so getResult is reached only for a task that
                // completed successfully.
                val e = task.exception
                return if (e == null) {
                    if (task.isCanceled) {
                        throw CancellationException("Task $task was cancelled normally.")
                    } else {
                        task.getResult()
                    }
                } else {
                    throw e
                }
            }

            // Otherwise suspends: the continuation goes to TaskContinuationListener, registered
            // with an executor that runs the callback inline. The unchecked casts let one
            // Any?-typed listener serve any T.
            return suspendCancellableCoroutine { cont ->
                // the listener runs directly on the thread that completes the task
                @Suppress("UNCHECKED_CAST")
                task.addOnCompleteListener(Executor { it.run() }, TaskContinuationListener(cont as CancellableContinuation<Any?>) as OnCompleteListener<T>)
            }
        }

        fun logInfo(message: String) {
            if (debugEnabled) {
                LogUtil.i("TDStrategySDK", "[ThinkingData] Info: $message")
            }
        }

        fun logError(e: Exception) {
            if (debugEnabled) {
                // Both helpers share the same tag. logError passes an empty message and relies on
                // the throwable for the detail.
                LogUtil.e("TDStrategySDK", "", e)
            }
        }

        fun padTwoDigits(num: Int): String {
            // Pads only 0 through 9: 7 gives 07, 12 stays 12, and a negative such as -3 stays -3
            // without padding.
            return if (num in 0..9) "0" + Integer.toString(num) else Integer.toString(num)
        }

        /**
         * 格式化时间戳到字符串
         * */
        public fun formatTimecode(duration: Int): String {
            val sb = StringBuffer()
            // duration is in milliseconds: 3723456 splits into 1 hour, 2 minutes, 3 seconds and
            // 456 ms, formatted as 01:02:03.46.
            val hourDur = duration / (60 * 60 * 1000)
            val minuteDur = (duration - hourDur * 3600 * 1000) / (60 * 1000)
            val secondDur = (duration - hourDur * 3600 * 1000 - minuteDur * 60 * 1000) / 1000
            // Keeps hundredths, rounded half up and capped at 99. So 995 ms gives 99.5, which
            // rounds to 100 and is held at 99 instead of carrying into the seconds.
            val milliSecondDur = (duration % 1000 * 1f / 10 * 1f).roundToInt().coerceAtMost(99)
            // The hour field appears only for an hour or more, so 65432 ms gives 01:05.43.
            if (hourDur > 0) {
                sb.append(padTwoDigits(hourDur) + ":")
            }
            sb.append(padTwoDigits(minuteDur) + ":")
                    .append(padTwoDigits(secondDur) + ".").append(padTwoDigits(milliSecondDur))
            return sb.toString()
        }

        /**
         * Whether [rect1] beats [rect2] as a focus target from [source] in [direction],
         * judged by which of them lies in the beam extended from [source].
         */
        fun isBestCandidate(
                direction: Int,
                source: Rect,
                rect1: Rect,
                rect2: Rect
        ): Boolean {
            // rect1 can win only if it lies in the beam and rect2 does not. Every other mix
            // returns false, including the case where both are in the beam.
            val rect1InBeam = beamsOverlap(direction, source, rect1)
            val rect2InBeam = beamsOverlap(direction, source, rect2)
            if (rect2InBeam || !rect1InBeam) return false

            // rect2 is not fully in the search direction, so rect1 wins
            val rect2NotInDirection = when (direction) {
                // Example for FOCUS_DOWN with source.bottom 100: a rect2 whose top is 80 makes
                // this true, and rect1 wins.
                View.FOCUS_LEFT -> source.left < rect2.right
                View.FOCUS_UP -> source.top < rect2.bottom
                View.FOCUS_RIGHT -> source.right > rect2.left
                View.FOCUS_DOWN -> source.bottom > rect2.top
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            if (rect2NotInDirection) return true

            // For horizontal moves, an in-beam rect1 always wins once rect2 lies wholly beyond the
            // source. Only vertical moves go on to the distance test.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) return true

            // Compare the distance to rect1 with the distance to the far edge of rect2
            val dist = getDirectionalDistance(
                    direction,
                    source,
                    rect1
            )
            val compare1 = when (direction) {
                View.FOCUS_LEFT -> source.left - rect2.left
                View.FOCUS_UP -> source.top - rect2.top
                View.FOCUS_RIGHT -> rect2.right - source.right
                View.FOCUS_DOWN -> rect2.bottom - source.bottom
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            // Example for FOCUS_DOWN with source.bottom 100: rect1.top 150 gives dist 50 and
            // rect2.bottom 300 gives compare1 200, so rect1 wins. With rect1.top 400, dist 300
            // would lose. max(1, ...) keeps the threshold at least 1, so a dist of 0 always wins.
            return dist < max(1, compare1)
        }

        /**
         * @return the gap between [rect] and [other] along [direction], at least 0.
         */
        fun getDirectionalDistance(
                direction: Int,
                rect: Rect,
                other: Rect
        ): Int {
            // Measures from the leading edge of rect to the near edge of other; overlap gives 0
            // instead of a negative value. For FOCUS_RIGHT with rect.right 100, other.left 130
            // gives 30 and other.left 80 gives 0.
            return when (direction) {
                View.FOCUS_LEFT ->
                    max(
                            0,
                            rect.left - other.right
                    )
                View.FOCUS_UP ->
                    max(
                            0,
                            rect.top - other.bottom
                    )
                View.FOCUS_RIGHT ->
                    max(0, other.left - rect.right)
                View.FOCUS_DOWN ->
                    max(0, other.top - rect.bottom)
                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }
        /**
         * Distance between the centers of [destRect] and [srcRect] along the axis
         * perpendicular to [direction].
         */
        fun getCenterDistance(
                direction: Int,
                destRect: Rect,
                srcRect: Rect
        ): Int {
            // Centers use integer halves, so odd sizes round down. For FOCUS_LEFT, dest top 0 and
            // height 100 (center 50) against src top 20 and height 30 (center 35) gives 15.
            return when (direction) {
                View.FOCUS_LEFT,
                View.FOCUS_RIGHT ->
                    abs(
                            (destRect.top + destRect.height() / 2) -
                                    (srcRect.top + srcRect.height() / 2))
                View.FOCUS_UP,
                View.FOCUS_DOWN ->
                    abs(
                            (destRect.left + destRect.width() / 2) -
                                    (srcRect.left + srcRect.width() / 2))
                else -> throw IllegalArgumentException("direction must be one of " +
                        "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        /**
         * Reads studio record from local database and converts to [NativeStudioWork].
         */
        fun loadStudioRecord(context: Context, id: Int): NativeStudioWork? {
            // Non-positive ids are rejected before any file access.
            if (id <= 0) return null
            // Looks first in app_flutter under the app's data directory, then in the standard
            // databases directory. If neither file exists the method returns null and creates no
            // database.
            val dbPath = File(context.applicationInfo.dataDir, "app_flutter/viddo.db")
            val targetFile = when {
                dbPath.exists() -> dbPath
                else -> {
                    val flutterPath = context.getDatabasePath("viddo.db")
                    if (flutterPath.exists()) flutterPath else null
                }
            } ?: return null
            // Any exception while opening, querying or reading, such as a missing table or column,
            // becomes null through runCatching.
            return runCatching {
                // Opened read-write although it is only queried. The outer use closes the database
                // and the inner use closes the cursor on every path, including the early null when
                // no row matches.
                SQLiteDatabase.openDatabase(targetFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                    db.query(
                        "studio",
                        arrayOf(
                            "id",
                            "type",
                            "preview",
                            "path",
                            "insertTime",
                            "duration",
                            "resultStatus",
                            "costPoints",
                            "aiType",
                            "content",
                            "materialId",
                            "dataKey",
                            "downloadUrl",
                            "configJson",
                            "errorCode",
                            "isRisk",
                            "ratio",
                            "isNew",
                            "bgSourcePath",
                            "materialPath",
                            "moderationRewriteText",
                            "moderationRetryAttempted"
                        ),
                        "id = ?",
                        arrayOf(id.toString()),
                        null,
                        null,
                        null,
                        "1"
                    ).use { cursor ->
                        if (!cursor.moveToFirst()) return@use null
                        // Column indexes 0 through 21 follow the projection order above, so adding
                        // or reordering a column means changing both lists together. Null text
                        // columns become empty strings, and the flag columns are true only for
                        // exactly 1.
                        NativeStudioWork(
                            id = cursor.getInt(0),
                            type = cursor.getInt(1),
                            preview = cursor.getString(2) ?: "",
                            path = cursor.getString(3) ?: "",
                            insertTime = cursor.getLong(4),
                            duration = cursor.getString(5) ?: "",
                            resultStatus = cursor.getInt(6),
                            costPoints = cursor.getInt(7),
                            aiType = cursor.getString(8) ?: "",
                            content = cursor.getString(9) ?: "",
                            materialId = cursor.getInt(10),
                            dataKey = cursor.getString(11) ?: "",
                            downloadUrl = cursor.getString(12) ?: "",
                            configJson = cursor.getString(13) ?: "",
                            errorCode = cursor.getInt(14),
                            isRisk = cursor.getInt(15) == 1,
                            ratio = cursor.getDouble(16),
                            isNew = cursor.getInt(17) == 1,
                            bgSourcePath = cursor.getString(18) ?: "",
                            materialPath = cursor.getString(19) ?: "",
                            moderationRewriteText = cursor.getString(20) ?: "",
                            moderationRetryAttempted = cursor.getInt(21) == 1
                        )
                    }
                }
            }.getOrNull()
        }

        //检测文件名是否有扩展名
        fun findExtensionIndex(filename: String?): Int {
            // Null and empty names return -1.
            if (!TextUtils.isEmpty(filename)) {
                val dotPosition = filename!!.lastIndexOf('.')
                if (dotPosition != -1) {
                    val lastSeparator = filename.lastIndexOf('/')
                    // A dot before the last slash belongs to a directory, so dir.v2/file gives -1
                    // while a/b.txt gives 3. A leading dot, as in .profile, returns 0.
                    return if (lastSeparator > dotPosition) -1 else dotPosition
                }
            }
            return -1
        }

        /**
         * 格式化时间戳到字符串
         * */
        fun formatDuration(duration: Int): String {
            val sb = StringBuffer()
            // duration is in seconds here, unlike formatTimecode: 3725 gives 01:02:05, and 125
            // gives 02:05 with no hour field.
            val hour = duration / 3600
            val minute = (duration - hour * 3600) / 60
            val second = duration - hour * 3600 - minute * 60
            if (hour > 0) {
                sb.append(padTwoDigits(hour) + ":")
            }
            sb.append(padTwoDigits(minute) + ":").append(padTwoDigits(second))
            return sb.toString()
        }

        fun boundsOfPoints(points: FloatArray): RectF {
            val bounds = RectF(
                    Float.POSITIVE_INFINITY,
                    Float.POSITIVE_INFINITY,
                    Float.NEGATIVE_INFINITY,
                    Float.NEGATIVE_INFINITY
            )
            // Reads x,y pairs from even and odd indices. A trailing unpaired value is skipped,
            // because the loop needs index i within the array.
            var i = 1
            while (i < points.size) {
                // Each coordinate is rounded to one decimal first, so 1.234 counts as 1.2 and 1.25
                // as 1.3.
                val roundX =
                    Math.round(points[i - 1] * 10.0f) / 10.0f
                val roundY =
                    Math.round(points[i] * 10.0f) / 10.0f

                bounds.left = if (roundX < bounds.left) roundX else bounds.left

                bounds.top = if (roundY < bounds.top) roundY else bounds.top

                bounds.right = if (roundX > bounds.right) roundX else bounds.right
                bounds.bottom = if (roundY > bounds.bottom) roundY else bounds.bottom
                i += 2
            }

            // With no points the bounds stay at their infinite start values, and sort swaps them:
            // left and top become negative infinity, right and bottom positive infinity. Example:
            // [3,4,1,5] gives left 1, top 4, right 3, bottom 5.
            bounds.sort()
            return bounds
        }

        /** Reports a client risk record (risk type type) for the app to the analytics SDK; best effort. */
        @JvmStatic
        fun trackRiskEvent(appId: String, type: String) {
            // Every exception is swallowed, so reporting never affects the caller.
            try {
                val obj = JSONObject()
                obj.put("#ops_risk_type", type)
                obj.put("#ops_business_type", "2")
                // Sends a track action through TRouter with a fixed event name, from set to 3 and
                // trackDebugType 0. Whether anything is recorded depends on the router resolving
                // that route.
                TRouter.getInstance()
                    .build("/thinkingdata/analytic")
                    .withAction("track")
                    .withString("eventName", "te_ops_client_risk_record")
                    .withString("appId", appId)
                    .withInt("from", 3)
                    .withObject("properties", obj)
                    .withInt("trackDebugType", 0)
                    .navigation()
            } catch (unused: Exception) {
            }
        }

        fun getAnalyticsProvider(): IAnalyticsProvider? {
            // Uses the same route as getServerTime, but a lookup exception becomes null here. Null
            // therefore means either no provider or a failed lookup.
            return try {
                TRouter.getInstance()
                    .build("/thinkingdata/provider/analytic")
                    .navigation() as IAnalyticsProvider?
            } catch (e: Exception) {
                null
            }
        }

        fun isContentUri(path: String?): Boolean {
            // Null or empty input gives false; the prefix match is case-sensitive.
            return !TextUtils.isEmpty(path) && path!!.startsWith("content://")
        }

        fun isFeatureEnabled(featureName: String): Boolean {
            // Loads the feature list class before reading the registered features.
            WebViewFeatureInternal.VISUAL_STATE_CALLBACK
            // Collects every feature whose public name equals featureName rather than stopping at
            // the first match, so each entry under that name gets its support check.
            val features: Collection<ConditionallySupportedFeature> = Collections.unmodifiableSet(ApiFeature.values())
            val matchingFeatures = HashSet<ConditionallySupportedFeature>()
            for (feature in features) {
                if ((feature as ApiFeature).publicFeatureName == featureName) {
                    matchingFeatures.add(feature)
                }
            }
            // An unmatched name throws RuntimeException rather than returning false. Otherwise the
            // result is true as soon as any match reports isSupported.
            if (matchingFeatures.isEmpty()) throw RuntimeException("Unknown feature $featureName")
            for (feature in matchingFeatures) {
                val baseFeature = feature as ApiFeature
                if (baseFeature.isSupported) return true
            }
            return false
        }

        /**
         * Whether [rect] overlaps the beam extended from [source] perpendicular to [direction].
         */
        fun beamsOverlap(direction: Int, source: Rect, rect: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT,
                View.FOCUS_RIGHT -> rect.bottom >= source.top && rect.top <= source.bottom
                View.FOCUS_UP,
                View.FOCUS_DOWN -> rect.right >= source.left && rect.left <= source.right
                else -> throw IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

        /**
         * Is destRect a candidate for the next focus given the direction? This checks whether the dest
         * is at least partially to the direction (left, up, etc) from source.
         *
         * @param direction the direction (up, down, left, right)
         * @param srcRect The source rect.
         * @param destRect The destination rect.
         * @return Whether destRect is a candidate.
         */
        fun isCandidate(direction: Int, srcRect: Rect, destRect: Rect): Boolean {
            return when (direction) {
                View.FOCUS_LEFT -> (srcRect.right > destRect.right
                        || srcRect.left >= destRect.right) && srcRect.left > destRect.left
                // Example with source left 0 and right 100: a dest with left 50 and right 150 is a
                // candidate. A dest with left 0 and right 150 is not, since it neither starts
                // right of the source's left edge nor lies past its right edge.
                View.FOCUS_RIGHT -> (srcRect.left < destRect.left
                        || srcRect.right <= destRect.left) && srcRect.right < destRect.right
                View.FOCUS_UP -> (srcRect.bottom > destRect.bottom
                        || srcRect.top >= destRect.bottom) && srcRect.top > destRect.top
                View.FOCUS_DOWN -> (srcRect.top < destRect.top
                        || srcRect.bottom <= destRect.top) && srcRect.bottom < destRect.bottom
                else -> throw IllegalArgumentException(
                        "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
                )
            }
        }

        /**
         * Creates a [Json] instance from the default configuration, adjusted by [builderAction].
         */
        fun createJson(builderAction: JsonBuilder.() -> Unit): Json {
            // Copies the default settings into a new builder, applies builderAction and returns a
            // new instance; Json.Default itself is not changed.
            return Json(Json.Default, builderAction)
        }

        /**
         * Uses the Integer constructor, so each call gives a new boxed object with its own
         * identity, unlike the cached values of Integer.valueOf.
         */
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
        fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

        // 上报客户端风险记录
        fun trackRiskRecord(appId: String?, riskType: String?) {
            // Builds the same track request as trackRiskEvent but accepts null appId and riskType.
            // JSONObject.put with a null value removes the key, so a null riskType leaves
            // #ops_risk_type out of the properties.
            try {
                val properties = JSONObject()
                properties.put("#ops_risk_type", riskType)
                properties.put("#ops_business_type", "2")
                TRouter.getInstance().build("/thinkingdata/analytic").withAction("track")
                        .withString("eventName", "te_ops_client_risk_record").withString("appId", appId)
                        .withInt("from", 3)
                        .withObject("properties", properties).withInt("trackDebugType", 0).navigation()
            } catch (e: Exception) {
            }
        }

        /**
         * Extracts the string value stored under [key] in a JSON text, or an empty string if absent.
         */
        fun findJsonStringValue(json: String, key: String): String {
            // Matches the first quoted key, colon and quoted value, with any whitespace around the
            // colon; Pattern.quote makes the key literal. The value stops at the first double
            // quote, and numbers, booleans or objects do not match and give an empty string.
            // Example: {"name": "abc"} with key name gives abc.
            val regex = Regex("\\\"" + Pattern.quote(key) + "\\\"\\s*:\\s*\\\"([^\\\"]*)\\\"")
            val value = regex.find(json)?.groupValues?.getOrNull(1)
            return value ?: ""
        }

    }
}
