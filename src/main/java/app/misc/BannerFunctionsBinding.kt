package app.misc

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.Choreographer
import android.view.KeyEvent

import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.widget.e_2
import androidx.core.graphics.PaintCompat
import androidx.emoji2.text.g_2
import androidx.emoji2.text.n_2
import androidx.emoji2.text.p_2
import androidx.emoji2.text.t_2
import androidx.lifecycle.F_2
import androidx.lifecycle.H_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.i0_2
import androidx.lifecycle.k0_2
import androidx.lifecycle.l0_2
import androidx.lifecycle.m0_2
import androidx.lifecycle.o0_2
import androidx.lifecycle.p0_2
import androidx.work.f_2
import androidx.work.impl.model.l_2
import androidx.work.impl.model.o_2
import androidx.work.r_2

import callback.ApiEventHandler
import cn.thinkingdata.core.utils.TimeUtil
import cn.thinkingdata.remoteconfig.TDRemoteConfig
import cn.thinkingdata.strategy.rules.api.b_2

import com.android.billingclient.api.u_2
import com.obsavel.libenjoyvideoeditor.IExportListener

import handler.DataHandler
import openapi.OpenApi
import sender.ApiSender
import task.SerialTask
import timer.TimerHandler
import viewmodel.CreationExtras
import viewmodel.EmptyCreationExtras
import viewmodel.MutableCreationExtras
import widgets.ConstraintWidget
import widgets.ConstraintWidgetContainer

import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.Result
import kotlin.Unit
import kotlin.jvm.functions.Function1

import org.json.JSONObject

/**
 * The three fields mean different things depending on the constructor. Each method casts them to
 * the types its own constructor stored, so calling it on a binding built another way throws
 * ClassCastException.
 */
