/*
 * Copies the incoming intent into the router's pending slot and waits 500 ms. It then reads type,
 * deepAct and h5Url from the URI query, falling back to extras, and routes only if any of them is
 * non-empty.
 */
package com.sysalor.quickart.ui.activity

import app.analytics.EventTracker
import android.content.Intent
import appcontext.AppContextProvider
import com.sysalor.quickart.utils.deeplink.DeepLinkRouter
import kotlinx.coroutines.delay

private suspend fun handleDeepLinkIntent(activity: NativeMainActivity, intent: Intent) {
    DeepLinkRouter.pendingIntent = Intent(intent)
    delay(500)
    // After the delay the pending intent is read again, so if another intent was stored in the
    // meantime, that one is inspected.
    val type = DeepLinkRouter.pendingIntent?.data?.getQueryParameter("type")
        ?: DeepLinkRouter.pendingIntent?.getStringExtra("type")
    val deepAct = DeepLinkRouter.pendingIntent?.data?.getQueryParameter("deepAct")
        ?: DeepLinkRouter.pendingIntent?.getStringExtra("deepAct")
    val h5Url = DeepLinkRouter.pendingIntent?.data?.getQueryParameter("h5Url")
        ?: DeepLinkRouter.pendingIntent?.getStringExtra("h5Url")
    val isDeepLink = !type.isNullOrEmpty() || !deepAct.isNullOrEmpty() || !h5Url.isNullOrEmpty()
    if (isDeepLink) {
        EventTracker.track(AppContextProvider.getContext(), "深度链接_进入")
        DeepLinkRouter.routeDeepLink(activity)
    }
}
