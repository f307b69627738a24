/*
 * Dismisses a given boundary toast after 1500 ms.
 */
package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import kotlinx.coroutines.delay

private suspend fun NativeTemplateCreateActivity.hideBoundaryToast(toast: Toast) {
    delay(1500)
    // Skip if a newer toast replaced it.
    if (boundaryToast == toast) {
        toast.cancel()
        boundaryToast = null
    }
}
