package com.sysalor.quickart.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the app's web pages (festival page). Built from a context whose configuration
 * is the application's, so an activity's language/font-scale overrides don't break the WebView's
 * own resources.
 */
class FixWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle,
) : WebView(context.createConfigurationContext(context.resources.configuration), attrs, defStyleAttr)
