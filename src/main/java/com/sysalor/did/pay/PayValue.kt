/*
 * Reports the value of Google Play purchases to Firebase Analytics after a server check of each
 * order. cache stores a purchase as JSON under its product ID and records that ID as the latest
 * one. check reloads that record for a VIP user, queries the subscription product and passes it to
 * report. report converts the product price and has verify send order and device parameters to the
 * pay server. From the parsed OrderResult it decides what value logEvent sends, and for renewals
 * the stored orderCount keeps periods from being reported twice.
 */
package com.sysalor.did.pay

import android.os.Bundle
import android.util.Log
import com.sysalor.did.App
import com.sysalor.did.mvvm.model.server.api.EnjoyEncryptApi
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.GsonUtil
import com.sysalor.did.utils.SPUtil
import com.sysalor.googlepay.GoogleBilling
import com.sysalor.googlepay.data.Product
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 支付检测价值
 */
object PayValue {

    /**
     * Preference key whose value is the product ID of the most recently cached purchase, not the
     * purchase data itself.
     */
    private const val SKU_CACHE = "sku_cache"

    /**
     * 检查缓存的订阅订单并上报续费价值
     */
    fun check() {
        // Runs on a GlobalScope coroutine, so the call returns at once. Any early exit below ends
        // it silently: not VIP, unreadable data, a non-subscription type or an unknown product.
        GlobalScope.launch {
            //是否是vip
            if (!GoogleBilling.queryVip()) return@launch
            // A null preference becomes an empty ID, for which data() finds no JSON and returns
            // null, so nothing is reported.
            val skuId = SPUtil.getSP(SKU_CACHE, "") ?: ""
            //读取缓存的支付数据
            val payData = data(skuId) ?: return@launch
            if (payData.productType == "subs") {
                //查询订阅商品信息
                val product = GoogleBilling.queryProduct(skuId, "subs") ?: return@launch
                // isOpenCheck is true, so report takes the renewal-counting branch instead of
                // logging the full price.
                report(product, true, false, payData)
            }
        }
    }

    /**
     * 数据缓存
     */
    suspend fun cache(data: PayData) {
        withContext(Dispatchers.IO) {
            // The purchase is saved under its own productId, then that ID is written as the latest
            // SKU. check reads only this latest entry, so caching a second product hides the first
            // from check.
            val json = Gson().toJson(data)
            SPUtil.setSP(data.productId, json)
            SPUtil.setSP(SKU_CACHE, data.productId)
        }
    }

