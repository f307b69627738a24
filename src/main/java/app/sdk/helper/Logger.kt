/*
 * Implements an abstract kotlinx.serialization encoder base and a companion of unrelated static
 * helpers. Every encodeXxxElement call first goes through encodeElementStart and then to the
 * matching single-value method. The non-abstract single-value methods throw through
 * unsupportedValue, so a subclass supplies byte, short, int and long writing and overrides
 * anything else it accepts. The companion holds process-wide configuration fields and helpers for
 * analytics routing, device UUID creation, ISO-8601 duration parsing into a raw Long form, text
 * gradients, color-string parsing, content-resolver file opening, zip end-record lookup, a
 * reactive-streams drain loop and coroutine start-up.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sdk.helper

import app.analytics.EventTracker
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.content.res.AssetFileDescriptor
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.net.Uri
import android.provider.DocumentsContract
import android.text.TextUtils
import android.widget.TextView
import cn.thinkingdata.core.router.TRouter
import cn.thinkingdata.core.router.provider.IAnalyticsProvider
import cn.thinkingdata.core.utils.LogUtil
import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.template.TemplateMaterialHelper
import com.sysalor.quickart.ui.activity.vip.view.GradientShaderFactory
import com.sysalor.quickart.ui.model.MaterialBean
import com.google.gson.Gson
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.enjoystatisticssdk.network.CommonData
import com.obsavel.enjoystatisticssdk.tool.ToolPreference
import common.DateCodes
import common.ErrorHandler
import component.DefaultComponentFactory
import functions.BooleanCondition
import java.io.IOException
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import org.json.JSONObject
import org.reactivestreams.Subscriber

/**
 * beginStructure, beginCollection and encodeInline all return this encoder, and endStructure does
 * nothing. Nested objects, collections and inline values are therefore written through the same
 * primitive overrides. The only structural signal a subclass receives is encodeElementStart.
 * shouldEncodeElementDefault returns true, so properties holding their default values are still
 * written.
 */
