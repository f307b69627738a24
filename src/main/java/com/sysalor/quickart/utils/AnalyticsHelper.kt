package com.sysalor.quickart.utils

import analytics.AnalyticsLogger
import android.content.Context

/** Firebase Analytics events by name, and the id they are reported under. */
object AnalyticsHelper {

    @JvmStatic
    fun onEvent(context: Context, eventName: String) = AnalyticsLogger.logEvent(context, eventName)

    @JvmStatic
    fun logAnalyticsEvent(eventName: String) = AnalyticsLogger.logEvent(eventName)

    @JvmStatic
    fun getAnalyticsUuid(): String = AppPrefs.getDeviceId()
}
