package app.misc

import android.os.HandlerThread
import android.text.TextUtils
import cn.thinkingdata.core.utils.TimeUtil
import cn.thinkingdata.remoteconfig.TDRemoteConfig
import cn.thinkingdata.strategy.rules.api.EventContext
import com.obsavel.libenjoyvideoeditor.IExportListener
import kotlinx.coroutines.CancellableContinuation
import timer.TimerHandler
import java.io.File
import java.util.ArrayDeque
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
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
) : IExportListener {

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
        fun replacePlaceholders(input: String, eventContext: EventContext): String {
            // Define a regex pattern to match '$(...)' placeholders

            val pattern: Pattern = Pattern.compile("\\$\\((.*?)\\)")
            val matcher: Matcher = pattern.matcher(input)
            // Matcher.appendReplacement takes a StringBuffer here. Replacement text is parsed by
            // it, so each value is quoted first to keep '$' and '\' literal.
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
                        replacement = eventContext.getFactValue(placeHolder)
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
                        replacement = placeHolder ?: ""
                    } else {
                        replacement = ""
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
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement.toString()))
            }
            // Copies the text after the last match; without it the tail would be lost.
            matcher.appendTail(sb)

            return sb.toString()
        }

        @JvmStatic
        fun replaceJsonValues(jsonData: JSONObject?, eventContext: EventContext): JSONObject? {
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
        fun replaceBracketTokens(value: String?, eventContext: EventContext): String? {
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
                        val eventNameValue: Any? = eventContext.getFactValue("#event_name")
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
                                        val jsonObject: Any? = eventContext.getFactValue(factParts[0])
                                        if (jsonObject is JSONObject) {
                                            factValue = jsonObject.opt(factParts[1])
                                        }
                                    }
                                } else {
                                    factValue = eventContext.getFactValue(factNamePlaceholder)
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
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement.toString()))
            }
            matcher.appendTail(sb)

            val result: String? = sb.toString()
            // Check if result trimmed is empty
            if (TextUtils.isEmpty(result?.trim { it <= ' ' })) {
                return null
            }
            return result
        }

    }

    override fun onExportFinish(path: String) {
        var resultPath = path

        if (resultPath.isBlank()) {
            resultPath = (holder as File).absolutePath
        }

        // Resume the coroutine with the result
        val continuation: CancellableContinuation<String> =
            target as CancellableContinuation<String>
        // The isActive guard keeps a later callback from resuming an already finished
        // continuation.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(resultPath))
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

        val continuation: CancellableContinuation<String> =
            target as CancellableContinuation<String>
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

        val continuation: CancellableContinuation<String> =
            target as CancellableContinuation<String>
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

}
