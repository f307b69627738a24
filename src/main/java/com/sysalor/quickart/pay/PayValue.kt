/*
 * Verifies Google Play orders against a backend and uses the verified USD price to send purchase
 * events to Firebase Analytics, Facebook App Events and AppsFlyer. report is the central path. It
 * picks a price in micros, calls verify on the IO dispatcher, then chooses the events from the
 * product type and the fromCheck and isSubscribe flags. Orders are stored as Gson JSON in
 * AppPrefs, keyed by product id, and SKU_CACHE holds the id cached last. check reads that entry
 * back and runs report again for subscriptions while VIP is active. The orderCount saved in
 * PayData lets renewal reports count only new periods, so cache must run after any change to it.
 */
package com.sysalor.quickart.pay

import android.os.Build
import android.os.Bundle
import analytics.FacebookEventLogger
import app.billing.BillingUtils
import app.common.AbstractJsonDecoder
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.googlepay.data.Product
import com.sysalor.quickart.App
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.utils.AppPrefs
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.Param
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.random.Random

object PayValue {
    /**
     * AppPrefs key where cache writes the most recently cached product id; check reads it to find
     * the order to verify again.
     */
    private const val SKU_CACHE = "sku_cache"

    /**
     * Builds a fresh map on each call, so every request gets its own requestId: nanoTime followed
     * by a random 0–9999, e.g. "123456789" + "42". The device id fills both appsflyerID and uuId.
     * lang is language-country, and the stored country is used when the locale has none, e.g. "en"
     * with stored "US" gives "en-US".
     */
    private fun defaultPublicParams(): HashMap<String, String> {
        return hashMapOf(
            "osType" to "1",
            "appsflyerID" to AppPrefs.getDeviceId(),
            "uuId" to AppPrefs.getDeviceId(),
            "pkgName" to AppPrefs.getPackageName(App.app),
            "lang" to "${LanguageUtils.getCurrentLocale(App.app).language}-${LanguageUtils.getCurrentLocale(App.app).country.ifEmpty { AppPrefs.getCountry(App.app) }}",
            "versionName" to AppPrefs.getVersionName(App.app),
            "requestId" to "${System.nanoTime()}${Random.nextInt(10000)}",
            "phoneModel" to Build.MODEL + "",
            "phoneBrand" to Build.BRAND + "",
            "osVersion" to Build.VERSION.RELEASE + "",
            "channelName" to "GOOGLEPLAY"
        )
    }


