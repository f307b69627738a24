package com.sysalor.quickart.ui.activity.atu

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.utils.AppHelper
import kotlinx.coroutines.launch

/**
 * Clears the dialog flag first so a later check can show it again, then counts a cancel or starts
 * payment.
 */
internal fun noticeResultListener(
    hostActivity: FragmentActivity
): (Boolean) -> Unit = { canceled ->
    NativeAutoPayConditionCheck.dialogShown = false
    if (canceled) {
        // Read-increment-write with default zero; first cancel stores one.
        val cur = AppHelper.getIntPref(0, "autoPayCancelCount")
        AppHelper.saveInt(cur + 1, "autoPayCancelCount")
    } else {
        hostActivity.lifecycleScope.launch { handleAutoPayCallback(hostActivity) }
    }
}
