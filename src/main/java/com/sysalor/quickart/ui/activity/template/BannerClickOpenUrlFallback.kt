package com.sysalor.quickart.ui.activity.template

import android.content.Context

/** Banner click action that opens [advertUrl] through [NativeTemplateNavigator.openUrl]. */
internal class BannerClickOpenUrlFallback(
    private val context: Context,
    private val advertUrl: String
) : () -> Unit {
    /**
     * Identical to BannerClickOpenUrl; no validation of advertUrl happens here.
     */
    override fun invoke() {
        NativeTemplateNavigator.openUrl(context, advertUrl)
    }
}
