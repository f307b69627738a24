package common

import android.content.Context
import android.util.Log
import kotlin.reflect.AppStatics

/** The app's log lines (tag "QuickArt") and its application Context. */
object Logger {
    private const val TAG = "QuickArt"

    /** Whether the stats client logs its batches and requests (off). */
    @JvmField
    var DEBUG = false

    /** Set once the account dialog's login succeeds (NativeAccountLoginDialog). */
    @JvmField
    var loggedIn = false

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, message ?: "")
    }

    @JvmStatic
    fun d(message: String?) = log(message)

    @JvmStatic
    fun debug(message: String?) = log(message)

    @JvmStatic
    fun info(message: String?) {
        Log.i(TAG, message ?: "")
    }

    @JvmStatic
    fun warning(message: String?, error: Throwable? = null) {
        Log.w(TAG, message ?: "", error)
    }

    @JvmStatic
    fun error(error: Throwable?) {
        Log.e(TAG, error?.message ?: "", error)
    }

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message ?: "")
    }

    @JvmStatic
    fun logException(error: Throwable?) = error(error)

    @JvmStatic
    fun printStackTrace(error: Throwable?) = error(error)

    @JvmStatic
    fun printException(error: Throwable?) = error(error)

    /** Marks a failed step of the stats reports in the log. */
    @JvmStatic
    fun E() {
        Log.e(TAG, "stats report failed")
    }

    /** Marks a finished step of the stats reports in the log. */
    @JvmStatic
    fun D() {
        Log.d(TAG, "stats report done")
    }

    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun context(): Context = AppStatics.context()

    @JvmStatic
    fun appContext(): Context = AppStatics.context()

    @JvmStatic
    fun getAppContext(): Context = AppStatics.context()

    /** Log lines under the given tag: Logger.tag("x").log("message"). */
    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    class Tagged(private val tag: String) {
        fun log(message: String?) {
            Log.d(tag, message ?: "")
        }
    }
}
