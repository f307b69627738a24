/*
 * After a VIP sale screen returns, this rechecks VIP status on the IO dispatcher and stores it as
 * the ads-suppressed flag. It then starts generation or closes the screen.
 */
package com.sysalor.quickart.ui.activity.template

import androidx.work.impl.model.e_2
import com.sysalor.quickart.pay.VipState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleVipSaleResult(activity: NativeTemplateCreateActivity) {
    val status = withContext(Dispatchers.IO) {
        val query = runCatching { VipState.queryVip() }
        // Falls back to the stored state when the query fails
        val suppress = e_2.j().isAdsSuppressed
        query.getOrDefault(suppress)
    }

    // The flag is saved before the branch, so it is updated even when the activity finishes.
    e_2.j().setAdsSuppressed(status)
    if (status) {
        activity.startGeneration()
    } else {
        activity.finish()
    }
}
