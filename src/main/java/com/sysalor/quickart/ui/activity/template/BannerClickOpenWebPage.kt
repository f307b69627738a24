/*
 * Turns a banner tap into a launch of NormalWebViewActivity, passing the URL and an empty title as
 * extras; a blank URL does nothing.
 */
package com.sysalor.quickart.ui.activity.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.sysalor.quickart.ui.activity.NormalWebViewActivity

/** Banner click action that opens [advertUrl] in [NormalWebViewActivity]. */
internal class BannerClickOpenWebPage(
    private val context: Context,
    private val advertUrl: String
) : () -> Unit {
    override fun invoke() {
        if (advertUrl.isNotBlank()) {
            val intent = Intent(context, NormalWebViewActivity::class.java).apply {
                putExtra("page_url", advertUrl)
                putExtra("page_title", "")
                // A non-Activity context has no task to start into, so startActivity needs
                // FLAG_ACTIVITY_NEW_TASK or it throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
