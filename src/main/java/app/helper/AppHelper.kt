/*
 * Gathers unrelated helpers behind one abstract class. Subclasses supply input filtering,
 * transformation and tracking/debug switches. The open instance methods read and write view alpha
 * and visibility through cached platform access, and fall back to the public View API once that
 * access fails. The companion object holds the shared state for those fallbacks plus stateless
 * utilities: WorkManager int/enum conversions, an RxJava error reporter and queue drain loop, JSON
 * primitive builders, a content-URI trigger decoder, EGL texture-size probing, SharedPreferences
 * accessors, moderation lookups and subscription analytics. appContentResolver needs appContext
 * set first, while the points accessors quietly do nothing when AppContext has no context.
 */
package app.helper

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.GLES20
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.view.View
import android.view.ViewGroup

import androidx.work.BackoffPolicy
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.Constraints

import cn.thinkingdata.analytics.EnjoyAnalytics
import cn.thinkingdata.strategy.rules.annotation.Fact
import cn.thinkingdata.strategy.rules.api.EventContext

import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.quickart.attribution.ModerationRequestKind
import com.sysalor.quickart.attribution.ModerationRule
import com.sysalor.quickart.attribution.ModerationStage
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppPrefs
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.enjoystatisticssdk.network.CommonData
import com.obsavel.enjoystatisticssdk.tool.ToolPreference

import common.DateCodes

import io.reactivex.Scheduler
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.BooleanSupplier
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.util.ExceptionHelper

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Queue
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong

import kotlin.random.Random
import kotlin.ranges.IntRange

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

import org.json.JSONObject
import org.reactivestreams.Subscriber

import share.intent.AppContext
import sharesdk.ShareManager

/**
 * Instance members are per-implementation hooks, but the alpha and visibility defaults keep their
 * state in the companion object, so it is shared by every instance.
 */
abstract class AppHelper {
    abstract val isSupported: Boolean

    abstract fun applyInputFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun applyTransformationMethod(transformationMethod: TransformationMethod?): TransformationMethod?

    abstract fun setTrackingEnabled(enabled: Boolean)

    abstract fun setDebugMode(enabled: Boolean)

    /**
     * Reads the view's transition alpha, falls back to [View.getAlpha]
     */
    open fun getAlpha(view: View): Float {
        // useNativeAlpha is shared with setAlpha, so a NoSuchMethodError in either method switches
        // both to the plain View property for the rest of the process.
        if (useNativeAlpha) {
            try {
                return view.transitionAlpha
            } catch (nsme: NoSuchMethodError) {
                useNativeAlpha = false
            }
        }
        return view.alpha
    }

    /**
     * Sets the alpha through the platform helper while it is available, falls back to [View.setAlpha]
     *
     * @param alpha the alpha value, between 0 and 1
     */
    open fun setAlpha(alpha: Float, view: View) {
        // After the first NoSuchMethodError, this branch is skipped on every later call and the
        // View.alpha setter is used directly.
        if (useNativeAlpha) {
            try {
                androidx.media3.exoplayer.mediacodec.TransitionAlpha.set(alpha, view)
                return
            } catch (nsme: NoSuchMethodError) {
                useNativeAlpha = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Changes the visibility of a View without triggering a layout.
     */
    open fun setViewVisibilityFlags(view: View, visibilityState: Int) {
        // The reflective lookup runs only on the first call. viewFlagsReady is set even when the
        // field is missing, so a failed lookup is not retried and leaves viewFlagsField null.
        if (!viewFlagsReady) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags").apply {
                    isAccessible = true
                }
            } catch (nsfe: NoSuchFieldException) {
                /* ignore */
            }
            viewFlagsReady = true
        }
        // With no field found, every call returns here and the view is left unchanged.
        val viewFlags = viewFlagsField ?: return
        try {
            val flags = viewFlags.getInt(view)
            // Clears bits 0x4 and 0x8, which cover VISIBLE (0), INVISIBLE (4) and GONE (8), then
            // ORs in the new state. Example: flags 0x18 with GONE becomes 0x10, then 0x18 again.
            viewFlags.setInt(view, flags and 0xc.inv() or visibilityState)
        } catch (e: IllegalAccessException) {
        }
    }

