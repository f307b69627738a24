package com.sysalor.quickart.ui.activity.aieditor

import share.intent.AppContext
import com.sysalor.quickart.App
import com.sysalor.quickart.pay.VipState

internal fun isVipCheck() : Boolean {
    // Captures any exception from the query instead of letting it propagate.
    val result = kotlin.runCatching { VipState.queryVip() }
    App.app
    // Falls back to the cached VIP state when the query fails
    val cachedVip = AppContext.getInstance().getVipCache()
    // getOrThrow cannot throw here because the failure case was handled first.
    return if (result.isFailure) cachedVip else result.getOrThrow()
}
