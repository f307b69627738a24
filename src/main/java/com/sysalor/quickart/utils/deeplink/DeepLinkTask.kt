/*
 * Reads the pending intent held by DeepLinkRouter and acts on it. For each value, a query
 * parameter on the intent's data URI takes precedence over an extra of the same name. The type
 * value then chooses one of three actions: hand off to handleClick, open the decoded h5Url in an
 * outside viewer, or open it in FestivalWebActivity. Any throwable is caught and printed, so a
 * malformed link does not escape run.
 */
package com.sysalor.quickart.utils.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.analytics.EventTracker
import com.sysalor.quickart.plugins.handleClick
import com.sysalor.quickart.ui.activity.FestivalWebActivity
import com.sysalor.quickart.utils.AppHelper
import share.intent.AppContext

class DeepLinkTask(private val context: Activity) {

    fun run() {
        try {
            val intent = DeepLinkRouter.pendingIntent
            val deepAct = intent?.data?.getQueryParameter("deepAct")
                ?: intent?.getStringExtra("deepAct")
            // A missing type defaults to "1", so such links take the handleClick path.
            val type = intent?.data?.getQueryParameter("type")
                ?: intent?.getStringExtra("type") ?: "1"
            val h5Url = intent?.data?.getQueryParameter("h5Url")
                ?: intent?.getStringExtra("h5Url") ?: ""

            // A type other than "1", "2" or "3" does nothing.
            when (type) {
                "1" -> {
                    EventTracker.onEvent(AppContext.get(), "深度链接_打开")

                    handleClick(context, "1", deepAct, h5Url, "deepLink")
                }
                "2" -> {
                    // A decoded URL that is null or empty skips the launch.
                    val url = AppHelper.urlDecode(h5Url) ?: ""
                    if (!TextUtils.isEmpty(url)) {
                        val uri = Uri.parse(url)
                        if (uri != null) {
                            val intent = Intent()
                            intent.setAction("android.intent.action.VIEW")
                            intent.setData(uri)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // Starting only when some activity resolves the VIEW intent avoids
                            // ActivityNotFoundException for URLs no installed app handles.
                            if (intent.resolveActivity(context.packageManager) != null) {
                                context.startActivity(intent)
                            }
                        }
                    }
                }
                "3" -> {
                    val webUrl = AppHelper.urlDecode(h5Url) ?: ""
                    FestivalWebActivity.startActivity(context, "", webUrl)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
