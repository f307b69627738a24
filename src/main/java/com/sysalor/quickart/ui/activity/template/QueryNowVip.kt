package com.sysalor.quickart.ui.activity.template

import share.intent.AppContext
import com.sysalor.quickart.App
import com.sysalor.quickart.pay.VipState

/**
 * Queries the current VIP state, falling back to the cached value from [AppContext]
 * when the query fails.
 */
internal fun queryNowVip(): Boolean = runCatching { VipState.queryVip() }.getOrDefault(
    with(App.instance) { with(AppContext.getInstance()) { getVip() } }
)
