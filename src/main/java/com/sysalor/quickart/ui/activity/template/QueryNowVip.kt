package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.App
import com.sysalor.quickart.pay.VipState

/**
 * Queries the current VIP state, falling back to the cached value App.premiumActive
 * when the query fails.
 */
internal fun queryNowVip(): Boolean = runCatching { VipState.queryVip() }.getOrDefault(
    App.app.premiumActive
)
