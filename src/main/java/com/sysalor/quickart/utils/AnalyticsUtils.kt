package com.sysalor.quickart.utils

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import cn.thinkingdata.analytics.EnjoyAnalytics
import cn.thinkingdata.analytics.TDAnalytics
import kotlin.reflect.AppStatics
import org.json.JSONObject

/** Start-up analytics: the device id the events carry, the launch report and app_open. */
object AnalyticsUtils {

    @JvmStatic
    fun getDeviceUuid(): String = AppPrefs.getDeviceId()

    /**
     * Starts ThinkingData (its router starts the remote-config and strategy plugins with the same
     * settings) and switches on its automatic app start/end/install events.
     */
    @JvmStatic
    fun initAnalytics(context: Context) {
        AppStatics.appContext = AppStatics.appContext ?: context.applicationContext
        TDAnalytics.init(context.applicationContext, TD_APP_ID, System.getProperty("quickart.thinkingdata.url", TD_SERVER_URL))
        EnjoyAnalytics.enableAutoTrack(AUTO_TRACK_START or AUTO_TRACK_END or AUTO_TRACK_INSTALL)
    }

    /** One "app_launch" event with the points balance (-1 when unknown). */
    @JvmStatic
    fun reportLaunchInfo(balance: Int) {
        EnjoyAnalytics.logEvent("app_launch", JSONObject().put("balance", balance).put("device_id", getDeviceUuid()))
    }

    /** Logs the event with the app's language as its "lang" parameter. */
    @JvmStatic
    fun logEventWithLanguage(eventName: String) {
        val context = AppStatics.context() ?: return
        AnalyticsLogger.logEventWithParams(context, eventName, Bundle().apply {
            putString("lang", AppPrefs.getLanguage(context))
        })
    }

    /** The ThinkingData project and its receiver (-Dquickart.thinkingdata.url points it at a local stand-in). */
    const val TD_APP_ID = "YOUR_THINKINGDATA_APP_ID"
    const val TD_SERVER_URL = "https://receiver.thinkingdata.example"

    // The SDK's auto-track type bits.
    const val AUTO_TRACK_START = 1
    const val AUTO_TRACK_END = 2
    const val AUTO_TRACK_INSTALL = 32
}
