package com.sysalor.quickart.ui.activity.autotopup

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.NormalWebViewActivity

/** The terms link under the auto top-up dialog: opens the terms page, drawn in [color]. */
internal class ClickableLinkSpan(
    private val dialog: NativeAutoTopUpDialog,
    private val color: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = dialog.context
        runCatching {
            context.startActivity(Intent(context, NormalWebViewActivity::class.java).apply {
                putExtra("page_url", TERMS_URL)
                putExtra("page_title", context.getString(R.string.fs_term_tab_4))
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = true
    }

    private companion object {
        const val TERMS_URL = "https://manage.app.example/appApi/customizepage?pageType=App_TermsOfService"
    }
}
