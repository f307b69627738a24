/*
 * Gathers raw query results into a caller-owned ArrayList<Any> and uses a Ref.IntRef as the signal
 * the caller reads. The two callbacks use that ref differently: the purchases callback counts
 * responses, while the product-details callback stores the latest response code.
 */
package com.sysalor.googlepay.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import kotlin.jvm.internal.Ref

/**
 * 把给定商品的所有id查询出来 merge 到一个list里回调
 */
class PurchaseListCollector(
    private val code: Ref.IntRef,
    private val results: ArrayList<Any>,
    private val kind: Int,
) : PurchasesResponseListener, ProductDetailsResponseListener {

    /**
     * The counter goes up for every response, OK or not, so it counts finished queries; only OK
     * responses add purchases to the list.
     */
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        val b = code
        val c = results
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Success: there may or may not be any purchases
            for (purchase in purchases) {
                val id = purchase.products[0]
                c.add(purchase)
            }
        }
        b.element++
    }

    /**
     * The details list is appended whatever the response code. When several queries share one
     * collector, the code from the last response overwrites the earlier ones. Both kind branches
     * do the same thing.
     */
    override fun onProductDetailsResponse(result: BillingResult, product: QueryProductDetailsResult) {
        when (kind) {
            0 -> {
                val b = code
                val c = results
                b.element = result.responseCode
                c.addAll(product.productDetailsList as List<Any>)
            }
            else -> {
                val b = code
                val c = results
                b.element = result.responseCode
                c.addAll(product.productDetailsList as List<Any>)
            }
        }
    }

}
