/*
 * Suspending wrapper that passes the host activity to NativeAutoPayConditionCheck.triggerAutoPay,
 * so callers need a coroutine.
 */
package com.sysalor.quickart.ui.activity.atu

import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoPayConditionCheck

internal suspend fun handleAutoPayCallback(hostActivity: FragmentActivity) {
    NativeAutoPayConditionCheck.triggerAutoPay(hostActivity)
}
