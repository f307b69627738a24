/*
 * Merges the results of two Play Billing queries into shared GooglePayClient state. Both listeners
 * of one round share a Ref.IntRef that counts successful responses and is expected to start at
 * zero. The first OK response clears the client's list, and later ones append to it. For
 * purchases, the second OK response sets purchasesQueried and pushes VIP and SVIP flags to
 * paymentListener. kind picks the handling: 2 keeps and acknowledges every purchased item, while
 * other kinds keep non-consumables and consume the rest.
 */
package com.sysalor.googlepay.client

import common.Logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.google.gson.Gson
import kotlin.Pair
import kotlin.jvm.internal.Ref

/**
 * 合并查询监听器
 */
class BillingListener(
    private val proceed: Ref.IntRef,
    private val client: GooglePayClient,
    private val kind: Int,
) : PurchasesResponseListener, ProductDetailsResponseListener {

    /**
     * Only OK responses bump the counter. If one query fails, the count never reaches 2, so
     * purchasesQueried stays false and no VIP update is sent. Example: subscriptions OK makes the
     * count 1 and clears the list, then in-app OK makes it 2 and triggers the update.
     */
    override fun onQueryPurchasesResponse(
        result: BillingResult,
        purchases: List<Purchase>
    ) {
        when (kind) {
            2 -> {
                val b = proceed
                val c = client
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Success: there may or may not be any purchases
                    b.element++
                    if (b.element == 1) {
                        // Clearing only on the first success keeps the second response from wiping
                        // the purchases the first one added.
                        c.purchases.clear()
                    }
                    for (purchase in purchases) {
                        val id = purchase.products[0]
                        // Purchases in any state other than PURCHASED, such as pending, are
                        // neither stored nor acknowledged.
                        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                            continue
                        }
                        c.purchases.add(purchase)
                        c.acknowledgePurchase(purchase)
                        Logger.log("已购买-订阅 :" + Gson().toJson(purchase))
                    }
                    // True only at exactly two counted successes; any other count sets it back to
                    // false.
                    c.purchasesQueried = b.element == 2
                    if (c.purchasesQueried) {
                        // The list may also hold non-consumable in-app purchases from the other
                        // branch, so this flag means any kept purchase, not only a subscription.
                        val subPurchase: Purchase? =
                            c.purchases.firstOrNull()
                        val svipSubPurchase: Purchase? = c.purchases.firstOrNull {
                            val id = it.products[0]
                            c.productProvider?.isSvipProduct(id) == true
                        }
                        c.paymentListener?.updateVipConfigs(subPurchase != null, svipSubPurchase != null)
                    }
                }
            }
            else -> {
                val b = proceed
                val c = client
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Success: there may or may not be any purchases
                    b.element++
                    if (b.element == 1) {
                        c.purchases.clear()
                    }
                    for (purchase in purchases) {
                        val id = purchase.products[0]
                        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                            continue
                        }
                        val p = c.productProvider
                        // With a null productProvider, the safe call yields null rather than
                        // false, so the purchase is consumed instead of kept.
                        if (p?.isConsumableProduct(id) == false) {
                            c.purchases.add(purchase)
                        } else {
                            c.consumePurchase(purchase)
                        }
                        Logger.log("已购买-内购 :" + Gson().toJson(purchase))
                    }
                    c.purchasesQueried = b.element == 2
                    if (c.purchasesQueried) {
                        val subPurchase: Purchase? =
                            c.purchases.firstOrNull()
                        val svipSubPurchase: Purchase? = c.purchases.firstOrNull {
                            val id = it.products[0]
                            c.productProvider?.isSvipProduct(id) == true
                        }
                        c.paymentListener?.updateVipConfigs(subPurchase != null, svipSubPurchase != null)
                    }
                }
            }
        }
    }

    /**
     * Uses the same shared counter: the first OK response clears productDetailsList and later ones
     * append pairs of (product type, details). No completion flag is set here.
     */
    override fun onProductDetailsResponse(result: BillingResult, product: QueryProductDetailsResult) {
        when (kind) {
            0 -> {
                val b = proceed
                val c = client
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    b.element++
                    if (b.element == 1) {
                        c.productDetailsList.clear()
                    }
                    for (d in product.productDetailsList) {
                        val productType = d.productType
                        c.productDetailsList.add(Pair(productType, d))
                        // Logs the pricing phases of the first subscription offer.
                        Logger.log("商品 Subs id:${d.productId}\n:${Gson().toJson(d.subscriptionOfferDetails?.get(0)?.pricingPhases)}")
                    }
                }
            }
            else -> {
                val b = proceed
                val c = client
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    b.element++
                    if (b.element == 1) {
                        c.productDetailsList.clear()
                    }
                    for (d in product.productDetailsList) {
                        val productType = d.productType
                        c.productDetailsList.add(Pair(productType, d))
                        // Logs the one-time purchase offer as text instead.
                        Logger.log("商品 InApp id:${d.productId}\n: ${Gson().toJson(d.oneTimePurchaseOfferDetails.toString())}")
                    }
                }
            }
        }
    }

}
