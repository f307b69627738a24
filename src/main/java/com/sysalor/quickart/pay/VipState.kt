/*
 * VIP if premiumActive or in-app VIP; a null billing client counts as false.
 */
package com.sysalor.quickart.pay

import androidx.work.impl.model.e_2

import billing.BillingHolder

object VipState {
    fun queryVip(): Boolean = e_2.j().premiumActive || BillingHolder.client?.isVipInApp() ?: false
}
