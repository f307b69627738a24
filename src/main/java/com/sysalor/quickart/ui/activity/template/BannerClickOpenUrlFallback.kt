package com.sysalor.quickart.ui.activity.template

import android.content.Context

/** Banner click action that opens [advertUrl] through [TemplateRouter.openExternalUrl]. */
internal class BannerClickOpenUrlFallback(
    private val context: Context,
    private val advertUrl: String
) : () -> Unit {
    /**
     * Identical to BannerClickOpenUrl; no validation of advertUrl happens here.
     */
    override fun invoke() {
        TemplateRouter.openExternalUrl(context, advertUrl)
    }
}
