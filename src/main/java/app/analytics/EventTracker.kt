package app.analytics

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.thinkingdata.analytics.EnjoyAnalytics
import kotlin.reflect.AppStatics
import org.json.JSONObject

/**
 * The app's one entry for analytics events. A plain event name goes to Firebase Analytics
 * (through AnalyticsLogger); an event with properties goes to ThinkingData (through EnjoyAnalytics).
 */
object EventTracker {

    @JvmStatic
    fun track(context: Context?, eventName: String) {
        val ctx = context ?: AppStatics.context() ?: return
        AnalyticsLogger.logEvent(ctx, eventName)
    }

    /** Nothing is logged while the fragment is not attached. */
    @JvmStatic
    fun track(fragment: Fragment, eventName: String) {
        fragment.context?.let { AnalyticsLogger.logEvent(it, eventName) }
    }

    @JvmStatic
    fun track(eventName: String) = track(null as Context?, eventName)

    @JvmStatic
    fun track(eventName: String, properties: Map<String, Any?>) {
        EnjoyAnalytics.logEvent(eventName, toJson(properties))
    }

    /** An open/click of a routed target: type, value and url go as parameters of "<source>_open". */
    @JvmStatic
    fun track(context: Context?, type: String?, value: String?, url: String?, source: String?) =
        logRoute(context, "${source ?: ""}_open", type, value, url)

    @JvmStatic
    fun trackOpen(context: Context?, type: String?, value: String?, url: String?, source: String?) =
        logRoute(context, "${source ?: ""}_open", type, value, url)

    @JvmStatic
    fun trackClick(context: Context?, type: String?, value: String?, url: String?, source: String?) =
        logRoute(context, "${source ?: ""}_click", type, value, url)

    private fun logRoute(context: Context?, eventName: String, type: String?, value: String?, url: String?) {
        val ctx = context ?: AppStatics.context() ?: return
        val params = Bundle().apply {
            putString("type", type ?: "")
            putString("value", value ?: "")
            putString("url", url ?: "")
        }
        AnalyticsLogger.logEventWithParams(ctx, eventName, params)
    }

    @JvmStatic
    fun logEvent(context: Context?, eventName: String) = track(context, eventName)

    @JvmStatic
    fun logEvent(eventName: String, properties: Map<String, Any?>) = track(eventName, properties)

    @JvmStatic
    fun onEvent(context: Context?, eventName: String) = track(context, eventName)

    @JvmStatic
    fun trackEvent(eventName: String) = track(eventName)

    @JvmStatic
    fun trackEvent(context: Context?, eventName: String) = track(context, eventName)

    /** The extra parts are joined to the name with "_" (empty parts are skipped). */
    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, vararg parts: String?) =
        track(context, (listOf(eventName) + parts.filterNot { it.isNullOrEmpty() }).joinToString("_"))

    @JvmStatic
    fun trackEventWithParams(eventName: String, properties: Map<String, Any?>) = track(eventName, properties)

    /** Events are handed over as they are logged; nothing is held back to flush. */
    @JvmStatic
    fun flush() {
    }

    private fun toJson(properties: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((k, v) in properties) json.put(k, v ?: JSONObject.NULL)
        return json
    }
}
