/*
 * Holds an incoming deep-link Intent and, after a short wait, sends it to the router only if it
 * carries a routing parameter.
 */
package com.sysalor.quickart.ui.activity

import analytics.AnalyticsLogger
import android.content.Intent
import androidx.work.impl.model.e_2
import com.sysalor.quickart.utils.deeplink.DeepLinkRouter
import kotlinx.coroutines.delay

/**
 * 缓存深度链接 Intent，延迟 500ms 后，若带有 type / deepAct / h5Url 任一参数，
 * 则上报"深度链接_进入"事件并进入路由。
 */
internal suspend fun handleDeepLinkRoute(intent: Intent, activity: NativeMainActivity) {
    // The copy keeps later changes to the caller's Intent out of the pending one.
    DeepLinkRouter.pendingIntent = Intent(intent)
    delay(500)
    // This is read back after the delay, so a pending Intent that was replaced or cleared
    // meanwhile is the one checked.
    val pendingIntent = DeepLinkRouter.pendingIntent
    // A URI query parameter takes precedence over an extra of the same name.
    val type = pendingIntent?.data?.getQueryParameter("type")
        ?: pendingIntent?.getStringExtra("type")
    val deepAct = pendingIntent?.data?.getQueryParameter("deepAct")
        ?: pendingIntent?.getStringExtra("deepAct")
    val H5Url = pendingIntent?.data?.getQueryParameter("h5Url")
        ?: pendingIntent?.getStringExtra("h5Url")
    if (type.isNullOrEmpty() && deepAct.isNullOrEmpty() && H5Url.isNullOrEmpty()) return
    AnalyticsLogger.logEvents(e_2.j(), "深度链接_进入")
    DeepLinkRouter.route(activity)
}
