/*
 * Waits two seconds, then shows the reveal view unless the activity has begun finishing or been
 * destroyed in the meantime.
 */
package com.sysalor.quickart.ui.activity.template

import android.view.View
import kotlinx.coroutines.delay

internal suspend fun NativeTemplateCreateActivity.revealTopBindingAfterDelay() {
    delay(2000)

    if (!isFinishing && !isDestroyed) {
        topBinding.revealView.visibility = View.VISIBLE
    }
}
