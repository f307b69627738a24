/*
 * Runs at launch to store whether an ATU product is configured and which top-up threshold to use.
 * It resets the daily counters and saves hasAtuProduct from the one_time_payment config. It then
 * takes the threshold from owned ATU purchases or from the auto_top_up_thresholds config, and
 * saves it as atuThreshold.
 */
package com.sysalor.quickart.ui.activity

import app.billing.BillingUtils
import pay.GooglePayManager
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.utils.AppHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

/**
 * 初始化 atu（自动充值）配置。
 *
 * - 保存是否存在 ATU 商品；
 * - 订阅过 ATU 商品时使用已购阈值，否则读取 RemoteConfig 的 auto_top_up_thresholds，默认 100。
 *   任一步骤异常时回退为无 ATU 商品、阈值 100。
 */
private suspend inline fun NativeMainActivity.initAtuConfig() {
    try {
        // 应用启动先重置自动充值的当日计数。
        resetAutoPayCountersForNewLaunchDay()
        // 读取 RemoteConfig 的 one_time_payment，读取失败时为空串。
        val configRaw = try {
            FirebaseRemoteConfig.getInstance().getString("one_time_payment").ifEmpty { "" }
        } catch (_: Throwable) {
            ""
        }

        // 保存是否配置了 ATU 商品。
        AppHelper.saveBoolean("hasAtuProduct", hasAtuProduct(configRaw))

        // 曾订阅过任一 ATU 商品时使用已购阈值，其余情况走 RemoteConfig 默认值。
        val billingClient = GooglePayManager.billingClient
        // A null billing client gives an empty list, so no ATU purchase is found and the config
        // path below is used.
        val purchases = billingClient?.queryOwnedPurchases().orEmpty()
        val hasEverSubscribedAtu = purchases.any { p ->
            p.products.any { id -> ProductStrategy.getInstance().isAtuProduct(id) }
        }
        val target: Int? = when {
            // A null result here also falls through to the config lookup.
            hasEverSubscribedAtu -> BillingUtils.queryAutoPayThreshold2()
            else -> null
        }
        val threshold = target ?: run {
            val thresholdsRaw = try {
                FirebaseRemoteConfig.getInstance().getString("auto_top_up_thresholds")
            } catch (_: Throwable) {
                ""
            }
            // A blank config gives 100, and a JSON object without thresholds_options also gives
            // 100; for example, {"thresholds_options":50} gives 50.
            thresholdsRaw.ifBlank { null }
                ?.let { JSONObject(it).optInt("thresholds_options", 100) }
                ?: 100
        }

        // A zero or negative threshold is stored as 100, so atuThreshold is always positive.
        if (threshold > 0) {
            AppHelper.saveInt(threshold, "atuThreshold")
        } else {
            AppHelper.saveInt(100, "atuThreshold")
        }
    } catch (e: Throwable) {
        // Any exception, including malformed threshold JSON, stores the defaults: no ATU product
        // and a threshold of 100.
        AppHelper.saveBoolean("hasAtuProduct", false)
        AppHelper.saveInt(100, "atuThreshold")
    }
}
