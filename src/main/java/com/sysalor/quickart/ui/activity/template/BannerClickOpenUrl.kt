package com.sysalor.quickart.ui.activity.template

import android.content.Context

/** Banner click action that opens [advertUrl] through [TemplateRouter.openExternalUrl]. */
internal class BannerClickOpenUrl(
    private val context: Context,
    private val advertUrl: String
) : () -> Unit {
    /**
     * Passes advertUrl on unchanged, so any blank-URL handling is left to
     * TemplateRouter.openExternalUrl.
     */
    override fun invoke() {
        TemplateRouter.openExternalUrl(context, advertUrl)
    }
}
