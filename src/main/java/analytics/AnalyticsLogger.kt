/*
 * Queues analytics events on a one-thread executor, each wrapped in a kind-0 DispatchRunnable
 * whose run() logs the event through Firebase Analytics with a context and a Bundle. The context
 * comes from the caller, from a fragment, or from AppStatics.context(), and the overloads without
 * a context funnel into logEvent(context, event) or logEventWithParams. The remaining methods only
 * write to Logcat.
 */
package analytics

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.util.Log
import kotlin.reflect.AppStatics
import threading.AdThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Sends analytics events on a single background thread. */
object AnalyticsLogger {
    /**
     * With one thread, queued events run one after another in the order they were submitted.
     */
    val executor: ExecutorService =
        Executors.newFixedThreadPool(1, AdThreadFactory(1))

    fun logEvents(context: Context, vararg events: String) {
        val builder = StringBuilder()
        // Parts are joined with underscores, but an empty part adds no separator: ("a", "", "b")
        // gives "a_b", and ("a", "") gives "a_".
        events.forEachIndexed { index, s ->
            builder.append(
                if (index != events.lastIndex) {
                    // Empty parts get no separator
                    "$s${if (s == "") "" else "_"}"
                } else {
                    events[index]
                }
            )
        }
        // Kind 0 is the only branch in DispatchRunnable.run() that does anything, and it logs the
        // joined name with an empty Bundle.
        executor?.execute(DispatchRunnable(builder.toString(), 0, context, Bundle()))
    }

    fun logFragmentEvents(fragment: Fragment, vararg events: String) {
        val builder = StringBuilder()
        events.forEachIndexed { index, s ->
            builder.append(
                if (index != events.lastIndex) {
                    "$s${if (s == "") "" else "_"}"
                } else {
                    events[index]
                }
            )
        }
        // A fragment without a context logs nothing.
        fragment.context?.let {
            executor?.execute(DispatchRunnable(builder.toString(), 0, it, Bundle()))
        }
    }

    fun logEventWithParams(context: Context, eventName: String, params: Bundle) {
        executor?.execute(DispatchRunnable(eventName, 0, context, params))
    }

    fun logEvent(context: Context, event: String) {
        executor?.execute(DispatchRunnable(event, 0, context, Bundle()))
    }

    /** An event with parameters, logged against the application context. */
    fun logEvent(event: String, params: Map<String, Any?>) {
        // When no application context is available, the event is dropped.
        val context = AppStatics.context() ?: return
        val bundle = Bundle()
        for ((k, v) in params) {
            // Floats are widened to doubles, and Booleans and other objects are stored as strings.
            when (v) {
                is Int -> bundle.putInt(k, v)
                is Long -> bundle.putLong(k, v)
                is Double -> bundle.putDouble(k, v)
                is Float -> bundle.putDouble(k, v.toDouble())
                is Boolean -> bundle.putString(k, v.toString())
                // Null values are left out of the Bundle entirely.
                null -> {}
                else -> bundle.putString(k, v.toString())
            }
        }
        logEventWithParams(context, event, bundle)
    }

    /** An event by name, logged against the application context. */
    fun logEvent(event: String) {
        val context = AppStatics.context() ?: return
        logEvent(context, event)
    }

    /**
     * This alias and the two below it route to logEvent(event).
     */
    fun log(event: String) = logEvent(event)

    fun event(event: String) = logEvent(event)

    fun onEvent(event: String) = logEvent(event)

    /** A debug line under tag (not an analytics event). */
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logDebug(message: String) {
        Log.d("AnalyticsLogger", message)
    }

    fun logError(message: String) {
        Log.e("AnalyticsLogger", message)
    }
}
