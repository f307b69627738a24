package com.sysalor.quickart.utils.deeplink

import android.app.Activity
import android.content.Intent

/**
 * Holds the last deep-link intent the main screen received and routes it: route runs the
 * DeepLinkTask, routeDeepLink the DeepLinkUtil coroutine; both read pendingIntent.
 */
object DeepLinkRouter {
    @JvmStatic
    var pendingIntent: Intent? = null

    @JvmStatic
    fun route(activity: Activity) {
        DeepLinkTask(activity).run()
    }

    suspend fun routeDeepLink(activity: Activity) {
        DeepLinkUtil.deepLink(activity)
    }
}
