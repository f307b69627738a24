package com.sysalor.quickart.ui.activity.vip

import com.sysalor.quickart.pay.VipState

/**
 * Queries VIP status, turning any thrown exception into a failed Result.
 */
internal fun NativeVipActivity.queryVipResult(): Result<Boolean> = runCatching {
    VipState.queryVip()
}
