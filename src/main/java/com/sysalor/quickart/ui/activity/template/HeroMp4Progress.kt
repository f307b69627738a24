/*
 * Builds a callback that hides the hero loading spinner; it is ignored once slideToken no longer
 * matches the captured token.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View
import android.widget.ProgressBar

internal fun NativeTemplateCreateActivity.heroProgressHider(
    token: Int,
    heroLoading: ProgressBar
): () -> Unit = {
    if (token == slideToken) {
        heroLoading.visibility = View.GONE
    }
}
