/*
 * Routes a pending deep-link intent by its type parameter. Type 1 is logged, tracked and passed to
 * handleClick, type 2 opens a resolved H5 URL in an external viewer, and type 3 opens it in
 * FestivalWebActivity.
 */
package com.sysalor.quickart.utils.deeplink

import analytics.AnalyticsLogger
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import kotlin.reflect.AppStatics
import app.analytics.EventTracker
import com.sysalor.quickart.plugins.handleClick
import com.sysalor.quickart.ui.activity.FestivalWebActivity
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.coroutineScope

object DeepLinkUtil {

    suspend fun deepLink(context: Activity) = coroutineScope<Unit> {
        try {
            val intent = DeepLinkRouter.pendingIntent
            // Each parameter is read from the intent's URI query first and falls back to an extra
            // of the same name; type defaults to "1" and the URL to an empty string.
            val actVal = intent?.data?.getQueryParameter("deepAct") ?: intent?.getStringExtra("deepAct")
            val type = intent?.data?.getQueryParameter("type") ?: intent?.getStringExtra("type") ?: "1"
            val url = intent?.data?.getQueryParameter("h5Url") ?: intent?.getStringExtra("h5Url") ?: ""
            when (type) {
                "1" -> {
                    AnalyticsLogger.logEvent(AppStatics.context(), "深度链接_打开")
                    EventTracker.trackOpen(context, "1", actVal, url, "deepLink")
                    handleClick(context, "1", actVal, url, "deepLink")
                }
                "2" -> {
                    val targetUrl = AppPrefs.resolveH5Url(url) ?: ""
                    if (!TextUtils.isEmpty(targetUrl)) {
                        Uri.parse(targetUrl)?.let { uri ->
                            val jumpIntent = Intent().apply {
                                action = Intent.ACTION_VIEW
                                data = uri
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            // Starts the view only when some activity can handle it, which avoids
                            // ActivityNotFoundException.
                            if (jumpIntent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(jumpIntent)
                            }
                        }
                    }
                }

                "3" -> {
                    // 节日 WebView
                    val targetUrl = AppPrefs.resolveH5Url(url) ?: ""
                    // Unlike type 2, an empty resolved URL is still passed on here.
                    FestivalWebActivity.startActivity(context, "", targetUrl)
                }

                else -> {}
            }
        } catch (e: Throwable) {
            // Any Throwable, including from tracking or starting activities, is printed and
            // swallowed so the calling coroutine carries on.
            e.printStackTrace()
        }
    }
}
