package com.sysalor.quickart.ui.activity.autotopup

import android.text.style.ClickableSpan
import android.view.View

/** A tappable span of the ATU page's bottom links: runs [onClick]; colour and underline come from their own spans. */
internal class LinkClickSpan(private val onClick: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(ds: android.text.TextPaint) {
        // ForegroundColorSpan and UnderlineSpan style the link, so the default link style is not applied.
    }
}
