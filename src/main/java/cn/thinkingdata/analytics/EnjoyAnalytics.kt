package cn.thinkingdata.analytics

import cn.thinkingdata.analytics.model.TDFirstEventModel
import org.json.JSONObject

/**
 * The app's wrapper over the ThinkingData analytics SDK (TDAnalytics). Failures inside the SDK
 * never reach the caller.
 */
object EnjoyAnalytics {

    @JvmStatic
    fun logEvent(eventName: String, properties: JSONObject?) {
        runCatching { TDAnalytics.track(eventName, properties ?: JSONObject()) }
    }

    @JvmStatic
    fun logEvent(model: TDFirstEventModel) {
        runCatching { TDAnalytics.track(model) }
    }

    /** Switches on the SDK's automatic events; types is a bit set of the SDK's auto-track types. */
    @JvmStatic
    fun enableAutoTrack(types: Int) {
        runCatching { TDAnalytics.enableAutoTrack(types) }
    }
}