    companion object {
        var initialized = false
        var alphaMethod: Method? = null
        var viewFlagsField: Field? = null
        var viewFlagsReady = false
        var useNativeAlpha = true
        var appContext: Context? = null
        var emptyString = ""

        /**
         * Picks a value uniformly from an inclusive range, which may include Int.MAX_VALUE. It
         * does this by choosing which half-open nextInt call cannot overflow.
         */
        fun randomIntInRange(random: Random, range: IntRange): Int {
            // An empty range such as 5..4 fails here with IllegalArgumentException.
            require(!range.isEmpty()) { "Cannot get random in empty range: $range" }

            val start = range.first
            val end = range.last
            // end + 1 would overflow when end is Int.MAX_VALUE, so this branch handles only ranges
            // ending below it. Example: 5..10 calls nextInt(5, 11).
            return if (end < Int.MAX_VALUE) {
                random.nextInt(start, end + 1)
            } else if (start > Int.MIN_VALUE) {
                // Shifts the window down by one, then adds one back. Example: 0..Int.MAX_VALUE
                // calls nextInt(-1, MAX_VALUE) and yields 0 through MAX_VALUE.
                random.nextInt(start - 1, end) + 1
            } else {
                // Reached only for Int.MIN_VALUE..Int.MAX_VALUE, where any Int is valid.
                random.nextInt()
            }
        }

        /**
         * A method is valid when every annotation on every parameter is Fact and at most one
         * parameter has no annotation. With exactly one unannotated parameter, some parameter must
         * accept EventContext. A method with no parameters is valid.
         */
        fun isValidRuleMethod(method: Method): Boolean {
            val parameterAnnotations = method.parameterAnnotations
            var index = 0
            var nullCount = 0
            while (index < parameterAnnotations.size) {
                val annotation = parameterAnnotations[index]
                // An empty annotation array marks an unannotated parameter, which is counted
                // rather than rejected.
                if (annotation.isEmpty()) {
                    ++nullCount
                } else {
                    for (method in annotation) {
                        // A single non-Fact annotation on any parameter rejects the whole method
                        // at once.
                        if (method.annotationClass.java != Fact::class.java) {
                            return false
                        }
                    }
                }
                ++index
            }

            // Example: (EventContext ctx, @Fact("a") String a) gives nullCount 1 and ruleIndex 0,
            // so the method is valid. Two unannotated parameters give nullCount 2 and are
            // rejected.
            if (nullCount > 1) {
                return false
            } else if (nullCount == 1) {
                val types = method.parameterTypes
                // First parameter that can take the rule data; the first one is checked when none can
                var ruleIndex = 0
                for (i in types.indices) {
                    if (EventContext::class.java.isAssignableFrom(types[i])) {
                        ruleIndex = i
                        break
                    }
                }
                // The parameter checked is the first EventContext-compatible one, which is not necessarily
                // the unannotated one.
                return EventContext::class.java.isAssignableFrom(
                    method.parameterTypes[ruleIndex]
                )
            }

            return true
        }

        fun findAnnotatedMethods(
            annotationClass: Class<out Annotation>,
            objectWithMethods: Any
        ): ArrayList<AccessibleObject> {
            // Get all annotated methods.
            val declaredMethods =
                objectWithMethods.javaClass.methods
            val res: MutableList<AccessibleObject> = ArrayList()
            for (i in declaredMethods.indices) {
                val method = declaredMethods[i]
                if (method.isAnnotationPresent(annotationClass)) {
                    res.add(method)
                }
            }
            // The cast always succeeds because res was created as an ArrayList.
            return res as ArrayList<AccessibleObject>
        }

        /**
         * Every failure, including the null check, goes through ExceptionHelper.wrapOrThrow.
         * Errors are rethrown, runtime exceptions pass through unchanged, and checked exceptions
         * are wrapped in RuntimeException. A result that is not a Scheduler fails with
         * ClassCastException.
         */
        fun requireSchedulerResult(callable: Callable<*>): Scheduler {
            try {
                val scheduler = callable.call()
                ObjectHelper.requireNonNull(scheduler, "Scheduler Callable result can't be null")
                return scheduler as Scheduler
            } catch (throwable: Throwable) {
                throw ExceptionHelper.wrapOrThrow(throwable)
            }
        }

        fun toJsonString(value: String?): JsonPrimitive {
            // JsonNull is itself a JsonPrimitive, so null maps to the JSON null literal rather
            // than to the string "null".
            return if (value == null) {
                JsonNull
            } else {
                JsonPrimitive(value)
            }
        }

        fun toJsonNumber(value: Number): JsonPrimitive {
            return JsonPrimitive(value)
        }

        fun logBillingMessage(message: String) {
            // Billing log output is stripped; the message is ignored.
        }

        fun reportError(error: Throwable?) {
            // 处理 error 为 null 的情况
            var error = error ?: NullPointerException(
                "onError called with null. Null values are generally not allowed" +
                        " in 2.x operators and sources."
            )
            // The listed types are reported unchanged. Anything else is wrapped, so an IOException
            // is delivered as UndeliverableException(IOException).
            if (!(error is OnErrorNotImplementedException || error is MissingBackpressureException ||
                        error is IllegalStateException || error is NullPointerException ||
                        error is IllegalArgumentException || error is CompositeException)
            ) {
                error = UndeliverableException(error)
            }

            error.printStackTrace() // 打印堆栈跟踪
            val currentThread = Thread.currentThread() // 获取当前线程
            // uncaughtExceptionHandler returns the thread's own handler, or its thread group when
            // none is set. What happens next depends on that handler.
            currentThread.uncaughtExceptionHandler.uncaughtException(
                currentThread,
                error
            ) // 调用当前线程的未捕获异常处理器
        }

        /**
         * Emits queued items while they are requested; the sign bit of the counters marks completion.
         */
        fun drainLoop(
            r: Long,
            actual: Subscriber<Any>,
            queue: Queue<Any>,
            state: AtomicLong,
            cancelled: BooleanSupplier
        ): Boolean {
            // The sign bit of r marks the completed state, and the low 63 bits hold the requested
            // count. e starts at the same sign bit, so e counts emissions in the same encoding and
            // can be compared to r directly.
            var e: Long = r and Long.MIN_VALUE
            var r: Long = r
            do {
                // Emits until the number sent equals the number requested. With r = MIN_VALUE or
                // 3, the loop runs at most three times before re-checking state.
                while (r != e) {
                    var d: Boolean

                    try {
                        d = cancelled.asBoolean
                    } catch (ex: Throwable) {
                        // Fatal errors are rethrown. Any other failure while checking cancellation
                        // is treated as cancelled.
                        Exceptions.throwIfFatal(ex)
                        d = true
                    }

                    if (d) {
                        return true
                    }

                    // An empty poll means everything queued has been delivered, and since the
                    // caller drains only after completion, onComplete ends the stream.
                    val v = queue.poll()
                    if (v == null) {
                        actual.onComplete()
                        return true
                    }

                    actual.onNext(v)
                    ++e
                }

                val isCancelled: Boolean = try {
                    cancelled.asBoolean
                } catch (ex: Throwable) {
                    Exceptions.throwIfFatal(ex)
                    true
                }

                if (isCancelled) {
                    return true
                }

                // After satisfying the current demand, an empty queue lets completion be signalled
                // without waiting for another request.
                if (queue.isEmpty()) {
                    actual.onComplete()
                    return true
                }

                val r2 = state.get()
                // An unchanged state means no new requests arrived, so the emitted count, without
                // its sign bit, is subtracted from the state. Example: state MIN_VALUE or 3 minus
                // 3 leaves MIN_VALUE with zero demand, and the method returns false with items
                // still queued.
                if (r2 == e) {
                    r = state.addAndGet(-(e and Long.MAX_VALUE))
                    if ((r and Long.MAX_VALUE) == 0L) {
                        return false
                    }

                    e = r and Long.MIN_VALUE
                } else {
                    // New requests arrived while emitting, so the loop keeps going with the larger
                    // demand and the same emitted count.
                    r = r2
                }
            } while (true)
        }

        /**
         * Codes 0 through 5 map in declaration order.
         */
        inline fun toNetworkType(i: Int): NetworkType = when (i) {
            0 -> NetworkType.NOT_REQUIRED
            1 -> NetworkType.CONNECTED
            2 -> NetworkType.UNMETERED
            3 -> NetworkType.NOT_ROAMING
            4 -> NetworkType.METERED
            // TEMPORARILY_UNMETERED exists only from API 30, so code 5 on older devices throws
            // like an unknown code.
            5 -> if (android.os.Build.VERSION.SDK_INT >= 30) NetworkType.TEMPORARILY_UNMETERED
            else throw IllegalArgumentException("Could not convert $i to NetworkType")

            else -> throw IllegalArgumentException("Could not convert $i to NetworkType")
        }

        /**
         * 0 and 1 are the only accepted codes; anything else throws.
         */
        inline fun Int.toOutOfQuotaPolicy(): OutOfQuotaPolicy = when (this) {
            0 -> OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
            1 -> OutOfQuotaPolicy.DROP_WORK_REQUEST
            else -> throw IllegalArgumentException("Could not convert $this to OutOfQuotaPolicy")
        }

        inline fun Int.toBackoffPolicy(): BackoffPolicy = when (this) {
            0 -> BackoffPolicy.EXPONENTIAL
            1 -> BackoffPolicy.LINEAR
            else -> throw IllegalArgumentException("Could not convert $this to BackoffPolicy")
        }

        /**
         * Inverse of stateToInt, so stateToInt(s).toWorkInfoState() == s for every state.
         */
        inline fun Int.toWorkInfoState(): WorkInfo.State = when (this) {
            0 -> WorkInfo.State.ENQUEUED
            1 -> WorkInfo.State.RUNNING
            2 -> WorkInfo.State.SUCCEEDED
            3 -> WorkInfo.State.FAILED
            4 -> WorkInfo.State.BLOCKED
            5 -> WorkInfo.State.CANCELLED
            else -> throw IllegalArgumentException("Could not convert $this to State")
        }

        fun deserializeUriSet(rawBytes: ByteArray): LinkedHashSet<Constraints.ContentUriTrigger> {
            val triggers = LinkedHashSet<Constraints.ContentUriTrigger>()
            // Empty input is treated as no triggers without opening a stream.
            if (rawBytes.isEmpty()) {
                return triggers
            }
            try {
                ByteArrayInputStream(rawBytes).use { bis ->
                    ObjectInputStream(bis)
                        .use { ois ->
                            val numTriggers: Int =
                                ois.readInt()
                            for (i in 0 until numTriggers) {
                                val uri: Uri =
                                    Uri.parse(ois.readUTF())
                                val isTriggeredForDescendants: Boolean =
                                    ois.readBoolean()
                                // The set keeps insertion order, and an equal trigger read twice
                                // is kept once.
                                triggers.add(Constraints.ContentUriTrigger(uri, isTriggeredForDescendants))
                            }
                        }
                }
            } catch (e: IOException) {
                // An IOException, such as data truncated mid-record, is logged, and the triggers
                // read so far are returned.
                e.printStackTrace()
            }
            return triggers
        }

        fun generateDeviceUuid(): String {
            // tempString ends up as eight digits, yyyyMMdd, in the device's local date.
            val today = SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault()
            )
                .format(Date(System.currentTimeMillis()))
            val tempString: String = if (today == null) {
                SimpleDateFormat("yyyyMMdd").format(Date())
            } else {
                today.replace("-", "")
            }
            // Date-coded prefix built from the lookup tables
            val buffer = StringBuffer("")
            // tempString is yyyyMMdd, and these lines use the third and fourth year digits, the
            // month and the day as table indexes. Example: 20240315 reads digitCodes[2], digitCodes[4],
            // monthCodes[2] and dayCodes[14]. Month and day are 1-based, hence the minus one.
            buffer.append(DateCodes.digitCodes[tempString.substring(2, 3).toInt()])
            buffer.append(DateCodes.digitCodes[tempString.substring(3, 4).toInt()])
            buffer.append(DateCodes.monthCodes[tempString.substring(4, 6).toInt() - 1])
            buffer.append(DateCodes.dayCodes[tempString.substring(6, 8).toInt() - 1])
            val firstPart = buffer.toString()
            // 32 hex characters from a random UUID with the dashes removed.
            val randomPart = UUID.randomUUID().toString().replace("-", "")
            // The result has the form prefix_hex. It is stored for the current server version
            // before it is placed in CommonData and before the creation flag is set.
            val result = "${firstPart}_${randomPart}".also {
                saveUuidForVersion(it)
            }
            CommonData.getInstance().setDeviceUuid(result)
            ToolPreference.setIsCreateUUID(true)
            return result

        }

