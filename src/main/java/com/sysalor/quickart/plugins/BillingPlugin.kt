/*
 * Connects a Flutter method channel named "vip_plugin" to Play Billing through BillingUtils and
 * BillingHolder. Each incoming call stores its Result and method name in fields. It then starts a
 * purchase, prices a list of consumable products, or queries active purchases. The reply is sent
 * later, either from a coroutine on the activity's lifecycleScope or from onPurchases, and always
 * goes to the Result of the most recent call.
 */
package com.sysalor.quickart.plugins

import androidx.lifecycle.lifecycleScope
import app.billing.BillingUtils
import billing.BillingHolder
import billing.PurchaseCallback
import com.android.billingclient.api.BillingClient
import com.sysalor.quickart.plugins.bean.IapVipSubItemBean
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.utils.AppUtil
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class BillingPlugin(
    private val activity: MainActivity
) : FlutterPlugin, MethodChannel.MethodCallHandler, PurchaseCallback {

    companion object {
        /**
         * Kept in the companion object, so every instance shares it; it is set each time an engine
         * attaches.
         */
        var channel: MethodChannel? = null
    }

    /**
     * Overwritten by every onMethodCall; onPurchases and the launched coroutines read it when they
     * reply.
     */
    private var result: MethodChannel.Result? = null
    /**
     * Read by onPurchases to choose between an int reply for "startPay" and a boolean reply for
     * the others.
     */
    private var method: String? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "vip_plugin")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is removed; the shared channel reference stays set.
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        this.result = result
        method = call.method
        when (call.method) {
            "startPay" -> {
                // A missing id or type becomes an empty string, and an empty id makes pay answer
                // false at once.
                pay(call.argument<String>("id") ?: "", call.argument<String>("type") ?: "")
            }
            "getConsumableProducts" -> {
                val iapFirebaseConfig = JSONArray(call.argument<String>("iapFirebaseConfig") ?: "")
                val consumableProductsList = ArrayList<IapVipSubItemBean>()
                // Entries are read inside the try, so if entry 2 lacks "guide_payment", entries 0
                // and 1 are still priced and the rest are dropped.
                try {
                    for (i in 0 until iapFirebaseConfig.length()) {
                        val jsonObject: JSONObject = iapFirebaseConfig.getJSONObject(i)
                        val iapVipSubItemBean = IapVipSubItemBean()
                        iapVipSubItemBean.count = jsonObject.getInt("count")
                        iapVipSubItemBean.paymentOptions = jsonObject.getString("payment_options")
                        iapVipSubItemBean.guidePayment = jsonObject.getString("guide_payment")
                        consumableProductsList.add(iapVipSubItemBean)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                queryProducts(consumableProductsList)
            }
            "payConsumableProduct" -> {
                // Unlike "startPay", the id comes from the argument map key "productID", and the
                // type is fixed to "inapp".
                pay((call.arguments as? Map<*, *>)?.get("productID") as? String ?: "", "inapp")
            }
            "queryPurchasedProduct" -> queryPurchase()
            else -> {
                result.notImplemented()
            }
        }
    }

    // "startPay" is answered with an int status, the other calls with a boolean; -2 sends no reply.
    override fun onPurchases(code: Int, message: String?, data: String?) {
        // No reply is sent for -2, so the stored Result stays open for a later callback.
        if (code == -2) return
        try {
            when (code) {
                // For example, code 0 answers 0 to "startPay" and true to any other method.
                0 -> if (method == "startPay") {
                    result?.success(0)
                } else result?.success(true)
                1 -> if (method == "startPay") {
                    result?.success(1)
                } else result?.success(false)
                -1 -> {
                    if (method == "startPay") {
                        result?.success(-1)
                    } else result?.success(false)
                    result?.success(false)
                }
                else -> if (method == "startPay") {
                    result?.success(-1)
                } else result?.success(false)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun pay(
        productId: String,
        productType: String
    ) {
        try {
            if (productId.isEmpty()) {
                // This false is sent even for "startPay", which otherwise gets an int.
                result?.success(false)
                return
            }
            activity.lifecycleScope.launch {
                val packageName = AppUtil.getAppPackageName(activity)
                val androidId = AppUtil.getAndroidId()
                // This plugin is passed as the PurchaseCallback, so the outcome arrives in
                // onPurchases. The activity is wrapped in a WeakReference so the purchase flow
                // does not keep it alive.
                BillingUtils.launchPurchase(
                    WeakReference(activity),
                    productId,
                    productType,
                    "$packageName#$androidId",
                    "${AppUtil.getPointId()}#",
                    this@BillingPlugin
                )
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun queryPurchase() {
        activity
            .lifecycleScope
            .launch {
                val purchaseList = withContext(Dispatchers.IO) {
                    // A missing client is treated as no purchases.
                    BillingHolder.client?.queryActivePurchases() ?: emptyList()
                }
                try {
                    // With no active purchases, no reply is sent.
                    if (purchaseList.isNotEmpty()) {
                        // Replies with the first product of the first purchase in the list.
                        result?.success(purchaseList[0].second.products[0])
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
    }

    fun queryProducts(options: ArrayList<IapVipSubItemBean>) {
        activity
            .lifecycleScope
            .launch {
                val consumableProductsList = ArrayList<IapVipSubItemBean>()
                // Products are queried one after another, each lookup on the IO dispatcher, so the
                // total time grows with the list.
                options.forEach { item ->
                    val productsDetails = withContext(Dispatchers.IO) {
                        BillingUtils.queryProductDetails(item.paymentOptions, BillingClient.ProductType.INAPP)
                    }
                    // If details cannot be found, the item keeps its default price fields but is
                    // still included in the reply.
                    if (productsDetails != null) {
                        item.vipPrice = productsDetails.price
                        item.vipPriceAmountMicros = productsDetails.priceAmountMicros
                    }
                    // The guide product is priced only when the config named one.
                    if (item.guidePayment.isNotEmpty()) {
                        val productsDetailsWeekly = withContext(Dispatchers.IO) {
                            BillingUtils.queryProductDetails(item.guidePayment, BillingClient.ProductType.INAPP)
                        }
                        if (productsDetailsWeekly != null) {
                            item.guidePrice = productsDetailsWeekly.price
                            item.guidePriceAmountMicros = productsDetailsWeekly.priceAmountMicros
                        }
                    }
                    consumableProductsList.add(item)
                }

                try {
                    // Replies with one JSON string that holds every item, in config order.
                    result?.success(Gson().toJson(consumableProductsList))
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
    }

}
