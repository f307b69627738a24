package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.pay.VipState
import prefs.VipCache

/**
 * runCatching also catches CancellationException, so a cancelled query returns the cached flag.
 */
internal suspend fun NativeStudioFragment.queryIsVip(): Boolean {
    // Falls back to the cached VIP flag when the live query fails
    return runCatching { VipState.queryVip() }.getOrElse { VipCache.getInstance().isVip() }
}