class BannerFunctionsBinding(
    @JvmField var target: Any?,
    @JvmField var holder: Any?,
    @JvmField var extra: Any?
) : OpenApi, IExportListener {

    constructor() : this(null, null, null)

    /**
     * Mode 10 stores two empty lists. Mode 15 starts a timer thread. Any other value sets up a
     * serial task queue for runNext.
     */
    constructor(mode: Int) : this(null, null, null) {
        when (mode) {
            10 -> {
                target = Collections.emptyList<Any>()
                holder = Collections.emptyList<Any>()
            }
            15 -> {
                // The thread must be started before its looper is read; the looper is not
                // available earlier.
                val thread = HandlerThread("strategy.sdk.timerWorker", 1)
                thread.start()
                target = TimerHandler(this, thread.looper, 4)
            }
            else -> {
                holder = ArrayDeque<Any>()
                extra = null
                val queue = LinkedBlockingQueue<Runnable>()
                // With one core thread and an unbounded queue, the pool never grows, so tasks run
                // one at a time.
                target = ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, queue)
            }
        }
    }

    /**
     * The id is a fresh random UUID, the spec carries that id and the worker class name, and the
     * tag set starts with the class name.
     */
    constructor(workerClass: Class<*>) : this(null, null, null) {
        target = UUID.randomUUID()
        val id: String = (target as UUID).toString()
        val name: String = workerClass.name
        holder = o_2(
            id, null, name, null, null, null, 0L, 0L, 0L, null, 0, null, 0L, 0L, 0L, 0L, false, null, 0, 0L, 0,
            0, 8388602
        )
        extra = mutableSetOf(workerClass.name)
    }

    constructor(store: p0_2, factory: o0_2, defaultCreationExtras: CreationExtras) :
        this(store as Any?, factory as Any?, defaultCreationExtras as Any?)

    constructor(store: p0_2, factory: o0_2) : this(store, factory, EmptyCreationExtras.INSTANCE)

    constructor(task: cn.thinkingdata.strategy.task.a_2) : this(null, null, null) {
        target = task
        holder = Choreographer.getInstance()
        extra = androidx.dynamicanimation.animation.a_2(this)
    }

    companion object Codecs {
        @JvmField
        var sharedInstance: BannerFunctionsBinding? = null

        @JvmField
        var instance: BannerFunctionsBinding? = null

        /**
         * Replaces occurrences of '$(...)' in the input string with corresponding values
         * from the event context based on the content within the parentheses.
         *
         * @param input the input string containing placeholders wrapped in '$( )'.
         * @param eventContext the context providing values for placeholders.
         * @return the string with placeholders replaced by their corresponding values.
         */
        @JvmStatic
        fun replacePlaceholders(input: String, eventContext: b_2): String {
            // Define a regex pattern to match '$(...)' placeholders

            val pattern: Pattern = Pattern.compile("\\$\\((.*?)\\)")
            val matcher: Matcher = pattern.matcher(input)
            // Matcher.appendReplacement takes a StringBuffer here. Replacement text is parsed by
            // it, so '$' and '\' in a value are treated as group references and escapes.
            val sb: StringBuffer = StringBuffer()
            while (matcher.find()) {
                // Get the content between the parentheses
                val key: String? = matcher.group(1)
                if (key == null) {
                    // If key is null, replace with empty string
                    matcher.appendReplacement(sb, "")
                    continue
                }
                // Trailing empty parts are dropped, so "x:#uid:" has two parts and no default. The
                // first part is never read. For example, "p:#uid:guest" tries the event value
                // "#uid", then the remote config, then "guest".
                val parts: Array<String?> = key.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray() // Split the content by colon

                var replacement: Any? = null
                if (parts.size >= 2) {
                    val placeHolder: String? = parts[1]

                    // Only keys starting with '#' are looked up in the event context. Others, and
                    // empty event values, go to TDRemoteConfig.
                    if (placeHolder!!.startsWith("#")) {
                        // Retrieve the value from the event context
                        replacement = eventContext.a(placeHolder)
                    }
                    if (replacement == null || replacement.toString().length == 0) {
                        // Retrieve the value from a TDRemoteConfig
                        replacement = TDRemoteConfig.getClientParamValueForKey(placeHolder)
                    }
                }
                if (replacement == null) {
                    // A default is taken only with exactly three parts.
                    if (parts.size == 3) {
                        // The third part is the default value
                        val placeHolder: String? = parts[2]
                        replacement = placeHolder ?: Any()
                    } else {
                        replacement = Any()
                    }
                }


                // Dates are rendered in the device's default time zone.
                if (replacement is Date) {
                    replacement = TimeUtil.formatDate(
                        replacement,
                        "yyyy-MM-dd HH:mm:ss",
                        TimeZone.getDefault()
                    )
                }
                // Replace the placeholder with the retrieved value
                matcher.appendReplacement(sb, replacement.toString())
            }
            // Copies the text after the last match; without it the tail would be lost.
            matcher.appendTail(sb)


            return sb.toString()
        }



        @JvmStatic
        fun replaceJsonValues(jsonData: JSONObject?, eventContext: b_2): JSONObject? {
            if (jsonData == null) {
                return null
            }

            val resultJson: JSONObject = JSONObject()

            // An exception ends the copy early, and the keys already copied are still returned.
            try {
                for (key: String in jsonData.keys()) {
                    val value: Any = jsonData.opt(key)
                    // Only top-level strings are processed; nested objects and arrays are copied
                    // without replacement.
                    if (value is String) {
                        val resultStr: String? =
                            replaceBracketTokens(value as String?, eventContext)
                        // A string that becomes blank after replacement drops its key from the
                        // result.
                        if (resultStr != null) {
                            resultJson.put(key, resultStr)
                        }
                    } else {
                        resultJson.put(key, value)
                    }
                }
            } catch (e: Exception) {
            }

            return resultJson
        }


        /**
         * Replaces occurrences of '$[...]' in the input string with corresponding values
         * from the event context based on specific conditions.
         *
         * - If the second part matches the value of `#event_name` in the event context,
         *   the third part is used as the name of the fact whose value is inserted.
         * - If the fact value is not found, the fourth part is used as the default.
         * - If the event name does not match, an empty string is used.
         * - With fewer than three parts, a single space is used.
         *
         * @param value the input string containing placeholders wrapped in '$[ ]'.
         * @param eventContext the context providing values for placeholders.
         * @return the string with placeholders replaced, or null if the result is blank.
         */
        @JvmStatic
        fun replaceBracketTokens(value: String?, eventContext: b_2): String? {
            // Define a regex pattern to match '$[...]' placeholders
            val pattern: Pattern = Pattern.compile("\\$\\[(.*?)\\]")
            val matcher: Matcher = pattern.matcher(value)
            val sb: StringBuffer = StringBuffer()

            while (matcher.find()) {
                // Extract the content inside the brackets
                val key: String? = matcher.group(1)
                var replacement: Any = " " // Default replacement

                if (key != null) {
                    val parts: Array<String?> = key.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if (parts.size >= 3) {
                        // Extract event_name and fact_name placeholders
                        val eventNamePlaceholder: String = parts[1] ?: ""
                        val factNamePlaceholder: String = parts[2] ?: ""

                        // Compare with the current event name
                        val eventNameValue: Any? = eventContext.a("#event_name")
                        // The event name must be a CharSequence or null. A missing event name
                        // never matches, because the placeholder is never null.
                        if (!TextUtils.equals(eventNamePlaceholder, eventNameValue as CharSequence?)) {
                            // Event name does not match, replacement is empty
                            replacement = ""
                        } else {
                            // Retrieve the fact value using fact_name
                            var factValue: Any? = null
                            if (factNamePlaceholder != null) {
                                // "obj.field" reads field from the JSONObject stored under "obj".
                                // More than one dot, or an empty side that leaves one part, gives
                                // no value and so falls to the default.
                                if (factNamePlaceholder.contains(".")) {
                                    val factParts: Array<String?> = factNamePlaceholder.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    // Ensure there are exactly two parts
                                    if (factParts.size == 2) {
                                        val jsonObject: Any? = eventContext.a(factParts[0])
                                        if (jsonObject is JSONObject) {
                                            factValue = jsonObject.opt(factParts[1])
                                        }
                                    }
                                } else {
                                    factValue = eventContext.a(factNamePlaceholder)
                                }
                            }

                            // If fact value is not found, use default if provided
                            if (factValue == null) {
                                replacement = if (parts.size == 4) parts[3] ?: " " else " "
                            } else {
                                replacement = factValue
                            }

                            replacement = replacement.toString()
                        }
                    }
                }

                // Replace the matched placeholder with the determined replacement
                matcher.appendReplacement(sb, replacement.toString())
            }
            matcher.appendTail(sb)

            val result: String? = sb.toString()
            // Check if result trimmed is empty
            if (TextUtils.isEmpty(result?.trim { it <= ' ' })) {
                return null
            }
            return result
        }



        /**
         * Deletes an emoji span if the deletion cursor is positioned around it.
         *
         * @param text the editable text.
         * @param event the key event of the deletion.
         * @param beginningOnly if true, a cursor at the beginning of the emoji counts;
         *   otherwise a cursor at its end counts. A cursor inside the emoji always counts.
         * @return true if an emoji span was deleted.
         */
        @JvmStatic
        fun deleteSpanOnKey(text: Editable, event: KeyEvent, beginningOnly: Boolean): Boolean {
            // Check if no modifier keys are pressed
            if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
                return false
            }

            val selStart: Int = Selection.getSelectionStart(text)
            val selEnd: Int = Selection.getSelectionEnd(text)

            // Ensure there is no selection and cursor is valid
            if (selStart == -1 || selEnd == -1 || selStart != selEnd) {
                return false
            }

            // Find all emoji spans within the current cursor position
            val spans: Array<p_2?> =
                text.getSpans(selStart, selEnd, p_2::class.java)
            if (spans == null || spans.size <= 0) {
                return false // No emoji spans found
            }

            // Iterate through each emoji span to find a match for deletion
            for (span: p_2? in spans) {
                // Get the start and end positions of the span
                val spanStart: Int = text.getSpanStart(span)
                val spanEnd: Int = text.getSpanEnd(span)

                // Determine if deletion should occur based on the beginningOnly flag
                // Case 1: beginningOnly is true and cursor is at the beginning of the span
                // Case 2: beginningOnly is false and cursor is at the end of the span
                // Case 3: Cursor is within the span's boundaries
                if ((beginningOnly && spanStart == selStart) ||
                    (!beginningOnly && spanEnd == selStart) ||
                    (selStart > spanStart && selStart < spanEnd)
                ) {
                    // Delete the entire span from the text
                    text.delete(spanStart, spanEnd)
                    // Return true indicating successful deletion
                    return true
                }
            }
            // If no span matches the deletion criteria, return false
            return false
        }


    }

    fun findFirstSupportedSender(): ApiSender? {
        // Returns the first supported sender in array order, or null when none is supported.
        for (sender: ApiSender in target as Array<ApiSender>) {
            if (sender.isSupported(3, sender.getVersion())) {
                return sender
            }
        }

        return null
    }

    fun handleIntent(intent: Intent?, eventHandler: ApiEventHandler?): Boolean {
        if (eventHandler == null) {
            return false
        }

        if (intent == null) {
            eventHandler.onErrorIntent(null)
            return false
        }

        val bundle = intent.getExtras()
        if (bundle == null) {
            eventHandler.onErrorIntent(intent)
            return false
        }
        // getInt gives 0 for a missing key, so a 0 type falls back to the second key.
        var type: Int = bundle.getInt("_bytedance_params_type")
        if (type == 0) {
            type = bundle.getInt("_aweme_open_sdk_params_type")
        }
        val handlers = holder as HashMap<Int, DataHandler>
        // Types 1 and 2 go to handler 1; every other type, including 0, goes to handler 2. Both
        // keys must be present or the !! throws.
        if ((type == 1) || (type == 2)) {
            return handlers.get(1)!!.handle(type, bundle, eventHandler)
        } else if ((type == 3) || (type == 4)) {
            return handlers.get(2)!!.handle(type, bundle, eventHandler)
        }
        return handlers.get(2)!!.handle(type, bundle, eventHandler)
    }

    fun setPurchaseDetails(details: u_2?) {
        holder = details
        // extra is replaced only when a detail exists; otherwise it keeps its earlier value. A
        // null details throws.
        if (details!!.a() != null) {
            val detail = details.a()!!.d
            if (detail != null) {
                extra = detail
            }
        }
    }

    fun runNext() {
        // extra holds the running task and becomes null once the deque is empty.
        extra = (holder as ArrayDeque<*>).poll() as SerialTask?
        if (extra != null) {
            (extra as SerialTask).executeOnExecutor(target as ThreadPoolExecutor)
        }
    }

    fun buildWorkRequest(): r_2 {
        val uuid: UUID = target as UUID
        val workSpec: o_2 = holder as o_2
        val tags: Set<String> = extra as Set<String>

        // 调用 r_2 构造函数
        val result: r_2 = r_2(uuid, workSpec, tags)

        val constraintsSpec: o_2 = (holder as o_2)
        val constraints: androidx.work.d = constraintsSpec.j
        val constraintsValid: Boolean =
            constraints.h.isEmpty() && !constraints.d && !constraints.b && !constraints.c

        val workSpec2: o_2 = holder as o_2

        // 检查 WorkSpec 的约束和的有效性
        if (workSpec2.q && (!constraintsValid)) {
            throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
        }

        if (workSpec2.q && (workSpec2.g > 0L)) {
            throw IllegalArgumentException("Expedited jobs cannot be delayed")
        }

        // 生成一个新的 UUID 并更新工作规范
        val newId: UUID = UUID.randomUUID()
        // After a successful build, the spec is rebuilt under a fresh random UUID, so the next
        // build gets a distinct id. The tags in extra are kept.
        target = newId
        val newRequestId: String = newId.toString()
        holder = o_2(
            newRequestId, workSpec2.b, workSpec2.c, workSpec2.d_3, f_2(workSpec2.e),
            f_2(workSpec2.f), workSpec2.g, workSpec2.h, workSpec2.i,
            androidx.work.d(workSpec2.j), workSpec2.k, workSpec2.l, workSpec2.m,
            workSpec2.n, workSpec2.o, workSpec2.p, workSpec2.q, workSpec2.r,
            workSpec2.s, workSpec2.u, workSpec2.v, workSpec2.w,
            524288
        )


        // 返回构建的 r_2 对象

        return result
    }


    override fun onExportFinish(path: String) {
        var file2 = path

        if (kotlin.text.t_2.j(file2)) {
            file2 = (holder as File).absolutePath
        }

        // Resume the coroutine with the result
        val continuation: kotlinx.coroutines.g_2<String> =
            target as kotlinx.coroutines.g_2<String>
        // The isActive guard keeps a later callback from resuming an already finished
        // continuation.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(file2))
        }
    }

    override fun onExportStop() {
        // Handle deletion of the output file
        val fileToDelete: File = holder as File
        // The deletion outcome is wrapped in a Result that is discarded, so a failed delete does
        // not stop the failure from being resumed.
        try {
            if (fileToDelete.exists()) {
                fileToDelete.delete()
            }
            Result.success(Unit) // Represents successful deletion
        } catch (e: Throwable) {
            Result.failure<Unit>(e) // Represents failure during deletion
        }

        val continuation: kotlinx.coroutines.g_2<String> =
            target as kotlinx.coroutines.g_2<String>
        if (continuation.isActive) {
            continuation.resumeWith(
                Result.failure(
                    RuntimeException("transcode stopped")
                )
            )
        }
    }

    override fun onExportUnException(exInfo: String) {

        // Handle deletion of the output file
        val fileToDelete: File = holder as File
        try {
            if (fileToDelete.exists()) {
                fileToDelete.delete()
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure<Unit>(e)
        }

        val continuation: kotlinx.coroutines.g_2<String> =
            target as kotlinx.coroutines.g_2<String>
        if (continuation.isActive) {
            continuation.resumeWith(
                Result.failure(
                    RuntimeException("transcode failed: $exInfo")
                )
            )
        }

    }

    /**
     * extra is an optional progress callback; when it is null, progress is not reported.
     */
    override fun onExportUpdateProcess(process: Int) {

        (extra)?.let { callback ->
            (callback as Function1<Int, *>).invoke(process)
        }
    }



    fun createViewModel(modelClass: Class<*>): l0_2 {
        val canonicalName = modelClass.getCanonicalName()
        // Local and anonymous classes have no canonical name. Each class gets one default key
        // built from its canonical name.
        require(canonicalName != null) { "Local and anonymous classes can not be ViewModels" }
        return this.createViewModelForKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }


    fun createViewModelForKey(modelClass: Class<*>, key: String): l0_2 {
        val store = target as p0_2
        val viewModels = store.a
        val viewModel = viewModels.get(key) as l0_2?
        val factory = holder as o0_2

        // isInstance is false for null, so a missing entry, or one of another class, leads to
        // creating a new model.
        if (modelClass.isInstance(viewModel)) {
            // Let a saved-state factory re-attach its handle to the cached view model
            val requeryFactory: i0_2? = if (factory is i0_2) factory else null
            if (requeryFactory != null) {
                val lifecycle = requeryFactory.d
                if (lifecycle != null) {
                    val registry = requeryFactory.e!!
                    F_2.a(viewModel!!, registry, lifecycle)
                }
            }
            return viewModel as l0_2
        }
        // The defaults are copied with the key added, so the factory can see which key it is
        // creating for.
        val elegantCreation = MutableCreationExtras(extra as CreationExtras)
        elegantCreation.set(m0_2.b, key)
        val created: l0_2 = try {
            factory.c(modelClass, elegantCreation)
        } catch (e: AbstractMethodError) {
            factory.d(modelClass)
        }

        // Clear the view model previously stored under the same key
        val previous = viewModels.put(key, created) as l0_2?
        previous?.b()
        return created
    }

    fun isEmojiUnsupported(charSequence: CharSequence, start: Int, end: Int, metadata: androidx.emoji2.text.w_2): Boolean {
        // The low two bits of metadata.c cache the check: 0 means not yet checked, 1 means no
        // glyph, 2 means glyph. The glyph lookup therefore runs once per metadata, and bit 4 is
        // preserved.
        if ((metadata.c and 3) == 0) {
            val glyphChecker = extra as g_2
            val item = metadata.c()
            val offset = item.b(8)
            if (offset != 0) {
                (item.d_3 as ByteBuffer).getShort(offset + item.a)
            }
            val defaultGlyphChecker = glyphChecker as androidx.emoji2.text.d
            val builderHolder = androidx.emoji2.text.d.b
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val builder = builderHolder.get() as StringBuilder
            // The builder is reused, so it is cleared before the range start..end is copied in.
            builder.setLength(0)
            var index = start
            while (index < end) {
                builder.append(charSequence[index])
                index++
            }
            val hasGlyph = PaintCompat.hasGlyph(defaultGlyphChecker.a, builder.toString())
            // Keep bit 4 and store whether the glyph exists in the lower two bits
            val kept = metadata.c and 4
            metadata.c = if (hasGlyph) kept or 2 else kept or 1
        }

        // Returns true when PaintCompat found a glyph for the range.
        return (metadata.c and 3) == 2
    }

    fun measureWidget(strategy: Int, measurer: e_2, widget: ConstraintWidget): Boolean {
        val behaviours = widget.U
        val measure = holder as androidx.constraintlayout.core.widgets.analyzer.b_2
        measure.a = behaviours[0]
        measure.b = behaviours[1]
        measure.c = widget.r()
        measure.d = widget.l()
        measure.i = false
        measure.j = strategy
        // A dimension that matches constraints with a positive ratio and a resolved value of 4 is
        // sent to the measurer as FIXED.
        val matchWidth: Boolean = measure.a === DimensionBehaviour.MATCH_CONSTRAINT
        val matchHeight: Boolean = measure.b === DimensionBehaviour.MATCH_CONSTRAINT
        val ratio: Boolean = widget.Y > 0.0f
        val horizontalDim: Boolean = matchWidth && ratio
        val verticalDim: Boolean = matchHeight && ratio
        val resolved = widget.t
        if (horizontalDim && resolved[0] == 4) {
            measure.a = DimensionBehaviour.FIXED
        }

        if (verticalDim && resolved[1] == 4) {
            measure.b = DimensionBehaviour.FIXED
        }

        measurer.b(widget, measure)
        widget.P(measure.e)
        widget.M(measure.f)
        widget.E = measure.h
        widget.J(measure.g)
        // j is reset after measuring, so the strategy does not carry over to the next call. The
        // return value is whatever the measurer left in i.
        measure.j = 0
        return measure.i
    }

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        (this.extra as k0_2?)?.run()

        val currentExtra = k0_2(this.target as H_2, event)
        this.extra = currentExtra
        (this.holder as Handler).postAtFrontOfQueue(currentExtra)
    }

    fun segmentEmoji(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        replaceAll: Boolean,
        callback: n_2
    ): Any? {
        val stateMachine = androidx.emoji2.text.o_2((holder as l_2).c as t_2, false, null)
        // start must be a valid index of charSequence, because the first code point is read before
        // the end check.
        var currentCodePoint = Character.codePointAt(charSequence, start)
        var emojiCount = 0
        var shouldContinue = true
        var currentIndex = start
        var emojiStart = start

        // Stops at end, after maxEmojiCount reported emoji, or once the callback returns false.
        while (currentIndex < end && emojiCount < maxEmojiCount && shouldContinue) {
            val children = stateMachine.c.a
            val node: t_2? = if (children == null) null else children.get(currentCodePoint) as t_2?

            // 1: no emoji here, 2: keep reading, 3: an emoji ends here
            val action: Int
            if (stateMachine.a != 2) {
                if (node == null) {
                    stateMachine.a()
                    action = 1
                } else {
                    stateMachine.a = 2
                    stateMachine.c = node
                    stateMachine.f = 1
                    action = 2
                }
            } else if (node != null) {
                stateMachine.c = node
                stateMachine.f++
                action = 2
            } else if (currentCodePoint == 65038) {
                stateMachine.a()
                action = 1
            } else if (currentCodePoint != 65039) {
                val current = stateMachine.c
                if (current.b != null) {
                    // A single-code-point match counts only when stateMachine.b() accepts it;
                    // longer matches are always accepted.
                    if (stateMachine.f == 1) {
                        if (!stateMachine.b()) {
                            stateMachine.a()
                            action = 1
                        } else {
                            stateMachine.d = stateMachine.c
                            stateMachine.a()
                            action = 3
                        }
                    } else {
                        stateMachine.d = current
                        stateMachine.a()
                        action = 3
                    }
                } else {
                    stateMachine.a()
                    action = 1
                }
            } else {
                action = 2
            }
            stateMachine.e = currentCodePoint

            if (action != 1) {
                if (action == 2) {
                    currentIndex = Character.charCount(currentCodePoint) + currentIndex
                    if (currentIndex < end) {
                        currentCodePoint = Character.codePointAt(charSequence, currentIndex)
                    }
                    // emojiStart is deliberately left at the sequence start while reading
                    // continues; it only moves at the bottom of the loop.
                    continue
                }
                if (action != 3) {
                    continue
                }
                // On an emoji end, currentIndex is not advanced, so the code point that ended the
                // sequence is read again from the root on the next pass. isEmojiUnsupported is
                // true when a glyph exists, so without replaceAll the callback only gets sequences
                // the font cannot draw.
                if (replaceAll || !isEmojiUnsupported(charSequence, emojiStart, currentIndex, stateMachine.d.b)) {
                    shouldContinue = callback.b(charSequence, emojiStart, currentIndex, stateMachine.d.b)
                    emojiCount++
                }
            } else {
                // Skip the first code point of the failed sequence
                currentIndex = Character.charCount(Character.codePointAt(charSequence, emojiStart)) + emojiStart
                if (currentIndex < end) {
                    currentCodePoint = Character.codePointAt(charSequence, currentIndex)
                }
            }
            emojiStart = currentIndex
        }

        // Handle an emoji that runs up to the end of the range
        if (stateMachine.a == 2 && stateMachine.c.b != null && (stateMachine.f > 1 || stateMachine.b()) &&
            emojiCount < maxEmojiCount && shouldContinue &&
            (replaceAll || !isEmojiUnsupported(charSequence, emojiStart, currentIndex, stateMachine.c.b))
        ) {
            callback.b(charSequence, emojiStart, currentIndex, stateMachine.c.b)
        }
        return callback.getResult()
    }

    fun layoutWithSize(container: ConstraintWidgetContainer, pass: Int, width: Int, height: Int) {
        // Drop the minimum size while applying the new size, then restore it
        val minWidth = container.d0
        val minHeight = container.e0
        // Minimums are zeroed so P and M apply exactly width and height. They are then restored,
        // with negative values stored as 0.
        container.d0 = 0
        container.e0 = 0
        container.P(width)
        container.M(height)
        if (minWidth < 0) {
            container.d0 = 0
        } else {
            container.d0 = minWidth
        }
        if (minHeight < 0) {
            container.e0 = 0
        } else {
            container.e0 = minHeight
        }
        val root = extra as ConstraintWidgetContainer
        root.y0 = pass
        root.V()
    }

    fun collectMatchConstraintWidgets(container: ConstraintWidgetContainer) {
        val widgets = target as ArrayList<ConstraintWidget>
        // The list is rebuilt on every call, holding only widgets that match constraints in either
        // dimension.
        widgets.clear()
        val size = container.v0.size
        for (i in 0 until size) {
            val widget = container.v0.get(i) as ConstraintWidget
            val behaviours = widget.U
            if (behaviours[0] == DimensionBehaviour.MATCH_CONSTRAINT || behaviours[1] == DimensionBehaviour.MATCH_CONSTRAINT) {
                widgets.add(widget)
            }
        }
        container.x0.b = true
    }
}
