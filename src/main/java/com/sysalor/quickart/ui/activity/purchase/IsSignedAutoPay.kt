/*
 * Reports whether any purchase held by the billing client has a first product id that
 * ProductStrategy marks as ATU, without launching a purchase.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.android.billingclient.api.Purchase
import com.sysalor.quickart.pay.ProductStrategy
import billing.BillingHolder

/** 当前 Google 账号是否已签约任一 ATU 订阅（仅查询，不弹起支付） */
internal suspend fun isSignedAutoPay(): Boolean {
    return runCatching {
        // A null client counts as no purchases, and any exception gives false.
        val purchases = BillingHolder.client?.purchases ?: ArrayList<Purchase>()
        val strategy = ProductStrategy.getInstance()
        purchases.any { purchase ->
            val productId = purchase.products.firstOrNull() ?: return@any false
            strategy.isAtuProduct(productId)
        }
    }.getOrDefault(false)
}
