package cn.thinkingdata.strategy.core.result

import logging.AiLogger
import android.os.Handler
import android.os.Looper
import com.sysalor.quickart.ui.adapter.BannerViewHolder
import com.youth.banner.listener.OnPageChangeListener
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ParametrizedCacheEntry
import kotlinx.serialization.internal.ParametrizedSerializerCache
import observers.ResultObserver
import okio.Buffer
import okio.Options

class PosterExposureListener : OnPageChangeListener, ResultObserver<Any?>, ParametrizedSerializerCache<Any?> {
    @JvmField
    var holder: Any? = null

    @JvmField
    var state: Any? = null

    override fun onPageScrolled(i: Int, f: Float, i1: Int) {
    }

    override fun onPageScrollStateChanged(i: Int) {
    }

    constructor() {}
    constructor(holder: Any?, state: Any?) {
        this.holder = holder
        this.state = state
    }

    /**
     * In this form, holder is the serializer factory and state is the per-class cache that a()
     * reads.
     */
    constructor(compute: (KClass<Any>, List<KType>) -> KSerializer<Any?>?) {
        this.holder = compute
        this.state = ConcurrentHashMap<Class<*>, ParametrizedCacheEntry<Any?>>()
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(key: KClass<Any>, types: ArrayList<KType>): Result<KSerializer<Any?>?> {
        val cache = state as ConcurrentHashMap<Class<*>, ParametrizedCacheEntry<Any?>>
        // Entries are keyed first by the Java class and then by the type-argument list. A failed
        // lookup is cached as a failed Result too, so the factory runs at most once for each key
        // pair on the normal path.
        return cache.getOrPut(key.java) { ParametrizedCacheEntry() }
            .serializers.getOrPut(types) {
                // runCatching turns an exception thrown by the factory into a cached failure
                // instead of letting it escape the cache.
                runCatching { (holder as (KClass<Any>, List<KType>) -> KSerializer<Any?>?)(key, types) }
            }
    }

    override fun onPageSelected(position: Int) {
        val holder = holder as BannerViewHolder
        // Exposure events are numbered from 1, so page 0 is logged as "海报_展示_1".
        val pos = position + 1
        // Logging failures are swallowed so they cannot break the banner's page change.
        try {
            AiLogger.logEvent("海报_展示_$pos")
            AiLogger.logEvent("海报_展示")
            if (position == holder.banner.realCount - 1) {
                holder.banner.realCount
            }
        } catch (_: Exception) {
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSubscribe(disposable: Disposable) {
        // setOnce accepts only one disposable for state; a second subscription is disposed and
        // reported rather than replacing the first.
        DisposableHelper.setOnce(state as AtomicReference<Disposable>, disposable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(t: Any?) {
        (holder as ResultObserver<Any?>).onSuccess(t)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onError(e: Throwable) {
        (holder as ResultObserver<Any?>).onError(e)
    }

    companion object {

        @Volatile
        @JvmField
        var instance: PosterExposureListener? = null

        @JvmStatic
        fun getInstance(): PosterExposureListener? {
            // Double-checked locking relies on instance being @Volatile so that other threads see
            // a fully built object.
            if (instance == null) {
                synchronized(PosterExposureListener::class.java) {
                    if (instance == null) {
                        val created = PosterExposureListener()
                        // The singleton holds a main-thread Handler in state and an empty list in
                        // holder.
                        created.state = Handler(Looper.getMainLooper())
                        created.holder = java.util.ArrayList<Any?>()
                        instance = created
                    }
                }
            }
            return instance
        }

        /**
         * Writes each name as a quoted, escaped JSON string and keeps the raw names
         * together with the encoded okio options.
         */
        @JvmStatic
        fun optionsOf(vararg strings: String): PosterExposureListener {
            try {
                val buffer = Buffer()
                val byteStrings = Array(strings.size) { index ->
                    val value = strings[index]
                    val replacements = com.airbnb.lottie.parser.moshi.a_2.e
                    buffer.writeByte(34)
                    val length = value.length
                    var last = 0
                    for (i in 0 until length) {
                        val c = value[i]
                        val replacement: String
                        if (c < '\u0080') {
                            // ASCII characters with no entry in the replacement table are copied
                            // as they are; only mapped ones break the run.
                            replacement = replacements[c.code] ?: continue
                        } else if (c == '\u2028') {
                            replacement = "\\u2028"
                        } else if (c == '\u2029') {
                            replacement = "\\u2029"
                        } else {
                            continue
                        }
                        // Unescaped characters are written as whole runs between replacements. For
                        // "a\"b", "a" is flushed, then the escape, then "b" after the loop.
                        if (last < i) {
                            buffer.writeUtf8(value, last, i)
                        }
                        buffer.writeUtf8(replacement)
                        last = i + 1
                    }
                    if (last < length) {
                        buffer.writeUtf8(value, last, length)
                    }
                    buffer.writeByte(34)
                    // Drop the leading quote before reading the encoded name.
                    buffer.readByte()
                    buffer.readByteString(buffer.size)
                }
                // The raw names are cloned so that later changes to the caller's array cannot
                // alter the names paired with the options; index i in both refers to the same
                // name.
                return PosterExposureListener(strings.clone(), Options.of(*byteStrings))
            } catch (e: IOException) {
                throw AssertionError(e)
            }
        }
    }
}
