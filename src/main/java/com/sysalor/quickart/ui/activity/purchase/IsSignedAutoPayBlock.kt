/*
 * Reports whether any current purchase includes a product that ProductStrategy.isAtuProduct
 * accepts. The answer is cached in NativeInAppPurchaseRepository and reused for 30 seconds unless
 * force is set.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.quickart.pay.ProductStrategy
import billing.BillingHolder

internal class IsSignedAutoPayBlock(
    private val force: Boolean,
) {
    suspend operator fun invoke(): Boolean {
        val now = System.currentTimeMillis()
        // 30 秒内复用上次查询结果
        if (!force && NativeInAppPurchaseRepository.lastCheckTime != 0L &&
            now - NativeInAppPurchaseRepository.lastCheckTime < 30000L
        ) {
            return NativeInAppPurchaseRepository.signedCache
        }
        // A null client gives an empty list, so false is cached; a thrown error returns false and
        // leaves the cache untouched.
        return runCatching {
            val purchases = BillingHolder.client?.queryActivePurchases().orEmpty()
            purchases.any { purchase ->
                purchase.second.products.any {
                    ProductStrategy.getInstance().isAtuProduct(it)
                }
            }
        }.onSuccess {
            NativeInAppPurchaseRepository.signedCache = it
            NativeInAppPurchaseRepository.lastCheckTime = System.currentTimeMillis()
        }.getOrDefault(false)
    }
}