abstract class Logger: Encoder, CompositeEncoder {
    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        return this
    }

    override fun encodeBoolean(value: Boolean) = unsupportedValue(value)

    abstract fun getProviderInfo(p1: ResolveInfo?): ProviderInfo?

    abstract override fun encodeByte(value: Byte)

    override fun encodeChar(value: Char) = unsupportedValue(value)

    override fun encodeDouble(value: Double) = unsupportedValue(value)

    /**
     * The error reports the ordinal, so the message names Int rather than the enum type.
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, ordinal: Int) = unsupportedValue(ordinal)

    override fun encodeFloat(value: Float) = unsupportedValue(value)

    /**
     * Because this encoder is returned, an inline value class is written as its underlying value
     * through the same primitive methods.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder {
        return this
    }

    abstract override fun encodeInt(value: Int)

    /**
     * Each element method follows this pattern. It calls encodeElementStart with the descriptor
     * and index first, so a subclass that tracks field names or positions sees the element before
     * its value. It then delegates to the single-value method.
     */
    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeElementStart(descriptor, index)
        encodeInt(value)
    }

    abstract override fun encodeLong(value: Long)

    /**
     * Any null reaching this encoder fails here unless a subclass overrides it.
     */
    override fun encodeNull() {
        throw SerializationException("'null' is not supported by default")
    }

    override fun <T : Any> encodeNullableSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T?) {
        encodeElementStart(descriptor, index)
        androidx.work.impl.model.e_2.l(this, serializer, value)
    }

    override fun <T : Any?> encodeSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T) {
        encodeElementStart(descriptor, index)
        encodeSerializableValue(serializer, value)
    }

    /**
     * The serializer calls back into this encoder's methods, so nested serializable values end up
     * in the same primitive overrides.
     */
    override fun <T : Any?> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) {
        serializer.serialize(this, value)
    }

    abstract override fun encodeShort(value: Short)

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeElementStart(descriptor, index)
        encodeShort(value)
    }

    override fun encodeString(value: String) = unsupportedValue(value)

    /**
     * This is a no-op hook by default. Overriding it is the way a subclass learns which element of
     * which descriptor is about to be written.
     */
    open fun encodeElementStart(descriptor: SerialDescriptor, index: Int) = Unit

    /**
     * This is open so a subclass can accept a type instead of failing. The message uses the
     * runtime classes of both the value and the encoder.
     */
    open fun unsupportedValue(value: Any) {
        throw SerializationException("Non-serializable ${value::class} is not supported by ${this::class} encoder")
    }

    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder = beginStructure(descriptor)

    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeElementStart(descriptor, index)
        encodeBoolean(value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeElementStart(descriptor, index)
        encodeByte(value)
    }

    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeElementStart(descriptor, index)
        encodeChar(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeElementStart(descriptor, index)
        encodeDouble(value)
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeElementStart(descriptor, index)
        encodeFloat(value)
    }

    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder {
        encodeElementStart(descriptor, index)
        // The inline encoder is chosen with the element's own descriptor, not the parent's.
        return encodeInline(descriptor.getElementDescriptor(index))
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeElementStart(descriptor, index)
        encodeLong(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeElementStart(descriptor, index)
        encodeString(value)
    }

    override fun endStructure(descriptor: SerialDescriptor) = Unit

    /**
     * Java callers see NameNotFoundException as a checked exception on this method.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun getPackageSignatures(p1: PackageManager?, p2: String?): Array<Signature?>?

    abstract fun queryIntentActivities(p1: PackageManager?, p2: Intent?): List<ResolveInfo?>?

    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean = true

    companion object {
        /**
         * This is lateinit, so getAppContext throws UninitializedPropertyAccessException if called
         * before something assigns it.
         */
        lateinit var context: Context
        @JvmField
        var sdkChannel: String = ""
        @JvmField
        var sdkAppId: String = ""
        @JvmField
        var apiBaseUrl: String = "https://api.example/"
        @JvmField
        var debugMode = false
        @JvmField
        var initialized = false
        @JvmField
        var statsEnabled = true
        @JvmField
        var logger: DefaultComponentFactory? = null
        /**
         * This flag gates logException and logInfo. With the default false, both log nothing.
         */
        @JvmField
        var logEnabled = false

        /**
         * The provider is looked up by route path. Any exception from the lookup or from the cast
         * yields null instead of propagating.
         */
        @JvmStatic
        fun getAnalyticsProvider(): IAnalyticsProvider? {
            return try {
                TRouter.getInstance().build("/thinkingdata/provider/analytic").navigation() as IAnalyticsProvider?
            } catch (e: Exception) {
                null
            }
        }
        @JvmStatic
        fun Decoder.asJsonDecoder(): JsonDecoder {
            // This is a safe cast. Serializers that need JSON-specific access call it and fail
            // fast with IllegalStateException under any other format.
            return this as? JsonDecoder ?: throw IllegalStateException("This serializer can be used only with Json format." + "Expected Decoder to be JsonDecoder, got ${this::class}")
        }
        @JvmStatic
        fun Encoder.asJsonEncoder(): JsonEncoder {
            return this as? JsonEncoder ?: throw IllegalStateException("This serializer can be used only with Json format." + "Expected Encoder to be JsonEncoder, got ${this::class}")
        }
        /**
         * The ID is a four-code date prefix, then "_", then a random UUID with its dashes removed.
         * For 2024-03-15, date2 is "20240315": digit codes are looked up at indexes 2 and 4, the
         * month code at 2 and the day code at 14. The tables therefore need at least 10, 12 and 31
         * entries. The result is stored in preferences and in CommonData, and the creation flag is
         * set before the ID is returned.
         */
        @JvmStatic
        fun createDeviceUuid(): String {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = Date(System.currentTimeMillis())

            // 格式化时间
            var date2: String? = format.format(date)
            if (date2 == null) {
                date2 = SimpleDateFormat("yyyyMMdd").format(Date())
            } else {
                date2 = date2.replace("-", "")
            }
            val stringBuffer = StringBuffer("")
            stringBuffer.append(
                DateCodes.digitCodes.get(date2!!
                        .substring(2, 3).toInt())
            )
            stringBuffer.append(
                DateCodes.digitCodes.get(date2
                        .substring(3, 4).toInt())
            )
            stringBuffer.append(
                DateCodes.monthCodes.get(date2
                        .substring(4, 6).toInt() - 1)
            )
            stringBuffer.append(
                DateCodes.dayCodes.get(date2
                        .substring(6, 8).toInt() - 1)
            )
            val sb = "${stringBuffer}_${UUID.randomUUID().toString().replace("-", "")}"
            saveDeviceUuid(sb)
            CommonData.getInstance().setDeviceUuid(sb)
            ToolPreference.setIsCreateUUID(true)
            return sb
        }
        @JvmStatic
        fun currentTimeStamp(): Long {
            // This uses the same route as getAnalyticsProvider but without a try, so routing
            // exceptions reach the caller. The system clock is used only when the provider is
            // null.
            val d = TRouter.getInstance().build("/thinkingdata/provider/analytic").navigation() as IAnalyticsProvider?
            return if (d != null) {
                d.currentTimeStamp.first as Long
            } else {
                System.currentTimeMillis()
            }
        }
        @JvmStatic
        fun logException(e: Exception) {
            if (logEnabled) {
                // The message is empty, so only the tag and the exception's stack trace are
                // logged.
                LogUtil.e("TDStrategySDK", "", e)
            }
        }
        @JvmStatic
        fun logInfo(str: String) {
            if (logEnabled) {
                LogUtil.i("TDStrategySDK", "[ThinkingData] Info: $str")
            }
        }
        /**
         * str becomes the appId and str2 the risk type, and the business type is always "2". Every
         * exception while building or routing is swallowed, so a failed track is silent.
         */
        @JvmStatic
        fun trackRiskEvent(str: String, str2: String) {
            try {
                val obj = JSONObject()
                obj.put("#ops_risk_type", str2)
                obj.put("#ops_business_type", "2")
                TRouter.getInstance()
                    .build("/thinkingdata/analytic")
                    .withAction("track")
                    .withString("eventName", "te_ops_client_risk_record")
                    .withString("appId", str)
                    .withInt("from", 3)
                    .withObject("properties", obj)
                    .withInt("trackDebugType", 0)
                    .navigation()
            } catch (unused: Exception) {
            }
        }
        @JvmStatic
        fun saveDeviceUuid(str: String) {
            // Null or empty strings are skipped. The stored value is keyed by the server version's
            // string form.
            if (!TextUtils.isEmpty(str)) {
                ToolPreference.setDifUuid(
                    EnjoyStaInternal.getInstance().serverVersion.toString(),
                    str
                )
            }
        }
        /**
         * This parses an optional sign, then 'P', an optional day component, and an optional 'T'
         * followed by hour, minute and second components. The result is the raw Long form: the
         * magnitude is in the upper bits, and the low bit is 0 for nanoseconds or 1 for
         * milliseconds. For example, "PT1H30M" reads "1" with H, then "30" with M. "PT30M1H"
         * throws because the units do not decrease.
         */
        @JvmStatic
        fun parseIsoDuration(s: String): Long {
            val length = s.length
            if (length == 0) {
                throw IllegalArgumentException("The string is empty")
            }
            val signLength = if (s[0] == '+' || s[0] == '-') 1 else 0
            val negative = signLength > 0 && s.startsWith('-')
            if (length <= signLength) {
                throw IllegalArgumentException("No components")
            }
            // 'P' must come directly after the optional sign. For example, "1D" and "+ P1D" are
            // rejected.
            if (s[signLength] != 'P') {
                throw IllegalArgumentException()
            }
            var i = signLength + 1
            // A bare "P" or "-P" has no components and is rejected.
            if (i == length) {
                throw IllegalArgumentException()
            }

            // The result is kept in the raw encoded form of a duration.
            var result = 0L
            // `prevUnit` stores the previous unit to validate the order of units.
            var prevUnit: DurationUnit? = null
            // Whether the components after 'T' (hours, minutes, seconds) are being parsed.
            var isTimeComponent = false

            while (i < length) {
                if (s[i] == 'T') {
                    // 'T' may appear only once and must be followed by something. Both "PT" and
                    // "P1DTT" throw.
                    if (isTimeComponent || ++i == length) {
                        throw IllegalArgumentException()
                    }
                    isTimeComponent = true
                    continue
                }

                var end = i
                // The scan accepts digits, signs and '.', so the number token may carry its own
                // sign or fraction. The unit letter is the first character after it.
                while (end < s.length) {
                    val ch = s[end]
                    if (ch !in '0'..'9' && !"+-.".contains(ch)) {
                        break
                    }
                    end++
                }

                val number = s.substring(i, end)
                if (number.isEmpty()) {
                    throw IllegalArgumentException()
                }
                val unitIndex = number.length + i
                // A number running to the end of the string, as in "PT5", has no unit letter and
                // throws here.
                if (unitIndex < 0 || unitIndex > s.lastIndex) {
                    throw IllegalArgumentException("Missing unit for value $number")
                }
                val unitChar = s[unitIndex]
                i = unitIndex + 1

                // Before 'T' only 'D' is allowed, so "P1Y" and "P1M" are rejected. After 'T', 'M'
                // means minutes.
                val unit = if (!isTimeComponent) {
                    if (unitChar != 'D') {
                        throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
                    }
                    DurationUnit.DAYS
                } else when (unitChar) {
                    'H' -> DurationUnit.HOURS
                    'M' -> DurationUnit.MINUTES
                    'S' -> DurationUnit.SECONDS
                    else -> throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                }

                // DurationUnit is ordered from NANOSECONDS up to DAYS. Requiring each unit to be
                // strictly smaller than the previous one forces D, H, M, S order and rejects
                // repeats such as "PT1H1H".
                if (prevUnit != null && prevUnit <= unit) {
                    throw IllegalArgumentException("Unexpected order of duration components")
                }

                val dotIndex = number.indexOf('.')
                // Only seconds may carry a fraction, and only with a digit before the dot.
                // "PT1.5H" and "PT.5S" fall through to parseLongSaturated, where toLong throws
                // NumberFormatException.
                if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                    val intPart = number.substring(0, dotIndex)
                    val whole = kotlin.time.b_2.f(result, longToRawDuration(parseLongSaturated(intPart), unit))
                    // The fraction keeps its dot. For "1.25", intPart is "1" and fractionPart
                    // parses ".25" as 0.25.
                    val fractionPart = number.substring(dotIndex).toDouble()
                    val nanos = kotlin.time.d.a(fractionPart, unit, DurationUnit.NANOSECONDS)
                    if (nanos.isNaN()) {
                        throw IllegalArgumentException("Duration value cannot be NaN.")
                    }
                    val roundedNanos = nanos.roundToLong()
                    // This bound keeps the left shift in rawDurationNanos inside the Long range.
                    // Larger values are taken through the millisecond path instead.
                    val fraction = if (roundedNanos in -4611686018426999999L..4611686018426999999L) {
                        roundedNanos.rawDurationNanos()
                    } else {
                        kotlin.time.d.a(fractionPart, unit, DurationUnit.MILLISECONDS).roundToLong().millisToDuration()
                    }
                    result = kotlin.time.b_2.f(whole, fraction)
                } else {
                    result = kotlin.time.b_2.f(result, longToRawDuration(parseLongSaturated(number), unit))
                }
                prevUnit = unit
            }

            if (negative) {
                // This negates the magnitude held in the upper bits and keeps the unit bit. A raw
                // 10 (5 nanoseconds) becomes -10. A raw 7 (3 milliseconds, low bit 1) becomes -5,
                // which shifts back to -3 with the low bit still 1.
                result = (-(result shr 1) shl 1) + (result.toInt() and 1)
            }
            return result
        }
        /**
         * For a count of 3 this appends "?,?,?". A count of zero or less appends nothing.
         */
        @JvmStatic
        fun appendPlaceholders(builder: StringBuilder, count: Int) {
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }
        /**
         * Null or empty colors restore the plain default color, and identical colors use a solid
         * color. Otherwise a linear gradient spans the widest line. The shader geometry is fixed
         * at call time, so call this again after the text, size or layout changes.
         */
        @JvmStatic
        fun applyTextGradient(
            tv: TextView,
            colors: IntArray?,
            angle: Float,
            default: Int
        ) {
            if (colors.isNullOrEmpty()) {
                tv.paint.shader = null
                tv.setTextColor(default)
                return
            }
            // 如果颜色是纯色
            if (colors.distinct().size == 1) {
                tv.paint.shader = null
                tv.setTextColor(colors[0])
                return
            }
            // 设置默认颜色（备用）
            tv.setTextColor(colors[0])
            // The layout is null before the first layout pass. In that case the whole text is
            // measured as one line. coerceAtLeast(1f) keeps the gradient from having zero length.
            val layout = tv.layout
            val textWidth =
                if (layout != null && layout.lineCount > 0) {
                    // 有多行文本时取最大行宽
                    layout.let { l -> (0 until l.lineCount).maxOf { l.getLineWidth(it) } }
                } else {
                    // 无 layout 时回退
                    tv.paint.measureText(tv.text?.toString().orEmpty())
                }.coerceAtLeast(1f)
            // The height comes from textSize rather than the layout height. The vertical center is
            // therefore half the text size even for multi-line text.
            val textHeight = tv.textSize.coerceAtLeast(1f)
            // 将角度转换为弧度
            val radian = angle * Math.PI / 180.0
            // 计算中心点
            val centerX = textWidth / 2f
            val centerY = textHeight / 2f
            // 根据角度和文本宽度计算渐变的起点和终点
            val dx = (textWidth * cos(radian) / 2).toFloat()
            val dy = (textWidth * sin(radian) / 2).toFloat()
            val shader = LinearGradient(
                centerX - dx,
                centerY - dy,  // 渐变起点
                centerX + dx,
                centerY + dy,  // 渐变终点
                colors,
                null,          // 不指定系数，等分
                Shader.TileMode.CLAMP
            )
            // While the shader is set it paints the glyphs. The text color set above is what shows
            // once the shader is cleared.
            tv.paint.shader = shader
            // 强制重绘
            tv.invalidate()
        }
        @JvmStatic
        fun String?.parseSecondFloat(): Float {
            return if (!this.isNullOrBlank() && this.contains(",")) {
                this.substringAfter(",").toFloatOrNull() ?: 0f
            } else {
                0f
            }
        }
        /**
         * The part after the first comma is either hex colors joined by '-' or a single hex color.
         * "x,FF112233-FF445566" gives two colors. A single color is returned twice so gradient
         * code always gets at least two stops. Any parse failure returns fallback as a whole.
         */
        @JvmStatic
        fun String?.parseColorsOrDefault(fallback: IntArray): IntArray {
            if (this.isNullOrBlank() || !this.contains(",")) {
                return fallback
            }
            val colorPart = this.substringAfter(",")
            return runCatching {
                if (colorPart.contains("-")) {
                    colorPart.split("-")
                        .filter { it.isNotBlank() }
                        .map { c ->
                            c.trim()
                                .removePrefix("0x")
                                .removePrefix("0X")
                                .removePrefix("#")
                                .toLong(16)
                                .toInt()
                        }
                        .toIntArray()
                } else {
                    val single = colorPart.trim()
                        .removePrefix("0x")
                        .removePrefix("0X")
                        .removePrefix("#")
                        .toLong(16)
                        .toInt()
                    intArrayOf(single, single) // 单色用两色模拟
                }
            }.getOrDefault(fallback)
        }
        @JvmStatic
        fun trackEvent(event: String, params: Map<String, Any?>) {
            EventTracker.logEvent(event, kotlin.collections.W_2.k(params))
        }
        @JvmStatic
        fun trackEventSimple(event: String) {
            trackEvent(event, emptyMap())
        }
        @JvmStatic
        fun saveMaterialFromJson(objJson: String, from: String) {
            runCatching {
                val obj = Gson().fromJson(objJson, MaterialBean::class.java)
                TemplateMaterialHelper.saveMaterial(App.getInstance(), obj!!, from)
                true
            }.getOrDefault(false)
        }
        /**
         * This makes at most two passes, because i starts at 2 and --i > 0 allows one repeat. In
         * each pass a document Uri is tried as given first, then the id form. A non-document
         * source is tried in the id form first, then as given. AppContext.ensureInitialized runs
         * before appContext and the resolver are read.
         */
        @JvmStatic
        fun openAssetFileDescriptor(source: String, mode: String): AssetFileDescriptor? {
            System.currentTimeMillis()
            AppContext.ensureInitialized()
            val isUri = DocumentsContract.isDocumentUri(AppContext.appContext, Uri.parse(source))
            val cr = AppContext.getContentResolver()
            var fd: AssetFileDescriptor? = null
            var i = 2
            do {
                if (isUri) {
                    fd = tryOpenAssetFileDescriptor(cr, source, mode)
                }
                if (fd == null) {
                    val id: String =
                        if (androidx.work.impl.model.e_2.r(source)) {
                            val dotIndex: Int = androidx.work.impl.model.e_2.p(source)
                            // If e_2.p gives a negative index, the whole source is kept as the id.
                            if (dotIndex >= 0) source.substring(0, dotIndex) else source
                        } else {
                            source
                        }
                    fd = tryOpenAssetFileDescriptor(cr, id, mode)
                }
                if (fd == null && !isUri) {
                    fd = tryOpenAssetFileDescriptor(cr, source, mode)
                }
            } while (fd == null && --i > 0)
            System.currentTimeMillis()
            fd?.parcelFileDescriptor?.fd
            return fd
        }
        @JvmStatic
        fun tryOpenAssetFileDescriptor(cr: ContentResolver?, id: String, mode: String): AssetFileDescriptor? {
            var fd: AssetFileDescriptor? = null
            if (cr != null) {
                try {
                    fd = cr.openAssetFileDescriptor(Uri.parse(id), mode)
                } catch (e: Exception) {
                    e.message
                }
            }
            return fd
        }
        @JvmStatic
        fun getAppContext(): Context {
            return context
        }
        @JvmStatic
        fun getAiServiceRepository(): AiServiceRepository {
            return AiServiceRepository.instance.value
        }
        /**
         * This is the millisecond form, with low bit 1. For example, 3 becomes 7.
         */
        @JvmStatic
        fun Long.rawDurationMillis(): Long = (this shl 1) + 1L
        @JvmStatic
        fun Long.millisToDuration(): Long {
            return if (this in -4611686018426L..4611686018426L) (this * 1_000_000).rawDurationNanos()
            else this.coerceIn(-4611686018427387903L..4611686018427387903L).rawDurationMillis()
        }
        /**
         * This is the nanosecond form, with low bit 0. It assumes the caller has already
         * range-checked the value so the shift cannot overflow.
         */
        @JvmStatic
        fun Long.rawDurationNanos(): Long = (this shl 1)
        @JvmStatic
        fun createGradientDrawable(
            angle: Float,
            radius: Float,
            colors: IntArray
        ): PaintDrawable {
            // A single color is doubled because a gradient needs two stops. An empty array is
            // passed through unchanged.
            val colorsResult = if (colors.size == 1) {
                intArrayOf(colors[0], colors[0])
            } else {
                colors
            }

            return PaintDrawable().apply {
                this.setCornerRadius(radius)
                // The corner radius applies to all four corners. The shader factory receives the
                // angle and the possibly doubled colors.
                this.setShaderFactory(GradientShaderFactory(angle, colorsResult))
            }
        }
        @JvmStatic
        @Throws(IOException::class)
        fun findZipEndOfCentralDirectory(file: RandomAccessFile): androidx.multidex.d {
            val length = file.length()
            // 中央目录结束记录（EOCD）至少 22 字节，从最靠后的可能位置开始向前查找
            var scanOffset = length - 22L
            if (scanOffset < 0L) {
                throw ZipException("File too short to be a zip file: ${file.length()}")
            }

            // 文件注释最长 0xffff 字节，签名只可能出现在这个范围内
            var stopOffset = length - 65558L
            if (stopOffset < 0L) {
                stopOffset = 0L
            }

            // readInt reads big-endian while zip fields are little-endian. The signature is
            // therefore byte-reversed once before comparing.
            val reverseBytes = Integer.reverseBytes(101010256)

            do {
                file.seek(scanOffset)
                if (file.readInt() == reverseBytes) {
                    file.skipBytes(2) // diskNumber
                    file.skipBytes(2) // diskWithCentralDir
                    file.skipBytes(2) // numEntries
                    file.skipBytes(2) // totalNumEntries
                    // After the four 2-byte counts come the central directory size and then its
                    // offset. Each is byte-reversed and masked to read as an unsigned 32-bit
                    // value.
                    val result = androidx.multidex.d()
                    // 中央目录大小
                    result.b = Integer.reverseBytes(file.readInt()).toLong() and 0xffffffffL
                    // 中央目录偏移
                    result.a = Integer.reverseBytes(file.readInt()).toLong() and 0xffffffffL
                    return result
                }
                scanOffset--
            } while (scanOffset >= stopOffset)

            throw ZipException("End Of Central Directory signature not found")
        }
        // 超长的纯数字按符号饱和到 Long 的极值
        @JvmStatic
        fun parseLongSaturated(s: String): Long {
            val length = s.length
            val start = if (length > 0 && "+-".contains(s[0])) 1 else 0
            if (length - start > 16) {
                val digitIndices = start..s.lastIndex
                if (digitIndices.all { s[it] in '0'..'9' }) {
                    return if (s[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
                }
            }
            return (if (s.startsWith("+")) s.drop(1) else s).toLong()
        }
        // 最高位是完成标记，其余位是请求数量
        @JvmStatic
        fun <T> drainAfterComplete(
            requested: Long,
            subscriber: Subscriber<in T>,
            queue: Queue<T>,
            state: AtomicLong,
            isCancelled: BooleanCondition
        ): Boolean {
            var current = requested
            // emitted starts as just the completion bit of requested, so its count part is zero.
            // Counting up from there, emitted equals current exactly when every requested item has
            // been sent.
            var emitted = current and Long.MIN_VALUE
            while (true) {
                if (emitted != current) {
                    // A non-fatal failure in the cancellation check counts as cancelled. Fatal
                    // errors are rethrown by ErrorHandler.throwIfFatal.
                    val cancelled = try {
                        isCancelled.getAsBoolean()
                    } catch (e: Throwable) {
                        ErrorHandler.throwIfFatal(e)
                        true
                    }
                    if (cancelled) {
                        return true
                    }
                    val item = queue.poll()
                    // An empty poll while demand remains means the buffer is drained, so
                    // completion is signalled at once.
                    if (item == null) {
                        subscriber.onComplete()
                        return true
                    }
                    subscriber.onNext(item)
                    emitted++
                    continue
                }
                val cancelled = try {
                    isCancelled.getAsBoolean()
                } catch (e: Throwable) {
                    ErrorHandler.throwIfFatal(e)
                    true
                }
                if (cancelled) {
                    return true
                }
                if (queue.isEmpty()) {
                    subscriber.onComplete()
                    return true
                }
                // Demand is used up here. If no new requests arrived, the emitted count is
                // subtracted atomically. For example, with state = MIN_VALUE + 2 and three items
                // queued, two are sent, addAndGet(-2) leaves MIN_VALUE and false is returned with
                // one item still queued. If state changed, emitting simply continues.
                current = state.get()
                if (current == emitted) {
                    current = state.addAndGet(-(emitted and Long.MAX_VALUE))
                    if ((Long.MAX_VALUE and current) == 0L) {
                        // false means the drain stopped for lack of demand. true means it
                        // completed or was cancelled.
                        return false
                    }
                    emitted = current and Long.MIN_VALUE
                }
            }
        }
        @JvmStatic
        fun startUndispatched(
            coroutine: kotlinx.coroutines.internal.q_2,
            receiver: kotlinx.coroutines.internal.q_2,
            block: Function2<Any?, Any?, Any?>
        ): Any? {
            // The block runs directly on the calling thread. A non-BaseContinuationImpl block goes
            // through a_2.c, while a BaseContinuationImpl is invoked directly.
            val result = try {
                if (block !is BaseContinuationImpl) {
                    kotlin.coroutines.intrinsics.a_2.c(block, receiver, coroutine)
                } else {
                    block.invoke(receiver, coroutine)
                }
            } catch (e: Throwable) {
                // Exceptions from the block are caught and turned into an r_2 value. That value is
                // fed to coroutine.U like any other result, so it surfaces only through the state
                // checks below.
                kotlinx.coroutines.r_2(e, false)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            val state = coroutine.U(result)
            if (state === kotlinx.coroutines.B_2.e) {
                return COROUTINE_SUSPENDED
            }
            if (state is kotlinx.coroutines.r_2) {
                throw state.a
            }
            return kotlinx.coroutines.B_2.E(state)
        }
        @JvmStatic
        fun intToRawDuration(value: Int, unit: DurationUnit): Long {
            // DurationUnit order puts NANOSECONDS through SECONDS at or below SECONDS. Int values
            // in those units skip the range check that longToRawDuration applies.
            return if (unit <= DurationUnit.SECONDS) {
                kotlin.time.d.b(value.toLong(), unit, DurationUnit.NANOSECONDS).rawDurationNanos()
            } else {
                longToRawDuration(value.toLong(), unit)
            }
        }
        @JvmStatic
        fun longToRawDuration(value: Long, unit: DurationUnit): Long {
            val maxNanosInUnit = kotlin.time.d.b(4611686018426999999L, DurationUnit.NANOSECONDS, unit)
            // Values within the bound are kept in nanoseconds. Others are converted with
            // TimeUnit.convert, which saturates on overflow, and then clamped. When convert
            // saturates to Long.MAX_VALUE, the clamp gives 4611686018427387903 and
            // rawDurationMillis turns that into Long.MAX_VALUE.
            if (value in -maxNanosInUnit..maxNanosInUnit) {
                return kotlin.time.d.b(value, unit, DurationUnit.NANOSECONDS).rawDurationNanos()
            }
            return DurationUnit.MILLISECONDS.toTimeUnit().convert(value, unit.toTimeUnit())
                .coerceIn(-4611686018427387903L, 4611686018427387903L)
                .rawDurationMillis()
        }
        @JvmStatic
        fun getBoundingRect(points: FloatArray): RectF {
            val rect = RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
            var i = 1
            while (i < points.size) {
                // 保留一位小数
                val x = Math.round(points[i - 1] * 10.0f) / 10.0f
                val y = Math.round(points[i] * 10.0f) / 10.0f
                rect.left = if (x < rect.left) x else rect.left
                rect.top = if (y < rect.top) y else rect.top
                rect.right = if (x > rect.right) x else rect.right
                rect.bottom = if (y > rect.bottom) y else rect.bottom
                i += 2
            }
            // Each bound is a min or max, so sort leaves non-empty results unchanged. It matters
            // only for the infinite starting values.
            rect.sort()
            return rect
        }
    }
}
