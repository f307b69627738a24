/*
 * A lazily created singleton that receives billing callbacks through PaymentListener. The VIP
 * callbacks copy the VIP flag into App.app. A reported purchase looks up the product's type and
 * details, builds a PayData record and hands it to PayValue for reporting; subscription records
 * are then cached with PayValue.cache.
 */
package com.sysalor.did.pay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.sysalor.did.App
import com.sysalor.did.utils.SPUtil
import com.sysalor.googlepay.GoogleBilling
import billing.PaymentListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PayHook : PaymentListener {

    companion object {

        @Volatile
        private var INSTANCE: PayHook? = null

        fun getInstance(): PayHook {
            // The first check avoids locking once the instance exists; the second check inside
            // synchronized stops two threads from each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PayHook().also { INSTANCE = it }
            }
        }
    }

    override fun registerDevice() {
        GlobalScope.launch {

        }
    }

    fun reportPurchase() {
        GlobalScope.launch {
        }
    }

    fun updateVipConfig(isVip: Boolean) {
        App.app.isVip = isVip
    }

    override fun updateVipConfigs(isVip: Boolean, isSvip: Boolean) {
        // Only isVip is stored; isSvip is not used.
        App.app.isVip = isVip
    }

    override fun updateAdConfigs(isVip: Boolean) {

    }

    override fun updateAwardConfig(purchase: Purchase) {

    }

    override fun reportPurchase(type: String, purchase: Purchase) {
        GlobalScope.launch {
            // The preference value defaults to 1F when unset and is logged before any lookup, so
            // it is logged even if the purchase is never reported.
            val value = SPUtil.getSP("value_event", 1F)
            PayValue.logValueEvent(value)
            val sku = purchase.products[0]
            // Takes the type from the strategy entry whose first element matches the first product
            // ID; with no match the purchase is treated as a subscription.
            val skuDetailsType = ProductStrategy.getInstance().productStrategyMap().values.firstOrNull { it.first == sku }?.second ?: BillingClient.SkuType.SUBS
            val skuDetails = GoogleBilling.queryProduct(sku, skuDetailsType)
                ?: return@launch
            val productIntent = PayData(
                sku,
                purchase.orderId.orEmpty(),
                1,
                purchase.purchaseTime,
                purchase.purchaseToken,
                skuDetailsType
            )
            if (skuDetailsType == BillingClient.SkuType.SUBS) {
                val cached = PayValue.data(sku)
                // Only a subscription with no cached record can take the free-trial branch; such a
                // purchase waits 3 × 60 × 1000 = 180000 ms, then reports with the third flag true.
                if (cached == null) {
                    // Free trials are reported after a three-minute delay
                    if (skuDetails.offer?.type == "freeTrial") {
                        delay(3 * 60 * 1000L)
                        PayValue.report(skuDetails, false, true, productIntent)
                    } else {
                        PayValue.report(skuDetails, false, false, productIntent)
                    }
                } else {
                    PayValue.report(skuDetails, false, false, productIntent)
                }
                // Caching runs after reporting, so the free-trial delay also postpones it.
                PayValue.cache(productIntent)
            } else {
                PayValue.report(skuDetails, false, false, productIntent)
            }
        }
    }
}
