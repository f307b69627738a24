package com.sysalor.googlepay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import com.sysalor.googlepay.client.GoogleBillingClient
import com.sysalor.googlepay.data.Product
import com.sysalor.googlepay.hook.IHook
import com.sysalor.googlepay.interfaces.IStrategy
import com.sysalor.googlepay.interfaces.PurchaseListener
import java.lang.ref.WeakReference

/**
 * Static entry point over one GoogleBillingClient; every query falls back to an empty or false
 * result until initialize has run.
 */
class GoogleBilling {
    companion object {

        @SuppressLint("StaticFieldLeak")
        private var billingClient: GoogleBillingClient? = null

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
            // These must be set before startConnection, and before getContext or the repository is
            // used, or the lateinit reads throw.
            this.uuid = uuid
            this.debug = debug
            this.channel = channel
            this.context = context
            // Calling initialize again replaces the client, so a hook or strategy set earlier is
            // not carried over.
            startConnection(context)
        }

        @JvmStatic
        fun getContext(): Context {
            return context
        }

        @JvmStatic
        fun setHook(hook: IHook) {
            // Does nothing when initialize has not run yet, so call it after initialize.
            billingClient?.setHook(hook)
        }

        @JvmStatic
        fun setStrategy(strategy: IStrategy) {
            billingClient?.setStrategy(strategy)
        }

        private fun startConnection(context: Context) {
            billingClient = GoogleBillingClient(context)
            billingClient?.startConnection()
        }

        /**
         * 查询商品
         */
        @JvmStatic
        fun queryProduct(productId: String?, productType: String?): Product? {
            // Null or empty id or type returns null without reaching the client.
            return if (!productId.isNullOrEmpty() && !productType.isNullOrEmpty()) {
                billingClient?.queryProduct(productId, productType)
            } else {
                null
            }
        }

        /**
         * 查询消费记录
         */
        @JvmStatic
        fun queryPurchase(): ArrayList<Purchase> {
            // Returns a new empty list when there is no client, never null.
            return billingClient?.queryPurchase() ?: ArrayList()
        }

        @JvmStatic
        fun queryOldInAppSkuIsVip(): Boolean {
            return billingClient?.queryOldInAppSkuIsVip() ?: false
        }

        @JvmStatic
        fun queryVip(): Boolean {
            return billingClient?.queryVip() ?: false
        }

        fun queryLifetimeVip(): Boolean {
            return billingClient?.queryLifetimeVip() ?: false
        }

        @JvmStatic
        fun querySvip(): Boolean {
            return billingClient?.querySvip() ?: false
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
            // Without a client the listener is never called.
            billingClient?.pay(activity, productId, productType, purchaseListener)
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
            // The upgrade is based on the first purchase only; with no purchases nothing happens
            // and the listener is not called.
            val data = queryPurchase()
            if (data.isNotEmpty()) {
                billingClient?.payUpgrade(activity, data[0], productId, purchaseListener)
            }
        }

        @JvmStatic
        fun consumePurchaseForeverProductTest(
            productId: String,
            purchaseListener: PurchaseListener
        ) {
            billingClient?.consumePurchaseForeverProductTest(productId, purchaseListener)
        }

        /**
         * 解绑
         */
        @JvmStatic
        fun unbind() {
            billingClient?.unbind()
        }
    }
}
