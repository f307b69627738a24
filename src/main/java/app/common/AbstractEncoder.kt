/*
 * Provides a kotlinx.serialization encoder base in which subclasses must write the four integral
 * types, while null, the other primitives and enums throw by default. Each element method first
 * calls the encodeElementPrefix hook and then the matching value method, and nested structures,
 * collections and inline values all reuse this same encoder instance. The companion holds static
 * app helpers. Crop-region states are stored as one JSON string in AppPrefs, keyed by slot, tied
 * to a file fingerprint and capped at thirty entries. Other helpers deep-copy org.json trees,
 * round-trip dates through a config/type wrapper, start or resume coroutines, and read the
 * advertising id over a binder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import analytics.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.graphics.RectF
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.crop.CropState
import com.sysalor.quickart.ui.activity.crop.SlotTimestampSelector
import com.sysalor.quickart.utils.AppPrefs
import config.AppConfig
import app.billing2.CropCallbacks
import app.util.BlockingServiceConnection
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlinx.serialization.internal.throwSubtypeNotRegistered
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.UnsupportedEncodingException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import okhttp3.OkHttpClient

/**
 * Encoder base that rejects every value type it does not handle itself, together with shared app helpers.
 */
@ExperimentalSerializationApi
public abstract class AbstractEncoder : Encoder, CompositeEncoder {

    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun getSigningSignatures(
        packageManager: PackageManager,
        packageName: String
    ): Array<Signature>?

    abstract fun queryIntentHandlers(
        packageManager: PackageManager,
        intent: Intent
    ): List<ResolveInfo>

    abstract fun resolveProvider(resolveInfo: ResolveInfo): ProviderInfo


    /**
     * Returns this rather than a child encoder, so nested objects write into the same state as
     * their parent.
     */
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    override fun endStructure(descriptor: SerialDescriptor) {}

    /**
     * Encoder's default encodeNullableSerializableValue routes a null through here, so nullable
     * properties holding null fail unless a subclass overrides this.
     */
    override fun encodeNull(): Unit =
        throw SerializationException("'null' is not supported by default")

    /**
     * An inline class's underlying value is written by this same encoder, exactly as if it were
     * not wrapped.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    /**
     * Boolean, Char, Double, Float and String all end in encodeNonSerializable, which throws
     * unless a subclass overrides it or these methods.
     */
    override fun encodeBoolean(value: Boolean): Unit = encodeNonSerializable(value)

    override fun encodeChar(value: Char): Unit = encodeNonSerializable(value)

    override fun encodeDouble(value: Double): Unit = encodeNonSerializable(value)

    override fun encodeFloat(value: Float): Unit = encodeNonSerializable(value)

    override fun encodeString(value: String): Unit = encodeNonSerializable(value)

    /**
     * Only the ordinal is passed on, so the error names kotlin.Int rather than the enum type; for
     * example, index 2 reports class kotlin.Int.
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int): Unit = encodeNonSerializable(index)

    /**
     * These four integral types are the only primitives a concrete subclass is forced to
     * implement.
     */
    abstract override fun encodeByte(value: Byte)

    abstract override fun encodeShort(value: Short)

    abstract override fun encodeLong(value: Long)

    abstract override fun encodeInt(value: Int)

    /**
     * Returning true means properties equal to their declared defaults are still written.
     */
    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean = true

    /**
     * Every *Element method follows the same order: the prefix hook runs first, so separators or
     * keys precede the value written by the plain encode method.
     */
    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeElementPrefix(descriptor, index)
        encodeBoolean(value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeElementPrefix(descriptor, index)
        encodeByte(value)
    }

    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeElementPrefix(descriptor, index)
        encodeChar(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeElementPrefix(descriptor, index)
        encodeDouble(value)
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeElementPrefix(descriptor, index)
        encodeFloat(value)
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeElementPrefix(descriptor, index)
        encodeInt(value)
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeElementPrefix(descriptor, index)
        encodeLong(value)
    }

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeElementPrefix(descriptor, index)
        encodeShort(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeElementPrefix(descriptor, index)
        encodeString(value)
    }