    /**
     * 记录用户综合价值事件（Firebase、Facebook），并总是额外记录一次发起结账事件
     */
    private fun logEvent(
        fbEventName: String,
        amount: Double,
        quantity: Int = 1,
        orderId: String = "",
        type: String = "SUBS"
    ) {
        // Everything sits in one try, so an analytics failure is printed and never reaches report.
        try {
            val params = Bundle()
            params.putDouble(Param.VALUE, amount)
            params.putString(Param.CURRENCY, "USD")
            // Firebase receives the unrounded amount, unlike the Facebook events below.
            FirebaseAnalytics.getInstance(App.app).logEvent("a_用户综合价值", params);

            // fb
            val bundle = Bundle();
            // The same bundle is passed to both Facebook events, so the named event and the
            // checkout event carry identical currency, item count, content type and order id.
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD")
            bundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, quantity);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, type)
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId)
            if (fbEventName.isNotEmpty()) {
                // The logger is created lazily and kept in FacebookEventLogger, so later calls
                // reuse it.
                if (FacebookEventLogger.logger == null) {
                    FacebookEventLogger.logger = AppEventsLogger.newLogger(App.app)
                }
                // Rounds to cents half-up before sending, e.g. 4.996 becomes 5.0.
                val roundedAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toDouble()
                FacebookEventLogger.logger?.logEvent(fbEventName, roundedAmount, bundle)
            }
            // The checkout event is logged even when fbEventName is empty, so the logger has to be
            // ensured again here.
            if (FacebookEventLogger.logger == null) {
                FacebookEventLogger.logger = AppEventsLogger.newLogger(App.app)
            }
            val checkoutAmount = BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toDouble()
            FacebookEventLogger.logger?.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, checkoutAmount, bundle)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Does the same job as logEvent for AppsFlyer, but without rounding. The amount is sent as
     * both revenue and price in USD, and af_initiated_checkout is logged on every call.
     */
    private fun logEventAppsFlyer(
        fbEventName: String,
        amount: Double,
        quantity: Int = 1,
        orderId: String = "",
        type: String = "SUBS"
    ) {
        try {
            if (fbEventName.isNotEmpty()) {
                // let only hands the context to the call as it.
                AbstractJsonDecoder.appContext.let {
                    AppsFlyerLib.getInstance().logEvent(
                        it,
                        fbEventName,
                        hashMapOf<String, Any>().plus(AFInAppEventParameterName.CONTENT_ID to orderId)
                            .plus(AFInAppEventParameterName.CONTENT_TYPE to type)
                            .plus(AFInAppEventParameterName.REVENUE to amount)
                            .plus(AFInAppEventParameterName.PRICE to amount)
                            .plus(AFInAppEventParameterName.CURRENCY to "USD")
                    )
                }
            }
            AbstractJsonDecoder.appContext.let {
                AppsFlyerLib.getInstance().logEvent(
                    it,
                    "af_initiated_checkout",
                    hashMapOf<String, Any>().plus(AFInAppEventParameterName.CONTENT_ID to orderId)
                        .plus(AFInAppEventParameterName.CONTENT_TYPE to type)
                        .plus(AFInAppEventParameterName.REVENUE to amount)
                        .plus(AFInAppEventParameterName.PRICE to amount)
                        .plus(AFInAppEventParameterName.CURRENCY to "USD")
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * 向服务器验证订单，解析失败时返回 null
     */
    private suspend fun verify(data: PayData, currencyCode: String, price: String) = withContext(Dispatchers.IO) {
        // Returns null when signing yields nothing or when Gson throws; report then sends no
        // events.
        var result: OrderResult? = null
        val params = HashMap<String, Any>()
        // Public params go in first, so the order fields written after them replace any key with
        // the same name.
        params.putAll(defaultPublicParams())
        params["orderId"] = data.orderId
        params["productId"] = data.productId
        params["purchaseTime"] = data.purchaseTime
        params["purchaseToken"] = data.purchaseToken
        params["currencyCode"] = currencyCode
        params["price"] = price

        // The sign is computed over the params before the sign entry exists; the posted body is
        // the params plus that sign.
        val signParams = AppPrefs.signParams(params)
        if (!signParams.isNullOrEmpty()) {
            // -Dquickart.points.url points the pay server at a local stand-in; the body is the params with their sign
            val response = AbstractJsonDecoder.postEncrypted(
                (System.getProperty("quickart.points.url")?.trimEnd('/') ?: "https://apis.app-backend.example/zone/1.0.1") + "/googlePay/verifyPurchaseVip.html",
                AppPrefs.toJson(params + ("sign" to signParams)) ?: ""
            )
            try {
                // Parse errors are swallowed, so a bad response looks the same as an unverified
                // order.
                result = Gson().fromJson(response, OrderResult::class.java)
            } catch (e: Exception) {
            }
        }

        result
    }

    /**
     * 缓存订单数据，并记录最近缓存的商品 id
     */
    suspend fun cache(data: PayData): Unit = withContext(Dispatchers.IO) {
        // Each product keeps only its latest order under its own id. SKU_CACHE is written after it
        // so that check finds this product.
        val json = Gson().toJson(data)
        AppPrefs.putString(data.productId, json)
        AppPrefs.putString(SKU_CACHE, data.productId)
    }

    /**
     * VIP 有效时，对缓存的订阅订单重新校验并上报
     */
    fun check() {
        // Fire-and-forget on GlobalScope: check returns at once and the work is not tied to any
        // lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            if (VipState.queryVip()) {
                // A missing or unparseable cached order makes data return null, and the launch
                // ends early.
                val sku = AppPrefs.getString(SKU_CACHE, "") ?: ""
                val payData = data(sku)
                payData ?: return@launch
                // Only subscriptions are checked again; in-app orders are reported once, when
                // report is first called.
                if (payData.productType == "subs") {
                    val productDetails = BillingUtils.queryProductDetails(sku, "subs")
                    productDetails ?: return@launch

                    // isInit is false, so report uses the base price rather than the offer price;
                    // fromCheck selects the renewal-counting branch.
                    report(productDetails, true, false, false, payData)
                }
            }
        }
    }

    /**
     * Reads the JSON that cache wrote for this product id; a Gson failure gives null instead of
     * throwing.
     */
    suspend fun data(productId: String): PayData? = withContext(Dispatchers.IO) {
        val json = AppPrefs.getString(productId, "")
        return@withContext try {
            Gson().fromJson(json, PayData::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Sends a single Firebase value event with the given float in USD.
     */
    fun logValueEvent(value: Float) {
        try {
            val bundle = Bundle()
            bundle.putFloat(Param.VALUE, value)
            bundle.putString(Param.CURRENCY, "USD")
            FirebaseAnalytics.getInstance(App.app).logEvent("remote_用户综合价值", bundle);
            bundle.toString()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun logSubsEvent(value: Double) {
        try {
            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", "USD")
            FirebaseAnalytics.getInstance(App.app).logEvent("用户订阅综合价值", bundle);
            bundle.toString()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Works out how many times Rise_Event fires. Remote config JSON has default_multiplier plus a
     * subscriptions array matched on period and an in_app_purchases array matched on skuId.
     */
    fun logRiseEvent(product: Product?, value: Double) {
        var multiplier = 1
        try {
            // A remote config failure gives an empty string, which skips the lookup and leaves the
            // multiplier at 1.
            val remoteConfig = try {
                FirebaseRemoteConfig.getInstance().getString("rise_sku_config")
            } catch (t: Throwable) {
                ""
            }.ifEmpty { "" }

            if (remoteConfig.isNotEmpty()) {
                var key = product?.id ?: ""
                val type = product?.type ?: ""
                val subscribe = type == "subs"
                if (subscribe) {
                    // Subscriptions are matched by period name rather than id; an unknown cycle
                    // gives an empty key, which keeps the default.
                    key = when (product?.cycleUnit) {
                        CycleUnit.WEEK -> "week"
                        CycleUnit.MONTH -> "month"
                        CycleUnit.YEAR -> "year"
                        else -> ""
                    }
                }

                val jsonObject = JSONObject(remoteConfig)
                val defaultMultiplier = jsonObject.optInt("default_multiplier", 1)
                multiplier = defaultMultiplier

                try {
                    val param1 = if (subscribe) "subscriptions" else "in_app_purchases"
                    val param2 = if (subscribe) "period" else "skuId"
                    // The whole array is scanned and the last matching item wins. With
                    // {"default_multiplier":2,"subscriptions":[{"period":"week","multiplier":3}]},
                    // a weekly product gets 3 and a monthly one gets 2.
                    multiplier = if (key.isNotEmpty()) jsonObject.optJSONArray(param1)?.let {
                        for (i in 0 until it.length()) {
                            val item = it.optJSONObject(i)
                            if (item != null && item.optString(param2) == key) {
                                multiplier = item.optInt("multiplier", defaultMultiplier)
                            }
                        }
                        multiplier
                    } ?: multiplier else multiplier
                } catch (t: Throwable) {
                    // A failure here keeps default_multiplier, which was already assigned.
                    t.printStackTrace()
                }
            }
        } catch (t: Throwable) {
            // Malformed config JSON leaves the multiplier at 1.
            t.printStackTrace()
        }

        // 按远程配置的倍数重复上报 Rise_Event（0~5 次）
        val nums = multiplier.coerceIn(0, 5)
        // Clamped to 0..5, e.g. 8 gives five events and -1 gives none; each event carries the full
        // value.
        repeat(nums) {
            val bundle = Bundle()
            bundle.putDouble(Param.VALUE, value)
            bundle.putString(Param.CURRENCY, "USD")
            FirebaseAnalytics.getInstance(App.app).logEvent("Rise_Event", bundle);
            bundle.toString()
        }
    }


    /**
     * 校验订单后按商品类型上报事件
     */
    suspend fun report(product: Product, fromCheck: Boolean, isSubscribe: Boolean, isInit: Boolean, payData: PayData) {
        // The offer price is used only on the initial path.
        val offer = if (isInit) product.offer else null
        val priceAmountMicros = if (offer != null) offer.priceAmountMicros else product.priceAmountMicros
        // Converts micros to units, e.g. 4990000 becomes "4.99".
        val price = (priceAmountMicros / 1000000f).toString()
        val currency = product.priceCurrencyCode
        val result = verify(payData, currency, price)
        // Orders that fail verification send no events.
        result ?: return
        when (payData.productType) {
            "subs" -> {
                if (fromCheck) {
                    // 只处理订阅状态为 1 的订单
                    if (result.subscription_state != 1) return
                    // Only the state value 1 gets past the check above.
                    val orderIds = result.cur_order_id
                    val orderId = payData.orderId
                    // 订单号含 "..N" 时次数为 N+2，否则为 1；不匹配当前订单时为 0
                    val nowOrderCount = if (orderIds.contains(orderId)) {
                        if (orderIds.contains("..")) {
                            // For cur_order_id "GPA.1..5" holding order "GPA.1", the part after
                            // ".." is "5", giving 7; a non-numeric part gives 1.
                            orderIds.split("..").getOrNull(1)?.toIntOrNull()?.plus(2) ?: 1
                        } else {
                            1
                        }
                    } else {
                        0
                    }
                    val preOrderCount = payData.orderCount
                    // 次数高于已记录的次数时，按差值上报订阅
                    if (nowOrderCount > preOrderCount) {
                        // The count is updated before cache, so the next check reports only newer
                        // periods, e.g. stored 2 and now 4 reports twice usd_price with quantity
                        // 2.
                        payData.orderCount = nowOrderCount
                        val subNums = nowOrderCount - preOrderCount
                        logEvent("Subscribe", result.usd_price * subNums, subNums, payData.orderId)
                        logEventAppsFlyer("af_subscribe", result.usd_price * subNums, subNums, payData.orderId)
                        logSubsEvent(result.usd_price * subNums)
                        logRiseEvent(product, result.usd_price * subNums)
                        // Saves the new count; without this, every check would report the same
                        // periods again.
                        cache(payData)
                    }
                } else {
                    // In this path, only payStatus 1 or 2 sends add-to-cart events, and no value
                    // or Rise events are sent.
                    if (isSubscribe) {
                        if (result.payStatus == 1 || result.payStatus == 2) {
                            logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, result.usd_price, orderId = payData.orderId)
                            logEventAppsFlyer("af_add_to_cart", result.usd_price, orderId = payData.orderId)
                        }
                    } else {
                        // Any other subscription report counts as the first purchase and sends the
                        // full set of events.
                        logEvent("StartTrial", result.usd_price, orderId = payData.orderId)
                        logEventAppsFlyer("af_purchase", result.usd_price, orderId = payData.orderId)
                        logSubsEvent(result.usd_price)
                        logRiseEvent(product, result.usd_price)
                    }
                }
            }
            else -> {
                // Every type other than "subs" is tagged INAPP and reported once, without
                // counting.
                logEvent("StartTrial", result.usd_price, orderId = payData.orderId, type = "INAPP")
                logEventAppsFlyer("af_purchase", result.usd_price, orderId = payData.orderId, type = "INAPP")
                logSubsEvent(result.usd_price)
                logRiseEvent(product, result.usd_price)
            }
        }
    }

}
