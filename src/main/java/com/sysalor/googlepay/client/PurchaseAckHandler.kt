/*
 * Receives the outcome of an acknowledge or consume call for one purchase. On OK it updates the
 * client's listeners and forwards the purchase's original JSON to purchaseListener. The log lines
 * are written whatever the response code.
 */
package com.sysalor.googlepay.client

import common.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * 处理回调统一处理和上报处理
 */
class PurchaseAckHandler(
    private val client: GooglePayClient,
    private val purchase: Purchase,
) {

    fun onAcknowledgeResult(result: BillingResult) {
        val a = client
        val b = purchase
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Success: the purchase has been acknowledged.
            a.paymentListener?.apply {
                // && binds tighter than ||, so this reads (subscription and not SVIP) or VIP
                // in-app product. Example: an SVIP subscription gives needVip false, unless it is
                // also a VIP in-app product, and foreVip true.
                val needVip = a.isSubscription(b.products[0])
                        && a.productProvider?.isSvipProduct(b.products[0]) != true
                        || a.productProvider?.isVipInAppProduct(b.products[0]) == true
                val foreVip = a.productProvider?.isSvipProduct(b.products[0]) == true
                updateVipConfigs(needVip, foreVip)
            }
            a.purchaseListener?.onPurchases(BillingClient.BillingResponseCode.OK, result.debugMessage, b.originalJson)
        }
        // This logging runs even when the acknowledgement failed.
        Logger.log(b.purchaseToken)
        Logger.log("确认交易信息 : responseCode =  ${result.responseCode}" + "message : ${result.debugMessage}")
    }

    fun onConsumeResult(result: BillingResult, purchaseToken: String) {
        val a = client
        val b = purchase
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Handle the success of the consume operation.
            a.paymentListener?.onPurchaseConsumed(b)
            a.purchaseListener?.onPurchases(BillingClient.BillingResponseCode.OK, result.debugMessage, b.originalJson)
        }
        Logger.log("消耗内购商品 : responseCode =  ${result.responseCode}" + "message : ${result.debugMessage}")
    }

}
