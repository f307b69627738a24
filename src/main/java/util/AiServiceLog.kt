package util

import analytics.AnalyticsLogger

/* The AI pipeline's logging calls (Start*Service), written from their callers over AnalyticsLogger. */

/** Logs one analytics event; a null or empty name logs nothing. */
fun logAnal(event: String?) {
    if (!event.isNullOrEmpty()) AnalyticsLogger.event(event)
}

/** A debug line under tag. */
fun logInfo(tag: String, message: String) = AnalyticsLogger.log(tag, message)

/** Logs an analytics event with the given parameters (none when null). */
fun trackEvent(event: String, params: Map<String, Any?>?) = AnalyticsLogger.logEvent(event, params ?: emptyMap())
