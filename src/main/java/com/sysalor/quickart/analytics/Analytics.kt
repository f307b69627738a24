/*
 * Builds analytics event names by joining parts with underscores, then logs each event and reports
 * it to Firebase Analytics from a background coroutine.
 */
@file:JvmName("Analytics_ktKt")

package com.sysalor.quickart.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import common.Logger

fun Context.logJoinedEvents(vararg events: String) {
    val str = StringBuilder()
    for ((index, value) in events.withIndex()) {
        if (index == events.size - 1) {
            str.append(value)
        } else {
            // An empty part adds no underscore, so the parts a, empty, b join as a_b.
            str.append(value).append(if (value.isEmpty()) "" else "_")
        }
    }
    analysisX(str.toString())
}

/**
 * 行为事件统计
 */
fun Context.analysisX(event: String) {
    GlobalScope.launch {
        Logger.tag("埋点统计").log(event)
        FirebaseAnalytics.getInstance(this@analysisX).logEvent(event, Bundle())
    }
}