    /**
     * 数据
     */
    suspend fun data(productId: String): PayData? = withContext(Dispatchers.IO) {
        // A missing key yields the empty default, for which Gson returns null, and malformed JSON
        // is caught below, so callers get either a PayData or null.
        val json = SPUtil.getSP(productId, "")
        try {
            Gson().fromJson(json, PayData::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 数据上报
     * @param isOpenCheck 是否来自启动检测,用来统计订阅上报
     */
    suspend fun report(product: Product, isOpenCheck: Boolean, isTrial: Boolean, payData: PayData) {
        val currencyCode = product.priceCurrencyCode
        // Converts micros to units as text, e.g. 4990000 micros gives 4.99 and the string "4.99".
        val amount = (product.priceAmountMicros.toFloat() / 1000_000f).toString()
        // A null result, from an empty serialization or an unparsable server reply, skips all
        // reporting.
        val result = verify(payData, currencyCode, amount)
        result?.run {
            if (payData.productType == "subs") {
                if (isOpenCheck) {
                    //是否检测到支付呢
                    if (subscription_state == 1) {
                        /**
                         * 检测订阅的订单id
                         */
                        val cur_order_id = cur_order_id

                        /**
                         * 订阅第多少期次
                         */
                        val count = when {
                            // Counts paid periods. A current order ID containing the cached
                            // orderId with no ".." suffix counts 1, a suffix "..N" gives N + 2 (so
                            // "..2" gives 4), and an unrelated ID gives 0, which never exceeds
                            // orderCount.
                            cur_order_id.contains(payData.orderId) -> {
                                if (cur_order_id.contains("..")) {
                                    // A non-numeric suffix makes toInt throw
                                    // NumberFormatException, which is not caught here and
                                    // propagates out of report.
                                    val value = cur_order_id.split("..")[1].toInt()
                                    value + 2
                                } else {
                                    1
                                }
                            }
                            else -> 0
                        }
                        // Read before the update so the difference below is taken against the
                        // periods already reported.
                        val orderCount = payData.orderCount
                        //订阅唯一id相同,期次增加
                        if (count > orderCount) {
                            payData.orderCount = count
                            //日志上报
                            val value = (count - orderCount) * usd_price
                            logEvent(value)
                            //数据缓存
                            cache(payData)
                        }
                    }
                } else if (isTrial) {
                    //是订阅 真的有支付行为,那么上报
                    if (payStatus == 1) {
                        //是否是试用期且是收费的,上报数据
                        logEvent(usd_price)
                    }
                } else {
                    // A non-trial subscription report that does not come from the startup check
                    // logs one period's server price.
                    logEvent(usd_price)
                }
            } else {
                // Non-subscription products log the server price once, whatever the flags are.
                logEvent(usd_price)
            }
        }
    }

    /**
     * 订单价值检测
     */
    private suspend fun verify(data: PayData, currencyCode: String, price: String) = withContext(Dispatchers.IO) {
        // Public device parameters are added first, and defaultPublicParams builds a fresh
        // requestId on each call.
        val params = HashMap<String, Any>()
        params.putAll(defaultPublicParams())
        //订单号
        params["orderId"] = data.orderId
        //商品id
        params["productId"] = data.productId
        //购买时间
        params["purchaseTime"] = data.purchaseTime
        //购买token
        params["purchaseToken"] = data.purchaseToken
        //币种
        params["currencyCode"] = currencyCode
        //谷歌支付价格
        params["price"] = price

        //参数转json
        val json = GsonUtil.toJson(params)
        // An empty or null body is never sent. verify returns null and report then does nothing.
        if (json.isNullOrEmpty()) {
            return@withContext null
        }
        //请求的url
        // -Ddid.pay.url points the pay server at another host (a stand-in on this machine)
        val url = (System.getProperty("did.pay.url")?.trimEnd('/') ?: "https://apis.app-server.example/zone/1.0.1") + "/googlePay/verifyPurchaseVip.html"
        //结果返回
        val resultBody = EnjoyEncryptApi.encryptApi(url, json)
        //解析结果
        try {
            // Any parse failure becomes null, so a bad reply is treated the same as no reply.
            Gson().fromJson(resultBody, OrderResult::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 事件上报
     */
    private fun logEvent(price: Double) {
        // Event for server-checked values, sent as a Double in USD. logValueEvent uses a separate
        // event name and a Float.
        val event = "a_用户综合价值"
        try {
            // Errors from Firebase are caught and printed, so a reporting failure does not
            // propagate to the caller.
            val firebaseAnalytics = FirebaseAnalytics.getInstance(App.app)
            val bundle = Bundle()
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            firebaseAnalytics.logEvent(event, bundle)
            Log.e("埋点", event)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Firebase事件上报
     */
    fun logValueEvent(value: Float) {
        // Logs a value supplied directly by the caller, with no server check and no caching.
        val event = "remote_用户综合价值"
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(App.app)
            val bundle = Bundle()
            bundle.putFloat(FirebaseAnalytics.Param.VALUE, value)
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            firebaseAnalytics.logEvent(event, bundle)
            Log.e("埋点", "$event:$bundle")
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 默认的请求参数
     */
    private fun defaultPublicParams() = hashMapOf(
        //操作系统（1:android&0:IOS）
        Pair("osType", "1"),
        //appsflyer id
        Pair("appsflyerID", AppUtil.getUserId()),
        //uuid 用户唯一标识符/设备id
        Pair("uuId", AppUtil.getUserId()),
        // 当前应用包名
        Pair("pkgName", AppUtil.getPackageName(App.app)),
        //多语言(en-国家代码)
        Pair("lang", "${AppUtil.getSetLanguageCode(App.app)}-${AppUtil.getCountryCode(App.app)}"),
        // 应用版本名称
        Pair("versionName", "${AppUtil.getAppVersionName(App.app)}"),
        //防止重复
        Pair("requestId", "${System.nanoTime()}${Random.nextInt(10000)}"),
        // 手机型号
        Pair("phoneModel", "${AppUtil.getOSModel()}"),
        //手机品牌
        Pair("phoneBrand", "${AppUtil.getOSBrand()}"),
        //系统版本
        Pair("osVersion", "${AppUtil.getOSVersion()}"),
        //支付渠道
        Pair("channelName", "GOOGLEPLAY")
    )
}
