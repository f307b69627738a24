/*
 * Reads purchase settings from Firebase Remote Config and turns them into the list of products the
 * purchase page shows. loadProducts is the main path. It parses up to six options from the
 * iapManageconfig JSON, pairs them with billing data, fills in point counts from a product points
 * config, flags double-point products by checking an activity list against recorded purchases, and
 * marks one entry as selected. The small getters each read one key and fall back to 0 or false
 * when the value is missing or bad. Every Remote Config read goes through getRemoteConfigString,
 * which turns any failure into an empty string.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.app.Activity
import com.sysalor.quickart.ui.activity.autotopup.AutoTopUpPurchaseListener
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Repository for loading products from Firebase Remote Config.
 */
object NativeInAppPurchaseRepository {

    /** The last answer of the signed-ATU check (IsSignedAutoPayBlock) and when it was taken. */
    @Volatile
    internal var signedCache = false
    @Volatile
    internal var lastCheckTime = 0L

    /**
     * Returns the stored string for the key, or an empty string when the read throws, so callers
     * only need to test for emptiness.
     */
    fun getRemoteConfigString(key: String): String {
        return try {
            val v = FirebaseRemoteConfig.getInstance().getString(key)
            if (v.isNotEmpty()) v else ""
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * A missing or non-numeric atu_extra_bonus value gives 0, and the read runs on the IO
     * dispatcher.
     */
    suspend fun getAtuExtraBonus(): Int = withContext(Dispatchers.IO) {
        getRemoteConfigString("atu_extra_bonus").toIntOrNull() ?: 0
    }

    suspend fun getAutoTopUpThreshold(): Int = withContext(Dispatchers.IO) {
        getRemoteConfigString("atu_threshold").toIntOrNull() ?: 0
    }

    /**
     * Whether [purchasesJson] records a purchase of [productId] in the activity given by [seqNo] and [activityId].
     */
    fun hasActivityPurchase(seqNo: Int, activityId: Int, purchasesJson: String, productId: String): Boolean {
        // An empty purchases string, a retCode other than 1, a missing activityBuyList or a parse
        // error all count as no purchase.
        if (purchasesJson.isEmpty()) return false
        return try {
            val root = JSONObject(purchasesJson)
            if (root.optInt("retCode", 0) != 1) return false
            val buyList = root.optJSONArray("activityBuyList") ?: return false
            for (i in 0 until buyList.length()) {
                val item = buyList.optJSONObject(i) ?: continue
                // All three fields must match. An item without seq_no or activity_id reads as -1
                // there, so it matches only a caller value of -1.
                if (item.optString("product_id") == productId &&
                    item.optInt("seq_no", -1) == seqNo &&
                    item.optInt("activity_id", -1) == activityId
                ) {
                    return true
                }
            }
            false
        } catch (_: Throwable) {
            false
        }
    }

    suspend fun signAutoPay(
        activity: Activity,
        productId: String,
        type: Int,
        listener: AutoTopUpPurchaseListener
    ) {
        // An empty product id returns at once, without running the sign block or calling the
        // listener.
        if (productId.isEmpty()) return
        withContext(Dispatchers.IO) {
            SignAutoPayBlock(activity, productId, type, listener)()
        }
    }

    /** Whether the purchase page has any points product to offer (the points-or-VIP routing asks). */
    suspend fun hasPointsProducts(): Boolean = loadProducts().products.isNotEmpty()

    suspend fun loadProducts(): PurchaseLoadResult = withContext(Dispatchers.IO) {
        // Returned when the config is empty or yields no usable option: no products, both flags
        // false, zero bonus and index 0.
        val invalid = PurchaseLoadResult(emptyList(), false, false, 0, 0)
        val json = getRemoteConfigString("iapManageconfig")
        if (json.isEmpty()) return@withContext invalid

        val productOptions = try {
            val jsonObject = JSONObject(json)
            val opts = mutableListOf<IapProductOption>()
            // Options are read in this fixed order and missing keys are skipped, so entries keep
            // the order option1 through option6.
            for (key in listOf("option1", "option2", "option3", "option4", "option5", "option6")) {
                val optObj = jsonObject.optJSONObject(key) ?: continue
                opts.add(IapProductOption(
                    paymentOptions = optObj.optString("payment_options", ""),
                    guidePayment = optObj.optString("guide_payment", ""),
                    guidePaymentAtu = optObj.optString("guide_payment_atu", ""),
                    paymentAtu = optObj.optString("payment_atu", ""),
                    count = optObj.optInt("count", 0),
                    pointPromoNumber = optObj.optInt("point_promo_number", 0)
                ))
            }
            // Options without a payment_options product id are dropped, and a parse error anywhere
            // drops every option.
            opts.filter { !it.paymentOptions.isNullOrEmpty() }
        } catch (_: Throwable) {
            emptyList()
        }

        if (productOptions.isEmpty()) return@withContext invalid

        val hasAtuProduct = productOptions.any { !it.paymentAtu.isNullOrEmpty() }
        // The ATU flag is saved before billing data is fetched, so it is stored even when later
        // steps produce no entries.
        AppPrefs.saveBoolean("hasAtuProduct", hasAtuProduct)

        val atuExtra = getAtuExtraBonus()

        // Each element pairs a parsed option with its billing details, and the entries built below
        // follow this list.
        val billedOptions = LoadProductsBilledOptionsBlock(productOptions)()
        val productPointsJson = LoadProductsProductPointsConfigsBlock()()
        val purchasesJson = LoadProductsPurchasesBlock()()

        val result = mutableListOf<IapProductEntity>()
        var defaultIdx = 0
        var hasDefault = false

        billedOptions.forEachIndexed { _, (option, billed) ->
            val productId = option.paymentOptions

            // Point counts, taken from the product points config when it lists this product
            val (count, pointPromoNumber, bonus) = try {
                // Without a product id or a points config, the option's own count and promo number
                // are used, and the total is their sum.
                if (productId.isEmpty() || productPointsJson.isEmpty()) {
                    Triple(option.count, option.pointPromoNumber, option.count + option.pointPromoNumber)
                } else {
                    val root = JSONObject(productPointsJson)
                    // Both camelCase and snake_case keys are accepted, here and for each item's
                    // product id.
                    val productsArr: JSONArray? = root.optJSONArray("productList")
                        ?: root.optJSONArray("product_list")
                    if (productsArr == null) {
                        Triple(option.count, option.pointPromoNumber, option.count + option.pointPromoNumber)
                    } else {
                        var favPoints = 0
                        var favBonusPct = 0
                        for (i in 0 until productsArr.length()) {
                            val item = productsArr.optJSONObject(i) ?: continue
                            val pid = item.optString("product_id", item.optString("productId", ""))
                            if (pid == productId) {
                                // Uses the first key that is present and not null. A non-numeric
                                // value there yields def instead of trying the later keys.
                                fun pickInt(obj: JSONObject, keys: Array<String>, def: Int): Int {
                                    for (k in keys) if (obj.has(k) && !obj.isNull(k)) return obj.optInt(k, def)
                                    return def
                                }
                                favPoints = pickInt(item, arrayOf("point_number", "pointNumber", "points", "point"), 0)
                                favBonusPct = pickInt(item, arrayOf("point_promo_number", "pointPromoNumber", "promoPointNumber"), 0)
                                break
                            }
                        }
                        // Example: the config lists point_number 120 and point_promo_number 20, so
                        // the base is 100 and the entry shows count 100, promo 20 and points 120.
                        // If the product is not listed, favPoints falls back to the option's count
                        // plus promo (100 + 20 = 120), and the same split follows.
                        if (favPoints <= 0) favPoints = option.count + option.pointPromoNumber
                        if (favBonusPct <= 0) favBonusPct = option.pointPromoNumber
                        val baseOriginal = (favPoints - favBonusPct).coerceAtLeast(0)
                        // When the promo number is at least the total points, the base drops to 0
                        // and the option's count is used instead. The total then becomes that
                        // count plus the promo number.
                        val c = if (baseOriginal > 0) baseOriginal else option.count
                        val promoNum = favBonusPct
                        val total = c + promoNum
                        Triple(c, promoNum, total)
                    }
                }
            } catch (_: Throwable) {
                Triple(option.count, option.pointPromoNumber, option.count + option.pointPromoNumber)
            }

            // A product is double-point when the first activity entry listing it has no matching
            // purchase record. No points config, no match or a parse error gives false.
            val isDoublePoint = if (productPointsJson.isNotEmpty()) {
                try {
                    val root = JSONObject(productPointsJson)
                    val activityArr = root.optJSONArray("activityProductList")
                        ?: root.optJSONArray("activity_product_list")
                    var dp = false
                    if (activityArr != null) {
                        for (i in 0 until activityArr.length()) {
                            val item = activityArr.optJSONObject(i) ?: continue
                            val pid = item.optString("product_id", item.optString("productId", ""))
                            if (pid == productId) {
                                val seqNo = item.optInt("seq_no", 0)
                                val activityId = item.optInt("activity_id", 0)
                                val purchased = hasActivityPurchase(seqNo, activityId, purchasesJson, productId)
                                dp = !purchased
                                break
                            }
                        }
                    }
                    dp
                } catch (_: Throwable) { false }
            } else false

            // Only the first option with a guide_payment becomes selected, and defaultIdx records
            // its position in the result.
            val isDefault = option.guidePayment.isNotEmpty() && !hasDefault
            if (isDefault) { defaultIdx = result.size; hasDefault = true }

            result.add(IapProductEntity(
                paymentOptions = productId,
                paymentAtu = option.paymentAtu,
                vipPrice = billed.vipPrice,
                vipPriceAmountMicros = billed.vipPriceAmountMicros,
                guidePayment = option.guidePayment,
                guidePaymentAtu = option.guidePaymentAtu,
                guidePrice = billed.guidePrice,
                guidePriceAmountMicros = billed.guidePriceAmountMicros,
                priceCurrencyCode = billed.priceCurrencyCode,
                payType = billed.payType.ifEmpty { "inapp" },
                count = count,
                pointPromoNumber = pointPromoNumber,
                points = bonus,
                isSelected = isDefault,
                isDoublePoint = isDoublePoint
            ))
        }

        // With no guide-payment option, the first entry is selected instead, so a non-empty list
        // always has exactly one selected entry.
        if (!hasDefault && result.isNotEmpty()) {
            result[0] = result[0].copy(isSelected = true)
            defaultIdx = 0
        }
        val hasDoublePointPro = result.any { it.isDoublePoint }
        PurchaseLoadResult(result, hasAtuProduct, hasDoublePointPro, atuExtra, defaultIdx)
    }

    /**
     * Purchases are shown only when the config parses and payment_switch is false or absent. An
     * empty or blank config, or invalid JSON, gives false.
     */
    suspend fun isIapPurchaseShow(): Boolean = withContext(Dispatchers.IO) {
        val configJson = getRemoteConfigString("iapManageconfig")
        if (configJson.isBlank()) return@withContext false
        try {
            val root = JSONObject(configJson)
            !root.optBoolean("payment_switch", false)
        } catch (_: Throwable) {
            false
        }
    }
}
