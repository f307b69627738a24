/*
 * Builds and holds a map from placement keys to a product ID and its billing type. The data comes
 * from a Firebase Remote Config value or, when that value is empty, from a bundled asset file.
 * productStrategyMap loads the map on first use, productStrategy looks up one key in it, and
 * products rebuilds it on every call. The remaining methods classify product IDs by substring, and
 * getInstance shares one instance.
 */
package com.sysalor.did.pay

import android.util.Log
import com.sysalor.did.App
import com.sysalor.did.utils.AssetsUtil
import billing.ProductProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class ProductStrategy : ProductProvider {

    /**
     * Maps each key to Pair(productId, skuType), where skuType is "inapp" or "subs".
     */
    private val strategyMap = ConcurrentHashMap<String, Pair<String, String>>()

    override fun products(): ConcurrentHashMap<String, Pair<String, String>> {
        val json = FirebaseRemoteConfig.getInstance().getString("Configure_payment_ID_by_country")
        if (json.isNotEmpty()) Log.e("billing", "使用Firebase支付策略-strategy:$json")
        val readStrategyJson = if (json.isEmpty()) {
            val assetsFile = AssetsUtil.getAssetsFile(App.app, "payment/Strategy.json")
            Log.e("billing", "使用本地支付策略-strategy:$assetsFile")
            assetsFile
        } else {
            json
        }
        // Cleared before refilling so keys dropped from the new JSON do not linger. If the JSON is
        // malformed, JSONObject then throws and the map is left empty.
        strategyMap.clear()
        val jsonObj = JSONObject(readStrategyJson)
        val keyIterator = jsonObj.keys()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            val data = jsonObj.getString(key)
            // Keys with an empty product ID are skipped, so productStrategy resolves them to null.
            if (data.isEmpty()) {
                continue
            }
            // The type is chosen by key name: {"vip_lifetime_x":"a","first_payment_item":"b"}
            // yields ("a","inapp") and ("b","subs").
            if (key.contains("vip_lifetime")) {
                strategyMap[key] = Pair(data, "inapp")
            } else {
                strategyMap[key] = Pair(data, "subs")
            }
        }
        return strategyMap
    }

    fun productStrategyMap(): ConcurrentHashMap<String, Pair<String, String>> {
        // Loads only while the map is empty. Later Remote Config changes take effect only through
        // a direct products call, and a config with no usable entries is parsed again on every
        // call.
        if (strategyMap.isEmpty()) {
            return products()
        }
        return strategyMap
    }

    fun productStrategy(key: String): Pair<String/*productId*/, String/*skuType*/>? {
        val productStrategyMap = productStrategyMap()
        // Unknown keys return null rather than throwing.
        return if (productStrategyMap.containsKey(key)) {
            productStrategyMap[key]
        } else null
    }

    override fun isVipInAppProduct(productId: String): Boolean {
        // Substring tests, so any ID containing "permanent" or "payment" counts as a VIP in-app
        // product.
        return productId.contains("permanent") || productId.contains("payment")
    }

    override fun isSvipProduct(productId: String): Boolean {
        Log.e("dev:::", productId)
        return productId.contains("svip")
    }

    fun isOldInAppSku(productId: String): Boolean {
        return false
    }

    companion object {
        /**
         *   VIP引导页
         */
        const val GUIDE_VIP = "Guide_VIP"

        /**
         * 下载导点点弹窗支付ID
         */
        const val DETAINMANT_GUIDE_APP_PAY_ID = "detainmant_guide_app_pay_id"

        /**
         * 支付引导弹窗页
         */
        const val PAYMENT_FAIL_GUIDE_APP_PAY_ID = "payment_fail_guide_app_pay_id"

        /**
         * 首选付费项目
         */
        const val FIRST_PAYMENT_ITEM = "first_payment_item"

        /**
         * 次要付费项目
         */
        const val SECOND_PAYMENT_ITEM = "second_payment_item"

        /**
         * 第三付费项目
         */
        const val THIRD_PAYMENT_ITEM = "third_payment_item"


        /**
         * 顶部右上角引导
         */
        const val NEW_GUIDE_VIP = "new_Guide_VIP"


        /**
         * 首选付费项目
         */
        const val NEW_FIRST_PAYMENT_ITEM = "new_first_payment_item"

        /**
         * 次要付费项目
         */
        const val NEW_SECOND_PAYMENT_ITEM = "new_second_payment_item"

        /**
         * 第三付费项目
         */
        const val NEW_THIRD_PAYMENT_ITEM = "new_third_payment_item"

        /**
         * 构建单例
         */
        @Volatile
        private var INSTANCE: ProductStrategy? = null

        fun getInstance(): ProductStrategy {
            // Double-checked locking. The volatile field lets the unlocked read see a published
            // instance, and the second check inside synchronized limits concurrent first calls to
            // creating one instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ProductStrategy().also {
                    INSTANCE = it
                }
            }
        }
    }
}
