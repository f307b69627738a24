/*
 * Puts one GooglePayClient, kept in BillingHolder, behind static JVM calls that read products and
 * purchases, check VIP and SVIP status, and launch, upgrade or consume purchases. Call initialize
 * first: it stores uuid, channel, debug and context, then startConnection builds a new client and
 * connects it. Because setHook and setStrategy write onto whatever client exists, they must follow
 * initialize, and a second initialize replaces the client, so they must be called again. pay and
 * payUpgrade both end in launch, which sets the listener on the client and opens the Play purchase
 * screen, while queryProduct maps details through toProduct.
 */
package com.sysalor.googlepay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.googlepay.data.Offer
import billing.BillingHolder
import billing.PaymentListener
import billing.ProductProvider
import billing.PurchaseCallback as PurchaseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.googlepay.data.Product
import java.lang.ref.WeakReference

/**
 * Static entry point (the second program's) over the one GooglePayClient kept in BillingHolder;
 * every query falls back to an empty or false result until initialize has run.
 */
class GoogleBilling {
    companion object {

        /**
         * Read from BillingHolder on every access, so a client replaced by a later initialize is
         * picked up at once.
         */
        private val billingClient: GooglePayClient?
            get() = BillingHolder.client

        /**
         * getContext throws UninitializedPropertyAccessException if initialize has not run yet.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        @JvmStatic
        lateinit var channel: String

        @JvmStatic
        lateinit var uuid: String

        @JvmStatic
        var debug = false

        /**
         * 初始化
         */
        @JvmStatic
        fun initialize(
            context: Context,
            uuid: String,
            channel: String,
            debug: Boolean = false
        ) {
            this.uuid = uuid
            this.debug = debug
            this.channel = channel
            this.context = context
            startConnection(context)
        }

        @JvmStatic
        fun getContext(): Context {
            return context
        }

        @JvmStatic
        fun setHook(hook: PaymentListener) {
            // Does nothing if no client exists yet, so a hook set before initialize is lost.
            billingClient?.paymentListener = hook
        }

        @JvmStatic
        fun setStrategy(strategy: ProductProvider) {
            billingClient?.productProvider = strategy
        }

        /**
         * Creates a new GooglePayClient on every call and does not reuse an earlier one.
         */
        private fun startConnection(context: Context) {
            BillingHolder.uuid = uuid
            BillingHolder.channel = channel
            BillingHolder.context = context
            BillingHolder.client = GooglePayClient(context)
            billingClient?.startConnection()
        }

        /**
         * 查询商品
         */
        @JvmStatic
        fun queryProduct(productId: String?, productType: String?): Product? {
            // A null or empty id or type returns null without asking the client. The result is
            // also null when the client has no details or toProduct cannot map them.
            return if (!productId.isNullOrEmpty() && !productType.isNullOrEmpty()) {
                billingClient?.getProductDetails(productId, productType)?.let { toProduct(it) }
            } else {
                null
            }
        }

        /**
         * 查询消费记录
         */
        @JvmStatic
        fun queryPurchase(): ArrayList<Purchase> {
            // queryActivePurchases yields pairs, and only the Purchase in the second slot is kept.
            // The result is always a new list, which is empty when there is no client.
            return billingClient?.queryActivePurchases()?.mapTo(ArrayList()) { it.second } ?: ArrayList()
        }

        @JvmStatic
        fun queryOldInAppSkuIsVip(): Boolean {
            return false
        }

        @JvmStatic
        fun queryVip(): Boolean {
            return billingClient?.isVipInApp() ?: false
        }

        fun queryLifetimeVip(): Boolean {
            val client = billingClient ?: return false
            // Only the first product id of each purchase is checked. With no productProvider every
            // check fails, so the result is false.
            return queryPurchase().any { client.productProvider?.isVipInAppProduct(it.products[0]) == true }
        }

        @JvmStatic
        fun querySvip(): Boolean {
            val client = billingClient ?: return false
            return queryPurchase().any { client.productProvider?.isSvipProduct(it.products[0]) == true }
        }

        @JvmStatic
        fun fetchActive() {
            billingClient?.fetchActive()
        }

        /**
         * 支付
         */
        @JvmStatic
        fun pay(
            activity: WeakReference<Activity?>,
            productId: String,
            productType: String,
            purchaseListener: PurchaseListener
        ) {
            billingClient?.let { launch(it, activity, productId, productType, null, purchaseListener) }
        }

        /**
         * 升级支付，基于第一条消费记录
         */
        @JvmStatic
        fun payUpgrade(
            activity: WeakReference<Activity?>,
            productId: String,
            purchaseListener: PurchaseListener
        ) {
            // Nothing happens when there is no active purchase. Otherwise the first purchase in
            // the list is the one being replaced.
            val data = queryPurchase()
            if (data.isNotEmpty()) {
                val client = billingClient ?: return
                // The product type comes from the provider's product entries whose first value
                // equals productId. If none matches, it falls back to SUBS.
                val type = client.productProvider?.products()?.values?.firstOrNull { it.first == productId }?.second ?: BillingClient.ProductType.SUBS
                launch(client, activity, productId, type, data[0], purchaseListener)
            }
        }

        @JvmStatic
        fun consumePurchaseForeverProductTest(
            productId: String,
            purchaseListener: PurchaseListener
        ) {
            val client = billingClient ?: return
            // Matches on each purchase's first product id and returns quietly if none matches, so
            // the listener is not called.
            val purchase = queryPurchase().firstOrNull { it.products[0] == productId } ?: return
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            // A response code of 0 (BillingResponseCode.OK) is reported as 0, and any other code
            // as 1.
            client.billingClient.consumeAsync(params) { result, _ ->
                purchaseListener.onPurchases(if (result.responseCode == 0) 0 else 1, result.debugMessage, "consume")
            }
        }

        /**
         * 解绑
         */
        @JvmStatic
        fun unbind() {
            // Only the Play connection is ended. BillingHolder still holds the same client
            // afterwards.
            billingClient?.billingClient?.endConnection()
        }
    
        /**
         * Starts the purchase flow of one product (the subscription's first offer; from [oldPurchase]
         * when upgrading); the answer comes to [purchaseListener] through the client.
         */
        private fun launch(
            client: GooglePayClient,
            activity: WeakReference<Activity?>,
            productId: String,
            productType: String,
            oldPurchase: Purchase?,
            purchaseListener: PurchaseListener
        ) {
            // Set before the details lookup so that a failure here and later purchase results
            // reach the same listener.
            client.purchaseListener = purchaseListener
            val details = client.getProductDetails(productId, productType) ?: run {
                purchaseListener.onPurchases(1, null, "failure: product details unavailable")
                return
            }
            client.purchasingProduct = details
            val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
            // Only subscriptions carry offer details, so one-time products get no offer token,
            // while a subscription always uses its first offer.
            details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
            // The stored uuid is sent to Play as the account id of this purchase.
            val flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(params.build()))
                .setObfuscatedAccountId(uuid)
            if (oldPurchase != null) {
                flow.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchase.purchaseToken).build()
                )
            }
            // If the activity has already been collected, no flow starts and the listener is never
            // called.
            activity.get()?.let { client.billingClient.launchBillingFlow(it, flow.build()) }
        }
    
        /**
         * The product as the pages show it: a subscription's first offer (its last pricing phase is
         * the regular price, an earlier phase the trial or introductory offer), or the one-time price.
         */
        private fun toProduct(detail: ProductDetails): Product? {
            // Reads the unit from the last letter of the ISO 8601 period. For example, "P1W" gives
            // WEEK and "P1M" gives MONTH, and any letter other than W, M or D gives YEAR.
            fun unit(period: String) = when (period.last()) {
                'W' -> CycleUnit.WEEK
                'M' -> CycleUnit.MONTH
                'D' -> CycleUnit.DAY
                else -> CycleUnit.YEAR
            }
            // Joins all digits of the period, so "P3M" gives 3. A period with no digits gives 1.
            fun count(period: String) = period.filter { it.isDigit() }.toIntOrNull() ?: 1
            if (detail.productType == BillingClient.ProductType.SUBS) {
                val offer = detail.subscriptionOfferDetails?.firstOrNull() ?: return null
                val phases = offer.pricingPhases.pricingPhaseList
                val base = phases.lastOrNull() ?: return null
                // For example, phases [P1W at 0, P1M at 4.99] give a week-long free trial with
                // count 1 and a monthly base price. A single phase gives no intro offer.
                val intro = if (phases.size > 1) phases.first().let {
                    Offer(
                        if (it.priceAmountMicros == 0L) Offer.OFFER_TYPE_FREE_TRIAL else Offer.OFFER_TYPE_OFFER,
                        it.formattedPrice, it.priceAmountMicros, it.priceCurrencyCode,
                        unit(it.billingPeriod), count(it.billingPeriod), ""
                    )
                } else null
                return Product(
                    detail.productId, detail.productType, offer.offerToken, base.formattedPrice,
                    base.priceAmountMicros, base.priceCurrencyCode, unit(base.billingPeriod),
                    count(base.billingPeriod), "", intro
                )
            }
            // Returns null when there is no one-time offer. Otherwise the offer token is empty,
            // the description fills describe, and the period fields keep their defaults.
            val oneTime = detail.oneTimePurchaseOfferDetails ?: return null
            return Product(
                detail.productId, detail.productType, "", oneTime.formattedPrice,
                oneTime.priceAmountMicros, oneTime.priceCurrencyCode, describe = detail.description
            )
        }
    }
}