        /**
         * Null or empty values are not stored. The value is keyed by the statistics server version
         * as a string, so each version keeps its own UUID.
         */
        fun saveUuidForVersion(uuid: String?) {
            if (uuid.isNullOrEmpty()) {
                return
            }
            val serverVersion = EnjoyStaInternal.getInstance().serverVersion
            ToolPreference.setDifUuid(serverVersion.toString(), uuid)
        }

        fun checkAppContext() {
            if (appContext == null) {
                throw NullPointerException("s_context can not null")
            }
        }

        /**
         * Get the content resolver.
         * Initialize the helper before using this method.
         *
         * @return the app's content resolver
         */
        val appContentResolver: ContentResolver?
            get() {
                // Throws NullPointerException when appContext was never assigned, so a null return
                // only comes from the context itself.
                checkAppContext()
                return appContext?.contentResolver
            }

        /**
         * Writes to the "Points" preferences file. Null or empty keys, a missing context and any
         * exception are all silently ignored. apply updates memory at once and writes to disk
         * asynchronously.
         */
        fun savePointsInt(int: Int, key: String?) {
            try {
                if (key.isNullOrEmpty()) return
                AppContext.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putInt(key, int)
                    ?.apply()
            } catch (e: Exception) {
                return
            }
        }

        /**
         * Returns defaultValue for an empty key, a missing context, a missing entry or any
         * exception.
         */
        fun getPointsString(key: String?, defaultValue: String): String {
            return try {
                if (key.isNullOrEmpty()) return defaultValue
                AppContext.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                    ?.getString(key, defaultValue)
                    ?: defaultValue
            } catch (e: Exception) {
                defaultValue
            }
        }

