/*
 * Holds a mixed set of static helpers on the companion of an abstract callback class. They cover
 * lock-free request counters over AtomicLong, serializer lookup and construction for
 * kotlinx.serialization, starting a coroutine block in the current thread, cursor column lookup,
 * caching a database wrapper, keyframe value parsing, and helpers that turn an AI type string plus
 * a JSON config into display names, model names, ids and durations. The instance side has one
 * concrete method, enqueue, which hands a single work request on for scheduling, plus two abstract
 * callbacks. The companion's @JvmField vars are process-wide mutable state, and debugEnabled gates
 * both log helpers. The counters treat Long.MAX_VALUE as unbounded and, in the UnlessCancelled
 * variants, Long.MIN_VALUE as cancelled, and they update only through compareAndSet retry loops.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.work.impl.model

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.appcompat.widget.N0_2
import androidx.constraintlayout.motion.widget.J_2
import androidx.work.ExistingWorkPolicy
import animatable.KeyframeValue
import animatable.ScaledKeyframeValue
import cn.thinkingdata.core.utils.LogUtil
import com.sysalor.quickart.App
import encoding.ValueEncoder
import errors.ErrorHandler
import java.util.Collections
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.x_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.F_2
import kotlinx.serialization.internal.Q
import kotlinx.serialization.internal.W_2
import kotlinx.serialization.internal.c0_2
import kotlinx.serialization.internal.d0_2
import kotlinx.serialization.internal.m0_2
import org.json.JSONObject
import parser.KeyframesReader
import parser.ValueParsers
import tasks.EnqueueTask
import utils.ScreenUtils

/**
 * enqueue casts this to androidx.work.impl.s_2, so it only works on instances that are also of
 * that type; any other subclass gets a ClassCastException on the first call.
 */
abstract class e_2 {

    /**
     * The request goes in a one-element list with ExistingWorkPolicy.KEEP and a null second
     * argument. When the continuation's r flag is false, an EnqueueTask is built from the
     * continuation and passed to the manager's o.a; when it is true, no task is created.
     */
    fun enqueue(workRequest: androidx.work.s_2) {
        val requests = Collections.singletonList(workRequest)
        val workManager = this as androidx.work.impl.s_2
        if (requests.isEmpty()) {
            throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
        }
        val continuation = androidx.work.impl.n_2(workManager, null, ExistingWorkPolicy.KEEP, requests)
        if (!continuation.r) {
            val task = EnqueueTask(continuation, androidx.work.impl.e_2())
            workManager.o.a(task)
        } else {
            androidx.work.r_2.a()
            TextUtils.join(", ", continuation.p)
        }
    }

    abstract fun onError(error: Throwable)

    abstract fun onResult(result: l_2)

