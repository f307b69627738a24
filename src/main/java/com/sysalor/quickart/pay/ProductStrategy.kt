/*
 * Maps named paywall slots to product ids. products() loads a JSON object of slot key to product
 * id from Firebase Remote Config, falling back to the bundled payment/Strategy.json asset when the
 * remote string is empty. It stores each entry with its billing type in one shared
 * ConcurrentHashMap. productStrategy and productStrategyMap read that map and rebuild it whenever
 * it is empty. The is*Product checks classify ids only by substrings, and getInstance() returns
 * the single instance.
 */
package com.sysalor.quickart.pay

import android.content.Context

import share.intent.AppContext

import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

import billing.ProductProvider

class ProductStrategy : ProductProvider {
    companion object {
        const val DETAINMANT_GUIDE_APP_PAY_ID = "detainmant_guide_app_pay_id"
        const val PAYMENT_FAIL_GUIDE_APP_PAY_ID = "payment_fail_guide_app_pay_id"
        const val FIRST_PAYMENT_ITEM = "first_payment_item"

        const val FIRST_OPEN_FIRST_PAYMENT_ITEM = "first_open_first_app_pay_id"
        const val FIRST_OPEN_SECOND_PAYMENT_ITEM = "first_open_second_app_pay_id"
        const val FIRST_OPEN_THIRD_PAYMENT_ITEM = "first_open_third_app_pay_id"
        const val SECOND_PAYMENT_ITEM = "second_payment_item"
        const val THIRD_PAYMENT_ITEM = "third_payment_item"
        const val LIFETIME_PAYMENT_ITEM = "lifetime_payment_item"
        const val FIRST_OPEN_LIFETIME_PAYMENT_ITEM = "first_open_lifetime_app_pay_id"
        const val FIRST_OPEN_GUIDE_PAYMENT_ITEM = "first_open_guide_app_pay_id"
        const val SETTING_PAYMENT_PAY_ID = "setting_payment_pay_id"
        const val GUIDE_VIP = "Guide_VIP"

        @Volatile
        private var instance: ProductStrategy? = null

        /**
         * Double-checked singleton: the second null check inside synchronized stops two threads
         * from both constructing.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: ProductStrategy().also { instance = it }
            }
    }

    /**
     * Slot key to a pair of product id and BillingClient.SkuType. Only products() fills it, and it
     * clears the map first.
     */
    private val strategyMap = ConcurrentHashMap<String, Pair<String, String>>()

    /**
     * Returns null for an unknown key, and may trigger a full reload through productStrategyMap.
     */
    fun productStrategy(key: String): Pair<String, String>? {
        return productStrategyMap().let {
            if (it.containsKey(key)) {
                it[key]
            } else {
                null
            }
        }
    }

    /**
     * An empty map, whether never loaded or left empty after a parse failure, makes every call
     * reload through products(). A failing source is therefore retried on each lookup.
     */
    fun productStrategyMap(): ConcurrentHashMap<String, Pair<String, String>> {
        return if (strategyMap.isEmpty()) products() else strategyMap
    }

    override fun isSvipProduct(productId: String): Boolean {
        return productId.contains("svip")
    }

    override fun isVipInAppProduct(productId: String): Boolean {
        return productId.contains("permanent") ||
                productId.contains("payment") ||
                productId.contains("lifelong")
    }

    override fun isAtuProduct(productId: String): Boolean {
        return productId.contains(".atu")
    }

    /**
     * Example: a.point gives true, but a.point.atu gives false because .atu ids are excluded.
     */
    override fun isConsumableProduct(productId: String): Boolean {
        return productId.contains(".point") && !isAtuProduct(productId)
    }

    override fun products(): ConcurrentHashMap<String, Pair<String, String>> {
        var strategyJson = FirebaseRemoteConfig.getInstance().getString("Configure_payment_ID_by_country_5")
        // fall back to the bundled strategy file when remote config has no value
        if (strategyJson.isEmpty()) {
            val context: Context = AppContext.get()
            val outputStream = ByteArrayOutputStream()
            var inputStream: BufferedInputStream? = null
            try {
                // Copied in 4 KB chunks until read returns 0 or -1. An IOException keeps whatever
                // was read so far, possibly nothing, so the parse below may fail.
                inputStream = BufferedInputStream(context.assets.open("payment/Strategy.json"))
                val buffer = ByteArray(4096)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read <= 0) break
                    outputStream.write(buffer, 0, read)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            strategyJson = outputStream.toString()
        }

        // Cleared before parsing, so JSON that fails to parse leaves the map empty rather than
        // holding old entries.
        strategyMap.clear()
        try {

            val json = JSONObject(strategyJson)
            json.keys().forEach { key ->
                json.getString(key).let {

                    if (it.isEmpty()) return@let

                    // Keys containing vip_lifetime, or equal to either lifetime constant, become
                    // INAPP, and every other key becomes SUBS. Example:
                    // {"lifetime_payment_item":"x","guide":"y"} gives x as INAPP and y as SUBS. An
                    // empty value is skipped.
                    if (key.contains("vip_lifetime") || key == LIFETIME_PAYMENT_ITEM || key == FIRST_OPEN_LIFETIME_PAYMENT_ITEM
                    ) {
                        strategyMap[key] = Pair(it, BillingClient.SkuType.INAPP)
                    } else {
                        strategyMap[key] = Pair(it, BillingClient.SkuType.SUBS)
                    }
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }

        strategyMap.forEach {
            val first = it.value.first
            val second = it.value.second
            Objects.toString(first)
            Objects.toString(second)
        }

        // Returns the shared map itself, not a copy, so holders see later reloads and clears.
        return strategyMap
    }

}
