/*
 * Returns a callback that raises the stored close count by one and then logs the subscribe-guide
 * close event.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context
import com.sysalor.quickart.utils.AppPrefs

fun feedSubscribeCloseLogger(
    appContext: Context,
    params: MutableMap<String, Any>
): () -> Unit {
    return {
        // The count defaults to 0 when it is unset, so the first close stores 1 before the event
        // is logged.
        AppPrefs.putInt(
            AppPrefs.getInt(0, "feed_subscribe_guide_close_count") + 1,
            "feed_subscribe_guide_close_count"
        )
        NativeTemplateHelper.logEvent(appContext, "feed_subscribe_guide_close", params)
    }
}
