package com.sysalor.quickart.ui.activity

import androidx.work.impl.model.e_2
import com.sysalor.quickart.pay.VipState

/**
 * Any exception from queryVip yields e_2.j().premiumActive, which is evaluated on every call.
 */
fun isVipOrFallback(): Boolean = runCatching { VipState.queryVip() }.getOrDefault(e_2.j().premiumActive)
