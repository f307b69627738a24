/*
 * A clickable span for the privacy-policy link text in NativeVipRetainDialog. A tap opens
 * NormalWebViewActivity with the policy page URL and the given title as extras. updateDrawState
 * draws the span underlined in the diao_xian color instead of the default link style.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.NormalWebViewActivity

class PrivacyPolicySpan(private val dialog: NativeVipRetainDialog, private val title: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Any exception thrown while starting the activity is swallowed, so a failed launch leaves
        // the dialog as it was.
        runCatching {
            val intent = Intent(dialog.context, NormalWebViewActivity::class.java)
            intent.putExtra(
                "page_url",
                "https://policy.example/api/customizepage?pageType=PrivacyPolicy"
            )
            intent.putExtra("page_title", title)
            dialog.context.startActivity(intent)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(dialog.context, R.color.diao_xian)
        ds.isUnderlineText = true
    }
}