    companion object {

        // logError and logInfo both read this flag, and while it is false they return without
        // logging.
        @JvmField
        var debugEnabled = false

        @JvmField
        var shortSideDefault = 1080

        @JvmField
        var longSideDefault = 1920

        @JvmField
        var useFallbackA = false

        @JvmField
        var useFallbackB = false

        @JvmField
        var useFallbackC = false

        @JvmField
        var useFallbackD = false

        @JvmField
        var isDefaultEnabled = true

        @JvmField
        val keyTableB = arrayOf(
            "8",
            "v",
            "j",
            "r",
            "2",
            "t",
            "o",
            "5",
            "b",
            "q"
        )

        @JvmField
        val keyTableC = arrayOf(
            "u", "t", "w", "6", "x", "c",
            "i", "7", "s", "a", "3", "f"
        )

        @JvmField
        val keyTableD = arrayOf(
            "m",
            "1",
            "n",
            "3",
            "b",
            "7",
            "v",
            "9",
            "c",
            "0",
            "x",
            "2",
            "k",
            "8",
            "l",
            "j",
            "5",
            "g",
            "6",
            "h",
            "d",
            "y",
            "q",
            "i",
            "o",
            "a",
            "r",
            "s",
            "e",
            "u",
            "z"
        )

        // Subtracts the produced amount; an unbounded request stays unbounded.
        @JvmStatic
        fun subtractProduced(requested: AtomicLong, produced: Long) {
            // The loop rereads and retries whenever another thread changes the value between get
            // and compareAndSet, so concurrent subtractions are never lost.
            while (true) {
                val current = requested.get()
                // An unbounded request is never decremented, so it stays at Long.MAX_VALUE however
                // much is produced.
                if (current == Long.MAX_VALUE) {
                    return
                }
                var update = current - produced
                // Example: current 3 and produced 5 give -2, which is reported through
                // ErrorHandler.onError and then stored as 0, so the counter never goes negative.
                if (update < 0L) {
                    ErrorHandler.onError(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
                if (requested.compareAndSet(current, update)) {
                    return
                }
            }
        }

        // Like subtractProduced, but Long.MIN_VALUE marks a cancelled request.
        @JvmStatic
        fun subtractProducedUnlessCancelled(requested: AtomicLong, produced: Long): Long {
            while (true) {
                val current = requested.get()
                // A cancelled counter is left untouched and the sentinel is returned as is, so the
                // caller can see the cancellation instead of a count.
                if (current == Long.MIN_VALUE) {
                    return Long.MIN_VALUE
                }
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                var update = current - produced
                if (update < 0L) {
                    ErrorHandler.onError(IllegalStateException("More produced than requested: $update"))
                    update = 0L
                }
                if (requested.compareAndSet(current, update)) {
                    // Returns the remaining request after the subtraction, for example 10
                    // requested minus 4 produced gives 6.
                    return update
                }
            }
        }

        @JvmStatic
        fun getVideoFeatureName(aiType: String, configJson: String): String {
            // This name is returned for any aiType not listed below, and for aiImageToVideo3 when
            // the config has a non-blank functionType.
            val defaultName = "AI\u89c6\u9891\u6a21\u677f"
            return when (aiType) {
                "aiEditor" -> "AI\u89c6\u9891\u7f16\u8f91"
                "aiTextToVideoExtend" -> "\u6587\u751f\u89c6\u9891"
                "aiImageToVideo3" -> {
                    // Malformed JSON falls back to an empty string, which is blank, so it takes
                    // the same branch as a missing functionType.
                    val functionType = runCatching {
                        JSONObject(configJson).optString("functionType")
                    }.getOrDefault("")
                    if (!functionType.isBlank()) {
                        defaultName
                    } else {
                        "\u56fe\u751f\u89c6\u9891"
                    }
                }
                "aiImageToVideo4" -> "\u9996\u5c3e\u5e27"
                "aiImageToVideo5" -> "\u591a\u4e3b\u4f53"
                "aiTextToVideo3" -> "\u6587\u751f\u89c6\u9891"
                "aiVideoExtend" -> "\u89c6\u9891\u7eed\u5199"
                else -> defaultName
            }
        }

        @JvmStatic
        fun resolveMaterialId(materialId: Int, configJson: String): Int {
            // A positive argument wins without parsing the JSON.
            if (materialId > 0) {
                return materialId
            }
            // Malformed JSON or a missing key gives 0, and a negative stored id is also turned
            // into 0, so the result is never negative. Example: materialId 0 with
            // {"materialIdInt": -5} returns 0.
            val config = runCatching { JSONObject(configJson) }.getOrNull()
            val id = config?.optInt("materialIdInt", 0) ?: 0
            return if (id >= 0) id else 0
        }

        // Reads "seconds" as a number or numeric string; falls back to 15 outside 1..600.
        @JvmStatic
        fun getDurationSeconds(params: Map<String, *>): Int {
            // Example: the number 12.7 and the string " 12.7 " both give 12, while 0, 601, "abc"
            // or a missing key all give 15.
            val value = params["seconds"]
            val seconds: Int? = when (value) {
                is Number -> value.toInt()
                is String -> value.trim().toDoubleOrNull()?.toInt()
                else -> null
            }
            return seconds?.takeIf { it in 1..600 } ?: 15
        }

        @JvmStatic
        fun requireSerializer(module: J_2, type: KType): KSerializer<Any?> {
            // This is the lookup collectTypeArgumentSerializers uses for each type argument when
            // failOnMissing is true.
            return x_2.B(module, type, true) ?: W_2.g(W_2.f(type))
        }

        @JvmStatic
        fun <T : Any> findSerializer(kClass: KClass<T>): KSerializer<T>? {
            // Tries W_2.d first and then the c0_2.a map keyed by the class, and returns null only
            // when both miss.
            return W_2.d(kClass) ?: c0_2.a[kClass] as KSerializer<T>?
        }

        // Returns null when a serializer is missing and failOnMissing is false.
        @JvmStatic
        fun collectTypeArgumentSerializers(
            module: J_2,
            typeArguments: List<KType>,
            failOnMissing: Boolean
        ): ArrayList<KSerializer<Any?>>? {
            // In this path, the first type argument without a serializer makes the whole call
            // return null, so callers get either a complete list or nothing.
            if (!failOnMissing) {
                val serializers = ArrayList<KSerializer<Any?>>(typeArguments.size)
                for (type in typeArguments) {
                    val serializer = x_2.B(module, type, false) ?: return null
                    serializers.add(serializer)
                }
                return serializers
            }
            // The list keeps the order and size of typeArguments, so index i matches type argument
            // i, which createParameterizedSerializer relies on.
            val serializers = ArrayList<KSerializer<Any?>>(typeArguments.size)
            for (type in typeArguments) {
                serializers.add(requireSerializer(module, type))
            }
            return serializers
        }

        // Starts the block in the current thread and returns its result or COROUTINE_SUSPENDED.
        @JvmStatic
        fun runUndispatched(
            coroutine: kotlinx.coroutines.internal.q_2<*>,
            receiver: kotlinx.coroutines.internal.q_2<*>,
            block: Function2<Any?, Any?, Any?>
        ): Any? {
            // A throw from the block does not propagate here. It is wrapped in
            // kotlinx.coroutines.u_2 and flows into coroutine.X like a normal result.
            val result: Any? = try {
                if (block !is BaseContinuationImpl) {
                    kotlin.coroutines.intrinsics.a_2.c(block, receiver, coroutine)
                } else {
                    block.invoke(receiver, coroutine)
                }
            } catch (e: Throwable) {
                kotlinx.coroutines.u_2(e, false)
            }
            // Suspension returns the marker at once and leaves the coroutine's state untouched.
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            // coroutine.X takes the result, and its returned state decides the outcome: report
            // suspension, rethrow the stored exception, or unwrap the value through E_2.D.
            val state = coroutine.X(result)
            if (state === kotlinx.coroutines.E_2.e) {
                return COROUTINE_SUSPENDED
            }
            if (state is kotlinx.coroutines.u_2) {
                // This rethrows the exception held in the state's a field, including one caught
                // from the block above, so it reaches the caller of runUndispatched.
                throw state.a
            }
            return kotlinx.coroutines.E_2.D(state)
        }

        @JvmStatic
        fun logError(message: String) {
            if (debugEnabled) {
                LogUtil.e("TDRemoteConfigSDK", "[ThinkingData] Error: $message")
            }
        }

        @JvmStatic
        fun createArtificialFrame(name: String, exception: Exception): StackTraceElement {
            // Needs a non-empty stack trace. Frame 0 supplies the file name and line number, the
            // class becomes "_COROUTINE.<name>" and the method "_". Example: name "foo" gives
            // class "_COROUTINE.foo".
            val element = exception.stackTrace[0]
            return StackTraceElement("_COROUTINE.$name", "_", element.fileName, element.lineNumber)
        }

        // Adds to the request and returns the previous value; an unbounded request stays unbounded.
        @JvmStatic
        fun addRequested(requested: AtomicLong, amount: Long): Long {
            // Returns the value held before the add. Example: current 0 and amount 5 store 5 and
            // return 0; an unbounded counter returns Long.MAX_VALUE and is not changed.
            while (true) {
                val current = requested.get()
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                // addCapped saturates, so a large amount turns the counter unbounded instead of
                // wrapping it negative.
                if (requested.compareAndSet(current, addCapped(current, amount))) {
                    return current
                }
            }
        }

        @JvmStatic
        fun addRequestedUnlessCancelled(requested: AtomicLong, amount: Long): Long {
            while (true) {
                val current = requested.get()
                // Cancelled and unbounded counters are both returned unchanged, so the caller can
                // tell them apart from an ordinary previous value.
                if (current == Long.MIN_VALUE) {
                    return Long.MIN_VALUE
                }
                if (current == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                if (requested.compareAndSet(current, addCapped(current, amount))) {
                    return current
                }
            }
        }

        @JvmStatic
        fun addCapped(first: Long, second: Long): Long {
            // This is correct only for non-negative inputs, where a negative sum can only come
            // from overflow. Example: Long.MAX_VALUE + 1 wraps negative and is replaced by
            // Long.MAX_VALUE.
            val sum = first + second
            return if (sum < 0L) Long.MAX_VALUE else sum
        }

        @JvmStatic
        fun logInfo(message: String) {
            if (debugEnabled) {
                LogUtil.i("TDRemoteConfigSDK", "[ThinkingData] Info: $message")
            }
        }

        @JvmStatic
        fun getModelName(configJson: String, aiType: String, featureNameFallback: String): String {
            // These four types return the fallback without parsing the config at all.
            if (aiType == "aiVideoExtend" || aiType == "aiEditor"
                || aiType == "aiImageToVideo4" || aiType == "aiImageToVideo5"
            ) {
                return featureNameFallback
            }
            // The lookup order is modelName, then materialType, then the "model" key inside
            // "style", which is itself parsed as a JSON string. Example:
            // {"modelName":"","materialType":"x"} gives "x". Malformed JSON, or no match anywhere,
            // gives "".
            val config = runCatching { JSONObject(configJson) }.getOrNull()
            val name = if (config != null) {
                config.optString("modelName").takeIf { !it.isBlank() }
                    ?: config.optString("materialType").takeIf { !it.isBlank() }
                    ?: runCatching { JSONObject(config.optString("style")) }.getOrNull()?.optString("model")
                    ?: ""
            } else {
                ""
            }
            return name.takeIf { !it.isBlank() } ?: ""
        }

        @JvmStatic
        fun encodeNullable(encoder: ValueEncoder, serializer: KSerializer<Any?>, value: Any?) {
            // When the descriptor's b() is true, the serializer gets the value as is, null
            // included. Otherwise null is written with encodeNull, and only non-null values reach
            // the serializer.
            if (serializer.descriptor.b()) {
                encoder.encodeSerializableValue(serializer, value)
                return
            }
            if (value == null) {
                encoder.encodeNull()
            } else {
                encoder.encodeSerializableValue(serializer, value)
            }
        }

        @JvmStatic
        fun getApp(): App {
            // Throws when App.instance is still null, so callers must not use this before that
            // instance is set.
            return App.instance
                ?: throw UninitializedPropertyAccessException("lateinit property app has not been initialized")
        }

        // Also tries the backtick-quoted column name.
        @JvmStatic
        fun getColumnIndex(cursor: Cursor, name: String): Int {
            // Example: if "id" is not found, "`id`" is tried next, so columns reported with
            // backticks still match.
            val index = cursor.getColumnIndex(name)
            if (index >= 0) {
                return index
            }
            val quotedIndex = cursor.getColumnIndex("`$name`")
            return if (quotedIndex < 0) -1 else quotedIndex
        }

        @JvmStatic
        fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
            val index = getColumnIndex(cursor, name)
            if (index >= 0) {
                return index
            }
            // If reading the column names fails, the message says "unknown" instead of letting
            // that failure replace the missing-column error.
            var availableColumns = "unknown"
            try {
                availableColumns = cursor.columnNames.joinToString()
            } catch (e: Exception) {
                // the column list stays "unknown"
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
        }

        @JvmStatic
        fun getTargetResolution(width: Int, height: Int, isLongSide: Boolean): Int {
            // Caps at 1920 for the long side or 1080 for the short side, unless the image is
            // smaller. Example: 1280x720 gives 1280 for the long side and 720 for the short side,
            // 4000x3000 gives 1920, and 0x0 keeps the cap.
            var resolution = if (isLongSide) 1920 else 1080
            if (isLongSide) {
                val max = Math.max(width, height)
                if (max > 0) {
                    resolution = Math.min(resolution, max)
                }
            } else {
                val min = Math.min(width, height)
                if (min > 0) {
                    resolution = Math.min(resolution, min)
                }
            }
            return resolution
        }

        @JvmStatic
        fun getDrawableCompat(context: Context, resId: Int): Drawable? {
            return N0_2.c().e(context, resId)
        }

        @JvmStatic
        fun <T : Any> getJavaClass(kClass: KClass<T>): Class<T> {
            return kClass.java
        }

        // Maps primitive classes to their boxed counterparts.
        @JvmStatic
        fun <T : Any> getJavaObjectType(kClass: KClass<T>): Class<T> {
            // Non-primitive classes come back unchanged. A primitive such as Int::class.java,
            // named "int", is swapped for java.lang.Integer, so the result can be used where an
            // object type is needed.
            val jClass: Class<*> = kClass.java
            if (!jClass.isPrimitive) {
                return jClass as Class<T>
            }
            val boxed: Class<*> = when (jClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> jClass
            }
            return boxed as Class<T>
        }

        @JvmStatic
        fun calculateRatio(total: Int, value: Int): Float {
            // The arithmetic is floating-point. Example: total 200 and value 50 give 0.25 / 0.1,
            // about 2.5. Total 0 gives Infinity, or NaN when value is also 0, instead of throwing.
            return (value.toDouble() / total / 0.1f).toFloat()
        }

        // Reuses the cached wrapper while it wraps the same database.
        @JvmStatic
        fun getWrappedDatabase(
            refHolder: cn.thinkingdata.strategy.task.a_2,
            sqLiteDatabase: SQLiteDatabase
        ): androidx.sqlite.db.framework.b_2 {
            // The cached wrapper is compared by reference to the database it wraps. A different
            // database replaces the cached wrapper in refHolder.a, so a later call with the same
            // database reuses the new one.
            val cached = refHolder.a as androidx.sqlite.db.framework.b_2?
            if (cached != null && cached.a == sqLiteDatabase) {
                return cached
            }
            val wrapper = androidx.sqlite.db.framework.b_2(sqLiteDatabase)
            refHolder.a = wrapper
            return wrapper
        }

        @JvmStatic
        fun isVideoGeneration(aiType: String, configJson: String): Boolean {
            // The answer follows getVideoFeatureName's mapping, including its functionType check
            // for aiImageToVideo3, because it compares against three of the names that method
            // returns.
            val featureName = getVideoFeatureName(aiType, configJson)
            return featureName == "\u6587\u751f\u89c6\u9891" || featureName == "\u56fe\u751f\u89c6\u9891"
                    || featureName == "\u89c6\u9891\u7eed\u5199"
        }

        @JvmStatic
        fun multiplyCapped(first: Long, second: Long): Long {
            val product = first * second
            // When both operands are non-negative and below 2^31, the product fits in 62 bits and
            // the division check is skipped. Otherwise a product that does not divide back to
            // second is treated as overflow. Example: 2^32 * 2^32 wraps to 0, and 0 / 2^32 is not
            // 2^32, so Long.MAX_VALUE is returned.
            if (((first or second) ushr 31) != 0L && product / first != second) {
                return Long.MAX_VALUE
            }
            return product
        }

        @JvmStatic
        fun createParameterizedSerializer(
            kClass: KClass<Any>,
            types: List<KType>,
            serializers: ArrayList<KSerializer<Any?>>
        ): KSerializer<*>? {
            // serializers must hold one entry per type parameter of kClass, in declaration order:
            // one for collections and sets, two for maps, Map.Entry and Pair, and three for
            // Triple. Fewer entries throw IndexOutOfBoundsException.
            var serializer: KSerializer<*>? = when (kClass) {
                Collection::class, List::class, MutableList::class, ArrayList::class ->
                    kotlinx.serialization.internal.d(serializers[0], 0)
                HashSet::class ->
                    kotlinx.serialization.internal.d(serializers[0], 1)
                Set::class, MutableSet::class, LinkedHashSet::class ->
                    kotlinx.serialization.internal.d(serializers[0], 2)
                HashMap::class ->
                    F_2(serializers[0], serializers[1], 0)
                Map::class, MutableMap::class, LinkedHashMap::class ->
                    F_2(serializers[0], serializers[1], 1)
                Map.Entry::class ->
                    Q(serializers[0], serializers[1], 0)
                Pair::class ->
                    Q(serializers[0], serializers[1], 1)
                Triple::class ->
                    m0_2(serializers[0], serializers[1], serializers[2])
                else -> if (getJavaClass(kClass).isArray) {
                    // For arrays, the element class comes from the first type argument's
                    // classifier, paired with the first element serializer.
                    val elementClass = types[0].classifier as KClass<Any>
                    d0_2(elementClass as kotlin.jvm.internal.n_2, serializers[0])
                } else {
                    null
                }
            }
            // Any class not matched above falls back to W_2.d with all the type argument
            // serializers as varargs. Its result, possibly null, is returned unchanged.
            if (serializer == null) {
                serializer = W_2.d(kClass, *serializers.toTypedArray())
            }
            return serializer
        }

        @JvmStatic
        fun parseScalableValue(
            reader: com.airbnb.lottie.parser.moshi.a_2,
            composition: com.airbnb.lottie.h,
            isDp: Boolean
        ): ScaledKeyframeValue {
            // isDp only changes the scale: true multiplies the keyframes by ScreenUtils.dpScale(),
            // and false reads them at 1.0f.
            return ScaledKeyframeValue(
                KeyframesReader.parse(
                    reader,
                    composition,
                    if (isDp) ScreenUtils.dpScale() else 1.0f,
                    ValueParsers.scalableParser,
                    false
                ),
                2
            )
        }

        @JvmStatic
        fun parsePlainValue(
            reader: com.airbnb.lottie.parser.moshi.b_2,
            composition: com.airbnb.lottie.h
        ): KeyframeValue {
            // Always reads at scale 1.0f with the plain parser and false for the last reader flag,
            // then wraps the keyframes with 2.
            return KeyframeValue(
                KeyframesReader.parse(reader, composition, 1.0f, ValueParsers.plainParser, false),
                2
            )
        }

        @JvmStatic
        fun parseMultiDimensionalValue(
            reader: com.airbnb.lottie.parser.moshi.b_2,
            composition: com.airbnb.lottie.h
        ): KeyframeValue {
            // Unlike the other two parsers, this one always applies the dp scale and passes true
            // as the last reader flag, then wraps the keyframes with 3 instead of 2.
            return KeyframeValue(
                KeyframesReader.parse(
                    reader,
                    composition,
                    ScreenUtils.dpScale(),
                    ValueParsers.multiDimensionalParser,
                    true
                ),
                3
            )
        }
    }
}
