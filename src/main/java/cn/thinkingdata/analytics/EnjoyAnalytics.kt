package cn.thinkingdata.analytics

import cn.thinkingdata.analytics.model.TDFirstEventModel
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import kotlin.reflect.AppStatics
import org.json.JSONObject

/**
 * The app's wrapper over the ThinkingData analytics SDK (TDAnalytics) and the stats client
 * (EnjoyStaInternal: device registration and active reports). Failures inside the SDKs never
 * reach the caller.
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

    /** Registers the device with the stats server (once per install; later calls only settle state). */
    @JvmStatic
    fun eventRegisterDevice(deviceId: String) {
        runCatching { stats().eventRegisterDevice(deviceId) }
    }

    /** Reports the device active to the stats server (held back while a registration runs). */
    @JvmStatic
    fun eventReportActiveDevice() {
        runCatching { stats().eventReportActiveDevice() }
    }

    /** Reports a named event with its material id and an extra value to the stats server. */
    @JvmStatic
    fun enjoyEvent(eventName: String, materialId: String, extra: String) {
        runCatching { stats().eventReportNormal(eventName, materialId, extra) }
    }

    /** The same report for an event whose name has Chinese characters (the callers pick this form for those). */
    @JvmStatic
    fun enjoyEventZh(eventName: String, materialId: String, extra: String) {
        runCatching { stats().eventReportNormal(eventName, materialId, extra) }
    }

    /** The stats client, started on first use with the app Context on the release server (2). */
    private fun stats(): EnjoyStaInternal {
        val sta = EnjoyStaInternal.getInstance()
        if (sta.context == null) {
            sta.init(AppStatics.context(), 2)
        }
        return sta
    }
}
