/*
 * Implements the billing PaymentListener. Each reported purchase is handled in one IO coroutine,
 * in order. The purchase is sent to PointsApi, all active purchases are saved to AppPrefs as JSON,
 * PointsPlugin is refreshed, a value event is logged, and then PayValue caches and reports it. One
 * shared instance comes from the companion's instance property. VIP updates are passed to
 * setAdsSuppressed, and gaining VIP posts a VipStatusChangeEvent on the default EventBus.
 */
package com.sysalor.quickart.pay

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import androidx.work.impl.model.e_2

import app.billing.BillingUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.plugins.PointsPlugin
import com.sysalor.quickart.points.PointsReportItem
import com.sysalor.quickart.utils.AppPrefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import billing.BillingHolder
import billing.PaymentListener

/**
 * 支付相关
 *
 */
class PayHook : PaymentListener {
    companion object {
        @Volatile
        private var INSTANCE: PayHook? = null
        val instance: PayHook
            get() {
                var instance = INSTANCE
                if (instance == null) {
                    synchronized(this) { // lazy loading
                        instance = INSTANCE
                        if (instance == null) {
                            instance = PayHook()
                            INSTANCE = instance
                        }
                    }
                }
                return instance!!
            }
    }

    override fun beforePayment(type: Int) {

    }

    /**
     * @type 商品类型
     */
    override fun reportPurchase(type: String, purchase: Purchase) {
        // Runs in a GlobalScope IO coroutine, so reportPurchase returns at once and the caller
        // never sees exceptions thrown here.
        GlobalScope.launch(Dispatchers.IO) {
            // Type INAPP maps to 1 and any other type, SUBS included, maps to 2. A null orderId or
            // a missing firebase_id is sent as an empty string. purchase.products must hold at
            // least one id.
            PointsApi.reportPurchase(
                purchase.orderId ?: "",
                purchase.products[0],
                purchase.purchaseTime.toString(),
                purchase.purchaseToken,
                if (BillingClient.SkuType.INAPP == type) 1 else 2,
                AppPrefs.getString("firebase_id", "") ?: ""
            )

            // Each element of the result pairs a product type (first) with its Purchase (second),
            // and a null client gives an empty list.
            val instance = BillingHolder.client
            //全部充值记录
            val purchases = (instance?.queryActivePurchases() ?: mutableListOf())

            //转成对应的数组
            val googlePayOrderList: MutableList<PointsReportItem> = mutableListOf()
            purchases.forEach {
                googlePayOrderList.add(
                    PointsReportItem().apply {
                        this.orderId = it.second.orderId ?: ""
                        this.productId = it.second.products[0]
                        this.productType = if (BillingClient.SkuType.INAPP == it.first) 1 else 2
                        this.purchaseTime = it.second.purchaseTime
                        this.purchaseToken = it.second.purchaseToken
                    }
                )
            }
            // The stored order list is only overwritten when at least one active purchase was
            // found, so an empty query leaves the previous JSON in place.
            if (googlePayOrderList.size > 0) {
                AppPrefs.putString("google_pay_order_list", AppPrefs.toJson(googlePayOrderList))
            }
            PointsPlugin.update()
            // Reads value_event from the quick-art preferences. It falls back to 8.6 both when the
            // key is absent and when reading throws, for example if a non-float value is stored
            // under that key.
            val valuePrice = try {
                if (!TextUtils.isEmpty("value_event")) {
                    val sharedPreferences: SharedPreferences = e_2.j().applicationContext
                        .getSharedPreferences("quick-art", Context.MODE_PRIVATE)
                    sharedPreferences.getFloat("value_event", 8.6f)
                } else {
                    8.6f
                }
            } catch (e: Exception) {
                8.6f
            }

            // Logged before product details are queried, so it still happens when the lookup below
            // returns null and reporting is skipped.
            PayValue.logValueEvent(valuePrice)

            // A null result ends the coroutine here, so no PayData is built and nothing is cached
            // or reported.
            val productDetails = BillingUtils.queryProductDetails(
                purchase.products[0], type
            ) ?: return@launch

            val payReport =
                PayData(
                    purchase.products[0],
                    purchase.orderId ?: "",
                    1,
                    purchase.purchaseTime,
                    purchase.purchaseToken,
                    type
                )
            // A non-null PayValue.data entry for this product id marks the subscription as already
            // known. For a new one, the offer type picks the flags. freeTrial also logs a
            // subscription event of 0.0 and passes true as the third report argument. offer passes
            // true as the fourth. Any other type, or a null offer, passes all false.
            if (BillingClient.SkuType.SUBS == type) {
                var hasSubs = false
                PayValue.data(purchase.products[0])?.let {
                    hasSubs = true
                }
                if (!hasSubs) {
                    PayValue.cache(payReport)
                    if (productDetails.offer?.type == "freeTrial") {
                        PayValue.logSubsEvent(0.0)
                        PayValue.report(productDetails, false, true, false, payReport)
                    } else if (productDetails.offer?.type == "offer") {
                        PayValue.report(productDetails, false, false, true, payReport)
                    }else {
                        PayValue.report(productDetails, false, false, false, payReport)
                    }
                }else{
                    PayValue.cache(payReport)
                    PayValue.report(
                        productDetails,
                        false,
                        false,
                        false,
                        payReport
                    )
                }
                PayValue.cache(payReport)
            } else {
                // In-app purchases are reported with every flag false and are never cached.
                PayValue.report(productDetails, false, false, false, payReport)
            }
        }
    }

    override fun reportPayment() {
    }

    override fun onPurchaseConsumed(purchase: Purchase) {
    }

    override fun registerDevice() {
    }

    /**
     * setAdsSuppressed receives isVip on every call, but the event is only posted when isVip is
     * true, so losing VIP posts nothing.
     */
    override fun updateVipConfigs(isVip: Boolean, isSubsChanged: Boolean) {
        e_2.j().setAdsSuppressed(isVip)
        if (isVip){
            EventBus.getDefault().post(VipStatusChangeEvent(true))
        }
    }
}
