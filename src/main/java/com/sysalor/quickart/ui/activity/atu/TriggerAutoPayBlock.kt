/*
 * Starts an auto-pay through BillingUtils with a listener bound to the activity, returning the
 * Result; a thrown error bumps autoPayErrorCount and shows the failure toast.
 */
package com.sysalor.quickart.ui.activity.atu

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.billing.BillingUtils
import com.sysalor.quickart.ui.activity.autotopup.AutoPayPurchaseListener
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.launch

internal fun triggerAutoPayBlock(hostActivity: FragmentActivity) =
    runCatching { BillingUtils.triggerAutoPay2(AutoPayPurchaseListener(hostActivity)) }
        .also {
            val e = it.exceptionOrNull()
            if (e != null) {
                val cur = AppPrefs.getInt(0, "autoPayErrorCount")
                AppPrefs.putInt(cur + 1, "autoPayErrorCount")
                // Posted on lifecycleScope so the toast runs on the main thread.
                hostActivity.lifecycleScope.launch { showErrorToast(hostActivity) }
            }
        }
