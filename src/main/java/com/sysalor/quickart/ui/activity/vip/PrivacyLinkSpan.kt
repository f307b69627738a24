/*
 * Makes the dialog's privacy text clickable: a tap opens the privacy policy page in a web view
 * activity titled with the given page title, and the span is drawn underlined in a fixed color.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.NormalWebViewActivity

class PrivacyLinkSpan(
    private val dialog: NativeVipRetainDialog,
    private val pageTitle: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Any failure to start the activity is swallowed, so tapping the link cannot crash the
        // dialog.
        runCatching {
            dialog.context.startActivity(
                Intent(
                    dialog.context,
                    NormalWebViewActivity::class.java
                ).apply {
                    putExtra("page_url", "https://manage.app.example/appApi/customizepage?pageType=App_PrivacyPolicy")
                    putExtra("page_title", pageTitle)
                }
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(dialog.context, R.color.color_553218)
        ds.isUnderlineText = true
    }
}
