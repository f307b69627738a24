/*
 * Returns a callback that logs the subscribe-guide click event with the captured params whenever
 * it is invoked.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context

fun feedSubscribeClickLogger(appContext: Context, params: MutableMap<String, Any>): () -> Unit {
    return {
        NativeTemplateHelper.logEvent(appContext, "feed_subscribe_guide_click", params)
    }
}