        fun savePointsString(key: String?, string: String?) {
            try {
                if (key.isNullOrEmpty()) return
                AppContext.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putString(key, string)
                    ?.apply()
            } catch (e: Exception) {
                return
            }
        }

        /**
         * Any failure, including a missing context, reads as false. Combined with markPointsFlag,
         * this acts as a once-set flag.
         */
        fun getPointsBoolean(key: String?): Boolean {
            return try {
                AppContext.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                    ?.getBoolean(key, false)
                    ?: false
            } catch (e: Exception) {
                false
            }
        }

        /**
         * The flag can only be set to true here, and nothing in this class clears it.
         */
        fun markPointsFlag(key: String?) {
            try {
                if (key.isNullOrEmpty()) return
                AppContext.getContext()
                    ?.getSharedPreferences("Points", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putBoolean(key, true)
                    ?.apply()
            } catch (e: Exception) {
                return
            }
        }

        fun createShareApi(activity: Activity): ShareManager = ShareManager(activity)

        fun getAiServiceRepository(): AiServiceRepository {
            return AiServiceRepository.lazyInstance.value
        }

        fun queryMaxTextureSize(): Int {
            var texSize = 0
            val dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            // version receives the EGL major version at index 0 and the minor version at index 1.
            EGL14.eglInitialize(dpy, version, 0, version, 1)
            // 配置 EGL 属性
            val attribs = intArrayOf(
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            // Asks for at most one config matching an RGB, ES 2.0 capable, pbuffer surface.
            EGL14.eglChooseConfig(dpy, attribs, 0, configs, 0, 1, numConfigs, 0)
            // With no matching config, the display is released and 0 is returned, so callers must
            // treat 0 as unknown.
            if (numConfigs[0] == 0) {
                EGL14.eglTerminate(dpy)
                return 0
            }

            // 创建一个很小的 Pbuffer surface (用于激活环境，可以尺寸小一点)
            val surfaceAttribs = intArrayOf(
                EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
            )
            // The pbuffer exists only to give the context a current surface; its 64x64 size does
            // not affect the queried limit.
            val eglSurface = EGL14.eglCreatePbufferSurface(dpy, configs[0], surfaceAttribs, 0)

            // 创建上下文
            val contextAttribs = intArrayOf(
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,  // 指定 OpenGL ES 2.0
                EGL14.EGL_NONE
            )
            val context = EGL14.eglCreateContext(
                dpy, configs[0],
                EGL14.EGL_NO_CONTEXT, contextAttribs, 0
            )

            // 激活 EGL 上下文
            EGL14.eglMakeCurrent(dpy, eglSurface, eglSurface, context)

            // 现在可以使用 OpenGL ES 2.0 的查询函数了
            val maxTextureSize = IntArray(1)
            // glGetIntegerv needs a current ES 2.0 context, which is why the context is made
            // current first.
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)

            // The context is unbound before the surface and context are destroyed, so the destroy
            // calls do not act on a current context.
            EGL14.eglMakeCurrent(
                dpy,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT
            )


            // 清理
            EGL14.eglDestroySurface(dpy, eglSurface)
            EGL14.eglDestroyContext(dpy, context)
            EGL14.eglTerminate(dpy)

            texSize = maxTextureSize[0]

            return texSize
        }

        /**
         * Maps a purchase-entry source tag to its analytics label. Two pairs of tags share a
         * label, and unknown tags give an empty string.
         */
        fun getFromTypeLabel(fromType: String): String {
            return when (fromType) {
                "videoChangeFacePointNotAvailable" -> "换脸不足"
                "aiEditorPointNotAvailable" -> "视频编辑不足"
                "vipModelIntercept" -> "VIP模型"
                "workPaceGet", "studioPoint" -> "工作室"
                "textToVideoPoint" -> "文生首页"
                "videoExtendPointNotAvailable", "videoExtendPointsEntry" -> "视频续写"
                "templateVipIntercept" -> "VIP素材"
                "resultRetry" -> "重试不足"
                "taskMore" -> "任务"
                "resultAiEditor" -> "ai_editor"
                "tempCreatePoint" -> "绘制"
                "aiEditorPointsEntry" -> "视频编辑首页"
                "imagegeneration" -> "AE不足"
                "imgToVideoPointNotAvailable" -> "图生不足"
                "textToVideoPointNotAvailable" -> "文生不足"
                "templatePointNotAvailable" -> "绘制额度耗尽"
                "homePoint" -> "首页icon"

                else -> ""
            }
        }

        /**
         * The when is exhaustive over WorkInfo.State, so any new enum constant would fail
         * compilation here, not at runtime.
         */
        fun stateToInt(state: WorkInfo.State): Int {
            return when (state) {
                WorkInfo.State.ENQUEUED -> 0
                WorkInfo.State.RUNNING -> 1
                WorkInfo.State.SUCCEEDED -> 2
                WorkInfo.State.FAILED -> 3
                WorkInfo.State.BLOCKED -> 4
                WorkInfo.State.CANCELLED -> 5
            }
        }

        /**
         * The range is half-open, so from is included and until is excluded.
         */
        fun randomRangeMessage(from: Number, until: Number): String {
            return "Random range is empty: [${from}, ${until})."
        }

        fun parseBooleanOrNull(w: JsonPrimitive): Boolean? {
            val c = w.content

            when {
                // Matching ignores case, so "TRUE" and "False" parse. "1", "yes" and "" return
                // null.
                c.equals("true", ignoreCase = true) -> return true
                c.equals("false", ignoreCase = true) -> return false
                else -> return null
            }
        }

        internal fun ModerationRule.resolveModerationResult(stage: ModerationStage, requestKind: ModerationRequestKind): Boolean? {
            val result = when (stage) {
                ModerationStage.PRE_CHECK -> preCheck
                ModerationStage.POST_CHECK -> postCheck
            }

            // UNKNOWN gives null whatever the stage, so callers cannot tell it apart from a rule
            // with no value set.
            return when (requestKind) {
                ModerationRequestKind.TEMPLATE -> result.template
                ModerationRequestKind.CUSTOM -> result.custom
                ModerationRequestKind.TEXT2VIDEO -> result.text2video
                ModerationRequestKind.UNKNOWN -> null
            }
        }

        fun throwElementMismatch(expected: String, actual: JsonElement): Nothing {
            throw IllegalArgumentException("Element ${actual::class} is not a $expected")
        }

        /**
         * A null receiver and any unlisted string map to UNKNOWN. Example: "frame" is CUSTOM and
         * "fusion" is TEMPLATE.
         */
        internal fun String?.toModerationKind(): ModerationRequestKind {
            return when (this) {
                "effect", "fusion" -> ModerationRequestKind.TEMPLATE
                "element", "video_edit", "frame" -> ModerationRequestKind.CUSTOM
                "text2video" -> ModerationRequestKind.TEXT2VIDEO
                else -> ModerationRequestKind.UNKNOWN
            }
        }

        @JvmStatic
        fun findViewByIdRecursive(view: View?, id: Int): View? {
            // Null and leaf views give null. The view itself is never matched, only its children
            // and their subtrees.
            if (view !is ViewGroup) {
                return null
            }
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                // Searches each child subtree in child order, and the first match wins.
                val v = child.findViewById<View?>(id)
                if (v != null) return v
            }
            return null
        }

