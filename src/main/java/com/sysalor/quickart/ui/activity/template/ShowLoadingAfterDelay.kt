/*
 * Shows the loading view after a two-second wait, and only if the activity is still alive at that
 * point.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View
import kotlinx.coroutines.delay

internal suspend fun showLoadingAfterDelay(activity: NativeTemplateCreateActivity) {
    delay(2000)
    if (!activity.isFinishing && !activity.isDestroyed) {
        activity.topBinding.loadingView.visibility = View.VISIBLE
    }
}
