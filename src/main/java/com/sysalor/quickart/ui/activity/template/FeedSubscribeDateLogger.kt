/*
 * Returns a callback run when the subscribe guide is shown: it stores today's date and the daily
 * index, advances the shared exposure index, clears the pending count, then logs the expose event.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import com.sysalor.quickart.utils.AppPrefs

fun feedSubscribeDateLogger(
    today: String,
    dailyIndex: Int,
    appContext: Context,
    params: MutableMap<String, Any>
): () -> Unit {
    return {
        AppPrefs.putString("feed_subscribe_guide_date", today)
        // dailyIndex is captured when the callback is built, not read when it runs.
        AppPrefs.putInt(dailyIndex, "feed_subscribe_guide_count")
        // These counters live on the shared helper object, so every caller sees the change (for
        // example, 3 becomes 4).
        NativeTemplateHelper.lastIndex = NativeTemplateHelper.lastIndex + 1
        NativeTemplateHelper.pendingCount = 0
        NativeTemplateHelper.logEvent(appContext, "feed_subscribe_guide_expose", params)
    }
}
