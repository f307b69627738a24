package com.sysalor.quickart.ui.activity.atu

import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoPayConditionCheck

/**
 * The auto top-up step of a generation: when points run short it may offer the auto top-up
 * reminder instead of the purchase page, and after points are spent it may remind a signed user
 * whose balance fell to the threshold.
 */
object ActuStep {
    /** True when the reminder was shown; the caller then opens no purchase or VIP page. */
    suspend fun handleInsufficientPoints(activity: FragmentActivity): Boolean =
        NativeAutoPayConditionCheck.showWhenPointsNotEnough(activity)

    /** Call after a generation was submitted (its points consumed). */
    suspend fun onTaskSubmitted(activity: FragmentActivity) =
        NativeAutoPayConditionCheck.showAfterPointConsumed(activity)
}
