/*
 * Builds a result callback that resets NativeAutoPayConditionCheck.dialogShown, then either counts
 * a cancellation or launches the auto-pay trigger.
 */
package com.sysalor.quickart.ui.activity.atu

import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoPayConditionCheck
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.launch

internal fun noticeResultListener(
    hostActivity: FragmentActivity
): (Boolean) -> Unit = { canceled ->
    NativeAutoPayConditionCheck.dialogShown = false
    if (canceled) {
        // Read-modify-write on autoPayCancelCount, defaulting to 0 when unset; e.g. stored 2
        // becomes 3.
        val cur = AppPrefs.getInt(0, "autoPayCancelCount")
        AppPrefs.putInt(cur + 1, "autoPayCancelCount")
    } else {
        hostActivity.lifecycleScope.launch { handleAutoPayCallback(hostActivity) }
    }
}
