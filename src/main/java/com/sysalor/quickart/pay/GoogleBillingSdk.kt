/*
 * Sets up the Google Play billing client at startup by filling BillingHolder's shared fields: the
 * device uuid, non-sandbox mode, the "GOOGLEPLAY" channel and the context. It then creates a
 * GooglePayClient, stores it there and starts it. After start, the app's PayHook and
 * ProductStrategy singletons are attached to the stored client as its hook and strategy.
 */
package com.sysalor.quickart.pay

import android.content.Context
import billing.BillingHolder
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.utils.AnalyticsUtils
import billing.PaymentListener
import billing.ProductProvider

/**
 * 初始化 Google 支付 SDK，并注入 App 层回调与商品策略。
 */
object GoogleBillingSdk {

    /**
     * 初始化 Google Play 计费 SDK。
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        val uuid = AnalyticsUtils.getDeviceUuid()
        BillingHolder.uuid = uuid
        BillingHolder.sandbox = false
        BillingHolder.channel = "GOOGLEPLAY"

        val contextParam = context
        BillingHolder.context = contextParam

        val client = GooglePayClient(contextParam)
        BillingHolder.client = client
        client.start()

        // 注入 App 层回调
        val payHook = hook
        val hookClient = BillingHolder.client
        // The client is read back from BillingHolder rather than taken from the local variable, so
        // this null check is made against the shared field.
        if (hookClient != null) {
            hookClient.paymentListener = payHook
        }
        // 注入 App 层商品策略
        val productStrategy = strategy
        val strategyClient = BillingHolder.client
        if (strategyClient != null) {
            strategyClient.productProvider = productStrategy
        }
    }

    /** App 层 PayHook 单例 */
    private val hook: PaymentListener
        get() = PayHook.instance

    /** App 层 ProductStrategy 单例 */
    private val strategy: ProductProvider
        get() = ProductStrategy.getInstance()
}
