/*
 * Decides whether the saved attribution marks a paid user whose timestamp falls close enough to a
 * window start, polling the store while waiting.
 */
package com.sysalor.quickart.attribution

import android.os.SystemClock
import kotlinx.coroutines.delay

object AttributionTemplatePolicy {

    @Volatile
    var lastCheckTime: Long = 0L

    @Volatile
    var lastWindowStartTime: Long = 0L

    fun isPaidWithinWindow(windowStartElapsedMs: Long): Boolean? {
        val record = AttributionStore.loadRecord()
        if (!record.isSuccessful) return null
        val data = record.data ?: return false
        // Only the gap after the window start is limited. With a start of 10000, a timestamp of
        // 12500 gives 2500 and is within the window, while 13500 gives 3500 and is outside it.
        // Earlier timestamps always pass.
        val isWithinWindow = (data.timestamp - windowStartElapsedMs) <= 3000L
        return data.isPaidUser && isWithinWindow
    }

    suspend fun awaitAdvertisingAttributionWithinWindow(
        startTime: Long,
        windowStartTime: Long
    ): Boolean {
        // Polls every 200 ms until a successful record appears. After 3000 ms, one last check
        // treats a still-missing result as false.
        while (SystemClock.elapsedRealtime() - startTime <= 3000L) {
            val paid = isPaidWithinWindow(windowStartTime)
            if (paid != null) return paid
            delay(200L)
        }
        return isPaidWithinWindow(windowStartTime) == true
    }
}