    @ExperimentalSerializationApi
    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder {
        encodeElementPrefix(descriptor, index)
        return encodeInline(descriptor.getElementDescriptor(index))
    }

    @ExperimentalSerializationApi
    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        encodeElementPrefix(descriptor, index)
        encodeNullableSerializableValue(serializer, value)
    }

    /**
     * collectionSize is dropped, and collections are handled exactly like structures, on this same
     * encoder.
     */
    override fun beginCollection(
        descriptor: SerialDescriptor,
        collectionSize: Int
    ): CompositeEncoder =
        beginStructure(descriptor)

    // serialization

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        encodeElementPrefix(descriptor, index)
        encodeSerializableValue(serializer, value)
    }

    /**
     * The serializer calls back into this encoder's encode* methods, which is how an object graph
     * reaches the overrides above.
     */
    override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) =
        serializer.serialize(this, value)

    // implementation details

    open fun encodeElementPrefix(descriptor: SerialDescriptor, index: Int) {
        // Called before each element is written; subclasses may emit separators here
    }

    /**
     * Open so a subclass can accept more types; the message names both the value's class and the
     * concrete encoder class.
     */
    open fun encodeNonSerializable(value: Any): Unit =
        throw SerializationException("Non-serializable ${value::class} is not supported by ${this::class} encoder")

    companion object {
        // Upper bound on stored crop slots, enforced by trimToLimit after each save.
        private const val MAX_TRACKED_SLOTS = 30

        // Reading this before it has been assigned throws UninitializedPropertyAccessException.
        @JvmStatic
        lateinit var context: Context

        @JvmField
        var primaryKey: String = ""

        @JvmField
        var secondaryKey: String = ""

        @JvmField
        var baseUrl: String = "https://api.service.example/"

        @JvmField
        var debugEnabled: Boolean = false

        @JvmField
        var initialized: Boolean = false

        @JvmField
        var analyticsEnabled: Boolean = true

        @JvmField
        var appConfig: AppConfig? = null

        // Only ever lowered in the code shown, through decrementActiveCount, which keeps it at
        // zero or above.
        @JvmField
        var activeCount: Int = 0

        // @Volatile makes a write from one thread visible to reads on other threads.
        @Volatile
        @JvmField
        var sharedFactory: CropCallbacks? = null

        // Builds the coroutine without a dispatcher, wraps it with the interceptor from
        // completion's context, and then resumes it with Unit so that it starts.
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun <R, T> startCoroutine(
            block: suspend (R) -> T,
            receiver: R,
            completion: Continuation<T>,
        ) {
            try {
                block.createCoroutineUnintercepted(receiver, completion)
                    .intercepted()
                    .resumeCancellableWith(Result.success(Unit))
            } catch (e: Throwable) {
                // A failure during the start is delivered to completion and then rethrown, so both
                // the continuation and the direct caller see it.
                completion.resumeWithException(e)
                throw e
            }
        }

        // Never returns null: a missing, blank or unparseable stored value all yield an empty
        // object, and the next save then overwrites whatever was stored.
        @JvmStatic
        fun loadCropStates(): JSONObject {
            val raw = AppPrefs.getString(
                "native_crop_slot_states",
                ""
            ) ?: ""
            if (raw.isBlank()) return JSONObject()
            return try {
                JSONObject(raw)
            } catch (_: Throwable) {
                JSONObject()
            }
        }

        // Same failure handling as startCoroutine, but resumes an existing continuation through
        // its interceptor instead of creating one.
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun resumeCoroutine(continuation: Continuation<Unit>, completion: Continuation<*>) {
            try {
                continuation.intercepted().resumeCancellableWith(
                    Result.success(
                        Unit
                    )
                )
            } catch (e: Throwable) {
                completion.resumeWithException(e)
                throw e
            }
        }

        @JvmStatic
        fun trimToLimit(obj: JSONObject) {
            // Keys are copied to a list first, so the removals below do not run while obj's own
            // key iterator is still in use.
            val keys = obj.keys().asSequence().toList()
            if (keys.size <= MAX_TRACKED_SLOTS) return
            // With 33 stored slots, for example, removeCount is 3, and the first three keys in
            // SlotTimestampSelector order are deleted.
            val removeCount = keys.size - MAX_TRACKED_SLOTS
            // Drop the surplus slots in the selector's order
            val oldestKeys = keys.sortedWith(SlotTimestampSelector(obj)).take(removeCount)
            for (key in oldestKeys) {
                obj.remove(key)
            }
        }

        // Returns the Base64 (no line wrap) of the seed's UTF-8 bytes, normalised to exactly 24
        // characters.
        @JvmStatic
        fun buildSignatureKey(): String {
            val str1 = "YOUR_KEY_SEED"
            var stringBuilder = StringBuilder()
            try {
                stringBuilder = StringBuilder(
                    String(
                        Base64.encode(str1.toByteArray(charset("UTF-8")), Base64.NO_WRAP),
                        charset("UTF-8")
                    )
                )
            } catch (e: UnsupportedEncodingException) {
                // If encoding fails, the builder stays empty and the padding below turns it into
                // 24 'X' characters.
                e.printStackTrace()
            }
            // A 20-character encoding gets 4 'X's appended. A 32-character one keeps characters
            // 0–11 plus 20–31, the first and last twelve.
            val i: Int = stringBuilder.length
            val j: Int = 24
            if (j > i) {
                for (k in i until j) stringBuilder.append("X")
            } else if (j < i) {
                stringBuilder = StringBuilder(
                    stringBuilder.substring(0, 12) + stringBuilder.substring(i - 12)
                )
            }
            return stringBuilder.toString()
        }

        /**
         * Reads the advertising id from Google Play services over its binder interface.
         */
        @JvmStatic
        @Throws(
            PackageManager.NameNotFoundException::class,
            RemoteException::class,
            InterruptedException::class
        )
        // Binds the identifier service, waits for its binder and makes one transaction. The
        // parcels are recycled and the service unbound in finally blocks, even when the call
        // throws.
        fun getAdvertisingId(context: Context): String? {
            // Guards the main thread, because the call below waits for the service binder; on the
            // main thread it returns a message string instead of an id.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "Cannot call in the main thread, You must call in the other thread"
            }
            // Throws NameNotFoundException when that package is missing, before any binding is
            // attempted.
            context.packageManager.getPackageInfo("com.android.vending", 0)

            val connection = BlockingServiceConnection()
            val intent =
                Intent("com.google.android.gms.ads.identifier.service.START")
            intent.setPackage("com.google.android.gms")
            if (context.bindService(
                    intent,
                    connection,
                    Context.BIND_AUTO_CREATE
                )
            ) {
                try {
                    // A connection marked bound is refused, so each BlockingServiceConnection
                    // supplies at most one binder.
                    if (connection.bound) {
                        throw IllegalStateException()
                    }
                    connection.bound = true
                    // The cast assumes the queue yields an IBinder; anything else throws
                    // ClassCastException.
                    val binder = connection.binderQueue.take() as IBinder
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    return try {
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                        binder.transact(1, data, reply, 0)
                        // Rethrows any exception the remote side wrote, before the result string
                        // is read.
                        reply.readException()
                        reply.readString()
                    } finally {
                        reply.recycle()
                        data.recycle()
                    }
                } finally {
                    context.unbindService(connection)
                }
            }
            // Reached only when bindService returns false.
            return ""
        }

        @JvmStatic
        fun logEventByName(eventName: String) {
            // Sends the event with an empty parameter map.
            logEvent(eventName, mapOf())
        }

        @JvmStatic
        fun logEvent(eventName: String, map: Map<String, Any?>) {
            // toMap copies the entries, so later changes to a caller's mutable map do not reach
            // the logger.
            AnalyticsLogger.logEvent(eventName, map.toMap())
        }

        // Saves only when the slot key is non-blank, the file has a fingerprint and the region is
        // a valid normalised rect. Any failure is swallowed, leaving the stored states unchanged.
        @JvmStatic
        fun saveCropState(slotKey: String, sourcePath: String, state: CropState) {
            if (slotKey.isBlank()) return
            val fp = getFileFingerprint(sourcePath)
            if (fp.isBlank()) return
            val region = state.region
            if (!isValidCropRect(region)) return
            try {
                val states = loadCropStates()
                val slotData = JSONObject()
                // Stored per slot as {fp, l, t, r, b, ratioType, originalIsFirst, savedAt};
                // loadCropState reads the same short keys back.
                slotData.put("fp", fp)
                slotData.put("l", region.left.toDouble())
                slotData.put("t", region.top.toDouble())
                slotData.put("r", region.right.toDouble())
                slotData.put("b", region.bottom.toDouble())
                slotData.put("ratioType", state.ratioType)
                slotData.put("originalIsFirst", state.originalRatioIsFirst)
                slotData.put("savedAt", System.currentTimeMillis())
                states.put(slotKey, slotData)
                // Trimmed before persisting, so the stored JSON never holds more than
                // MAX_TRACKED_SLOTS slots.
                trimToLimit(states)
                AppPrefs.putString(
                    "native_crop_slot_states",
                    states.toString()
                )
            } catch (_: Throwable) {
            }
        }

        // Recursively copies nested objects and arrays; strings, numbers and JSONObject.NULL are
        // put as they are. Null input gives an empty object.
        @JvmStatic
        fun deepCopyObject(obj: JSONObject?): JSONObject {
            val result = JSONObject()
            if (obj == null) {
                return result
            }
            val i = obj.keys()
            while (i.hasNext()) {
                val key = i.next()
                try {
                    val o = obj[key]
                    when (o) {
                        is JSONArray -> result.put(key, deepCopyArray(o))
                        is JSONObject -> result.put(key, deepCopyObject(o))
                        else -> result.put(key, o)
                    }
                } catch (e: JSONException) {
                    // A key whose read fails is skipped, and the copy continues with the next key.
                    e.printStackTrace()
                }
            }
            return result
        }

        // Merges src into dst, replacing keys present in both and leaving dst's other keys alone.
        // Unlike deepCopyObject, a JSONException propagates to the caller.
        @JvmStatic
        @Throws(JSONException::class)
        fun deepCopyInto(src: JSONObject?, dst: JSONObject) {
            if (src == null) return
            val keys = src.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val v = src.get(key)
                when (v) {
                    is JSONObject -> dst.put(key, deepCopyObject(v))
                    is JSONArray -> dst.put(key, deepCopyArray(v))
                    else -> dst.put(key, v)
                }
            }
        }

        // Returns null only for an attached, VISIBLE view whose alpha is non-zero. Only the view's
        // own flags are checked, not its ancestors.
        @JvmStatic
        fun getViewVisibilityReason(view: View): String? {
            // Attachment is tested first, so a detached view reports notAttached even when it is
            // also GONE.
            if (!view.isAttachedToWindow) return "notAttached"
            when (view.visibility) {
                View.GONE -> return "viewGone"
                View.INVISIBLE -> return "viewInvisible"
                View.VISIBLE -> {
                    if (view.alpha == 0f) return "viewAlphaZero"
                    return null
                }

                else -> return "viewNotVisible"
            }
        }

        // Element order is kept, but entries for which opt returns null are skipped, so later
        // elements move down one index in the copy; JSONObject.NULL is not null and is copied.
        @JvmStatic
        fun deepCopyArray(arr: JSONArray): JSONArray {
            val result = JSONArray()
            var i = 0
            val len = arr.length()
            while (i < len) {
                val value = arr.opt(i)
                if (value != null) {
                    when (value) {
                        is JSONArray -> result.put(deepCopyArray(value))
                        is JSONObject -> result.put(deepCopyObject(value))
                        else -> result.put(value)
                    }
                }
                i++
            }
            return result
        }

        // Rethrows VirtualMachineError, ThreadDeath and LinkageError and returns normally for
        // anything else, so code that catches Throwable can call this first.
        @JvmStatic
        fun rethrowFatal(t: Throwable) {
            when (t) {
                is VirtualMachineError -> throw t
                is ThreadDeath -> throw t
                is LinkageError -> throw t
                else -> {}
            }
        }

        // Produces "absolutePath|length|lastModified", e.g. "/data/a.jpg|2048|…". Resizing or
        // touching the file changes it, so crops saved for a replaced image stop matching.
        @JvmStatic
        fun getFileFingerprint(sourcePath: String): String {
            if (sourcePath.isBlank()) return ""
            val file = File(sourcePath)
            // Blank paths and files that are missing, unreadable or zero-length all give an empty
            // fingerprint, which the crop-state methods treat as "do not save or load".
            if (!file.exists() || !file.canRead() || file.length() <= 0L) return ""
            return "${file.absolutePath}|${file.length()}|${file.lastModified()}"
        }

        // Reverses wrapWithDateTypes. Each key marked "datetime" in type has its string in obj
        // parsed with the same pattern and locale and replaced by a Date.
        @JvmStatic
        fun restoreDates(obj: JSONObject?, type: JSONObject?) {
            if (type == null || obj == null) {
                return
            }
            val keys = type.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                if (TextUtils.equals(type.optString(key), "datetime")) {
                    val original = obj.optString(key)
                    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    try {
                        // A missing key reads as an empty string, so parse throws ParseException.
                        // That key keeps its old value, and the loop moves on.
                        val parsed = format.parse(original)
                        obj.put(key, parsed)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Returns a state only if the slot exists, its stored fp equals the file's current
        // fingerprint and the rect is valid; any other case or error gives null.
        @JvmStatic
        fun loadCropState(slotKey: String, sourcePath: String): CropState? {
            if (slotKey.isBlank()) return null
            return try {
                val states = loadCropStates()
                val slotData = states.optJSONObject(slotKey) ?: return null
                val fp = getFileFingerprint(sourcePath)
                if (fp.isBlank() || slotData.optString("fp") != fp) return null
                // Missing coordinates default to -1.0, which isValidCropRect rejects, so
                // incomplete entries are never restored.
                val rect = RectF(
                    slotData.optDouble("l", -1.0).toFloat(),
                    slotData.optDouble("t", -1.0).toFloat(),
                    slotData.optDouble("r", -1.0).toFloat(),
                    slotData.optDouble("b", -1.0).toFloat()
                )
                if (!isValidCropRect(rect)) return null
                CropState(
                    region = rect,
                    ratioType = slotData.optInt("ratioType", 0),
                    originalRatioIsFirst = slotData.optBoolean("originalIsFirst", true)
                )
            } catch (_: Throwable) {
                null
            }
        }

        @JvmStatic
        fun getApiService(): OkHttpClient = RetrofitClient.lazyClient.value

        // Returns {"config": …, "type": …}: a Date under key "start" becomes a "yyyy-MM-dd
        // HH:mm:ss" string in config, and type.start is set to "datetime". Other values are copied
        // uncopied into config.
        @JvmStatic
        fun wrapWithDateTypes(obj: JSONObject?): JSONObject {
            val wrapped = JSONObject()
            if (obj == null) {
                return wrapped
            }
            try {
                val config = JSONObject()
                val type = JSONObject()
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next() as String
                    val value = obj.opt(key)
                    if (value is Date) {
                        // The pattern has no milliseconds, so a Date round-tripped through
                        // restoreDates comes back truncated to whole seconds.
                        val formatted = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(value)
                        config.put(key, formatted)
                        type.put(key, "datetime")
                    } else {
                        config.put(key, value)
                    }
                }
                // If an exception is thrown earlier, these puts are skipped and an empty wrapper
                // is returned.
                wrapped.put("config", config)
                wrapped.put("type", type)
            } catch (ignored: Exception) {
            }
            return wrapped
        }

        @JvmStatic
        fun removeCropSlot(slotKey: String) {
            if (slotKey.isBlank()) return
            try {
                val states = loadCropStates()
                // Writes back only when the slot was present, so removing an unknown key leaves
                // preferences untouched.
                if (states.has(slotKey)) {
                    states.remove(slotKey)
                    AppPrefs.putString(
                        "native_crop_slot_states",
                        states.toString()
                    )
                }
            } catch (_: Throwable) {
            }
        }

        @JvmStatic
        fun getAiTypeTitle(context: Context, aiType: String): String = when (aiType) {
            "aiImageToVideo5" -> context.getString(R.string.video_select_title)
            "aiVideoExtend" -> context.getString(R.string.video_extend_title)
            "aiImageToVideo4" -> context.getString(R.string.image_to_video_title)
            "aiEditor" -> context.getString(R.string.photo_select_title)
            else -> ""
        }

        // Accepts normalised coordinates in 0..1 inclusive with strictly positive width and
        // height. (0.1, 0.2, 0.9, 0.8) passes, right == left fails, and NaN fails every range
        // check.
        @JvmStatic
        fun isValidCropRect(rect: RectF): Boolean {
            return rect.left in 0f..1f &&
                    rect.top in 0f..1f &&
                    rect.right in 0f..1f &&
                    rect.bottom in 0f..1f &&
                    rect.right > rect.left &&
                    rect.bottom > rect.top
        }

        // Waits up to timeoutMs in total even across interrupts, then restores the interrupt flag.
        // Whether the latch reached zero is not reported.
        @JvmStatic
        fun awaitLatch(latch: CountDownLatch, timeoutMs: Long) {
            val deadline = SystemClock.elapsedRealtime() + timeoutMs
            var remaining = timeoutMs
            var interrupted = false
            while (true) {
                try {
                    latch.await(remaining, TimeUnit.MILLISECONDS)
                    break
                } catch (_: InterruptedException) {
                    interrupted = true
                    // With a 1000 ms timeout interrupted after 300 ms, the next await gets about
                    // 700 ms, measured from the fixed deadline.
                    remaining = deadline - SystemClock.elapsedRealtime()
                    if (remaining <= 0) break
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }

        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun <T : Any> AbstractPolymorphicSerializer<T>.findPolymorphicSerializer(
            encoder: Encoder,
            value: T
        ): SerializationStrategy<T> {
            val module = encoder.serializersModule
            // The cast requires this to be a PolymorphicSerializer; other
            // AbstractPolymorphicSerializer subtypes throw ClassCastException here.
            val baseClass = (this as PolymorphicSerializer<T>).baseClass
            val serializer = module.getPolymorphic(baseClass, value)
            if (serializer == null) {
                val subClass = value::class
                // Anonymous classes have no simpleName, so their toString is used in the error.
                // throwSubtypeNotRegistered always throws, so the return below only sees a
                // non-null serializer.
                throwSubtypeNotRegistered(subClass.simpleName ?: subClass.toString(), baseClass)
            }
            return serializer
        }

        @JvmStatic
        fun requireBundleKey(bundle: Bundle, key: String) {
            // Throws IllegalArgumentException naming the key; a key stored with a null value still
            // passes.
            require(bundle.containsKey(key)) {
                "Bundle must contain " + key
            }
        }

        @JvmStatic
        fun decrementActiveCount() {
            // Floors the counter at zero, so extra decrements have no effect.
            if (activeCount > 0) {
                activeCount -= 1
            }
        }
    }
}
