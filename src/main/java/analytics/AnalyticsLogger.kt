package analytics

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import threading.AdThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Sends analytics events on a single background thread. */
object AnalyticsLogger {
    /**
     * A single worker runs tasks one at a time in submission order, so events are sent in the
     * order they were logged.
     */
    val executor: ExecutorService =
        Executors.newFixedThreadPool(1, AdThreadFactory(1))

    /**
     * Parts are joined with "_", and an empty part adds no separator. For example, ("a", "", "b")
     * gives "ab", while ("a", "b", "c") gives "a_b_c". With no parts, an empty name is sent.
     */
    fun logEvents(context: Context, vararg events: String) {
        val builder = StringBuilder()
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
        executor?.execute(
            EditorCropViews(
                builder.toString(),
                context
            )
        )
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
        // Nothing is logged while the fragment has no context, for example when it is not
        // attached.
        fragment.context?.let {
            executor?.execute(
                EditorCropViews(
                    builder.toString(),
                    it
                )
            )
        }
    }

    fun logEventWithParams(context: Context, eventName: String, params: Bundle) {
        executor?.execute(DispatchRunnable(eventName, 0, context, params))
    }

    fun logEvent(context: Context, event: String) {
        // Sent with an empty Bundle, so the event carries no parameters.
        executor?.execute(DispatchRunnable(event, 0, context, Bundle()))
    }
}
