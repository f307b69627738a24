/*
 * Holds static logging helpers. debug and d write straight through to Log.d and EnToolLog.d, while
 * logTagged and logIfEnabled act only for a category whose value is above zero, then describe the
 * calling frame and turn each message into a string.
 */
package app.logging

import android.util.Log
import com.obsavel.libgeneral.log.EnToolLog
import com.obsavel.libgeneral.log.LogCategory
import java.util.Objects

object LogHelper {

    const val level = 0
    private val TAG = LogCategory.LC_APP.tag

    @JvmStatic
    fun dumpObjects(vararg objects: Any?) {
        objects.forEach {
            if (it is String || it == null) {
                Objects.toString(it)
            } else {
                it.toString()
            }
        }
    }

    @JvmStatic
    fun describeCaller() {
        try {
            val stack =
                Thread.currentThread().stackTrace
            // Index 4 assumes a fixed depth of helper frames above the caller; a shorter stack
            // throws ArrayIndexOutOfBoundsException, which the catch below absorbs.
            val caller = stack[4]
            val methodName = caller.methodName
            val lineNumber = caller.lineNumber

            var callerClass = caller.className
            // For "com.example.Foo" the last dot is at 11, so the substring from 12 gives "Foo"; a
            // name with no dot stays whole.
            var len = callerClass.lastIndexOf('.')
            if (len > -1) {
                len++
                // keep only the simple class name
                callerClass = callerClass.substring(len, callerClass.length)
            }
            "thread：" + Thread.currentThread().name +
                    " [" + Thread.currentThread().id + "]  " +
                    callerClass + "." + methodName +
                    " (" + caller.fileName + ":" + lineNumber + ")  "
        } catch (ex: Exception) {
            ex.message
        }
    }

    @JvmStatic
    fun logTagged(logCategory: LogCategory, vararg msgs: Any?) {
        if (logCategory.value > 0L) {
            logCategory.tag
            describeCaller()
            dumpObjects(*msgs)
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) {
        // A null msg becomes the text "null" rather than failing.
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun d(logCategory: LogCategory, vararg msgs: Any?) = EnToolLog.d(logCategory, *msgs)

    @JvmStatic
    fun logIfEnabled(logCategory: LogCategory, vararg msgs: Any?) {
        if (logCategory.value > 0L) {
            logCategory.tag
            describeCaller()
            dumpObjects(*msgs)
        }
    }
}