        fun resolveAttrResourceId(context: Context, attrRes: Int): Int {
            val activityAnimationAttrs =
                context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attrRes))
            try {
                // -1 when the attribute is absent from the Animation_Activity style.
                return activityAnimationAttrs.getResourceId(0, -1)
            } finally {
                // Recycling in finally returns the TypedArray even when getResourceId throws.
                activityAnimationAttrs.recycle()
            }
        }

        fun reportSubscribeEvent(
            product: VipProductBean,
            eventName: String,
            sourcePage: String,
            action: String,
            state: Int
        ) {
            // Prices are in micros, so 4,990,000 becomes 4.99.
            val rawPrice = product.priceAmountMicros / 1_000_000.0
            val subscribeType: String
            val paymentAmount: Double
            // Free trials report a payment amount of 0 whatever the price.
            if (product.offerType == "freeTrial") {
                subscribeType = "试用"
                paymentAmount = 0.0
            } else {
                subscribeType = "订阅"
                paymentAmount = rawPrice
            }
            var ifFirst = false
            var failReason = ""

            // Codes 0 to 3 mark a click, a success, a user cancel and a payment failure. Any other
            // code reports if_first false and an empty fail reason.
            when (state) {
                0 -> {
                    // Reads before writing, so only the first call with this state reports true.
                    ifFirst = !AppPrefs.getBoolean("isFirstClickSubscribe", false)
                    AppPrefs.putValue("isFirstClickSubscribe", true)
                }
                1 -> {
                    ifFirst = !AppPrefs.getBoolean("isFirstSubscribeSuccess", false)
                    AppPrefs.putValue("isFirstSubscribeSuccess", true)
                }
                2 -> {
                    ifFirst = !AppPrefs.getBoolean("isFirstSubscribeFail", false)
                    AppPrefs.putValue("isFirstSubscribeFail", true)
                    failReason = "用户取消"
                }
                // Codes 2 and 3 share one first-time key, so a cancel followed by a payment
                // failure reports if_first only for the cancel.
                3 -> {
                    ifFirst = !AppPrefs.getBoolean("isFirstSubscribeFail", false)
                    AppPrefs.putValue("isFirstSubscribeFail", true)
                    failReason = "支付失败"
                }
            }

            // Failures while building or logging the event are swallowed, but the first-time flags
            // above are already stored.
            runCatching {
                // Lifetime products ignore cycleUnit.
                val periodLabel = if (product.isLifetime) "永久" else cycleUnitLabel(product.cycleUnit)
                EnjoyAnalytics.logEvent(eventName, JSONObject()
                    .put("source_page", sourcePage)
                    .put("action", action)
                    .put("sku_id", product.id)
                    .put("subscribe_period", periodLabel)
                    .put("subscribe_type", subscribeType)
                    .put("if_first", ifFirst)
                    .put("payment_amount", paymentAmount)
                    .put("currency_type", product.priceCurrencyCode)
                    .put("fail_reason", failReason))
            }
        }

        /**
         * Null and unknown units fall into else and get the same label as lifetime products. Only
         * the empty string maps to an empty label.
         */
        fun cycleUnitLabel(cycleUnit: String?): String = when (cycleUnit) {
            "day" -> "天"
            "week" -> "周"
            "month" -> "月"
            "year" -> "年"
            "" -> ""
            else -> "永久"
        }

        /**
         * Whether [current] equals [previous], or is [previous] wrapped in a single outer pair of parentheses.
         */
        fun isParenthesizedMatch(current: String, previous: String?): Boolean {
            if (current == previous) return true
            // With an empty current string, equality already failed, so it cannot match.
            if (current.isEmpty()) return false

            var balance = 0

            var index = 0
            while (index < current.length) {
                val ch = current[index]

                // Strings not starting with '(' can only match through plain equality above.
                if (index == 0 && ch != '(') return false

                if (ch == '(') {
                    balance += 1
                } else if (ch == ')') {
                    balance -= 1

                    // Depth returning to zero before the last character means the opening
                    // parenthesis closes early. Example: "(a)(b)" fails at index 2.
                    if (balance == 0 && index != current.length - 1) return false
                }

                index++
            }

            if (balance != 0) return false
            // Only one outer pair is removed and the inside is trimmed. "( abc )" matches "abc",
            // but "((abc))" does not.
            return current.substring(1, current.length - 1).trim() == previous
        }
    }
}
