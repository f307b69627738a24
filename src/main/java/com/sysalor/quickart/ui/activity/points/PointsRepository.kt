/*
 * Works out how many points an action costs and reads the user's point balance from PointsApi JSON
 * responses. getRequiredPoints goes through getRequiredPointsInternal, which finds the consumeList
 * entry for the consume type. That function then asks getVipSubscribeType which subscription tier
 * applies, and calculatePoints picks the tier price and adds sound, duration and resolution
 * extras. Fetch, parse or lookup failures return the vipType fallback instead of throwing.
 * fetchPointBalanceStatus stores each balance read with retCode 1 in cachedPointBalance, so later
 * failed reads report the last known value.
 */
package com.sysalor.quickart.ui.activity.points

import logging.AiLogger
import billing.BillingHolder
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.SubscriptionVipProductUtils
import share.intent.AppContext
import org.json.JSONArray
import org.json.JSONObject

object PointsRepository {

    @Volatile
    private var cachedPointBalance: Int = -1

    /**
     * Passes only the consume type, so calculatePoints gets a null funcName and returns just the
     * tier base; 100_000 comes back when the cost cannot be resolved.
     */
    suspend fun getRequiredPoints(
        consumeType: String,
    ): Int = getRequiredPointsInternal(
        consumeType = consumeType,
        funcName = null,
        durationId = null,
        resolutionId = null,
        soundEnabled = null,
        vipType = 100_000,
    )

    /**
     * Drops banCode and the success flag; on a failed read this is the cached balance or 0.
     */
    suspend fun getPointBalance(): Int = fetchPointBalanceStatus().pointNumber

    /**
     * isRefreshOnly is handed unchanged to PointsApi.getPointsBalance.
     */
    suspend fun fetchPointBalanceStatus(
        isRefreshOnly: Boolean = false,
    ): PointBalanceStatus = AiLogger.logEvent("积分余额获取_开始").let {
        // A thrown call or blank body skips parsing and falls to the elvis branch at the end,
        // which reports the cached balance with the flag false.
        runCatching { PointsApi.getPointsBalance(isRefreshOnly) }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                runCatching {
                    JSONObject(raw).let { jsonObject ->
                        val retOk = jsonObject.optInt("retCode") == 1
                        val hasPointNumber = jsonObject.has("pointNumber")
                        // Success is logged only when retCode is 1 and pointNumber is present, yet
                        // the status below carries true for any body that parses as JSON.
                        if (retOk && hasPointNumber) {
                            AiLogger.logEvent("积分余额获取_成功")
                        } else {
                            AiLogger.logEvent("积分余额获取_失败")
                        }
                        // A retCode other than 1 yields 0 points and leaves the cache untouched;
                        // retCode 1 without pointNumber yields 0 and caches 0.
                        val pointNumber = if (retOk) jsonObject.optInt("pointNumber", 0) else 0
                        if (retOk) {
                            cachedPointBalance = pointNumber
                        }
                        // banCode reads as 0 when absent.
                        PointBalanceStatus(pointNumber, jsonObject.optInt("banCode", 0), true)
                    }
                }.getOrElse {
                    AiLogger.logEvent("积分余额获取_失败")
                    // Malformed JSON reports the cached balance rather than 0, with the flag
                    // false.
                    PointBalanceStatus(cachedOrZero(), 0, false)
                }
            } ?: PointBalanceStatus(cachedOrZero(), 0, false).also {
            AiLogger.logEvent("积分余额获取_失败")
        }
    }

    /**
     * vipType here is only the value returned on each failure path; the tier used for pricing
     * comes from getVipSubscribeType.
     */
    private suspend fun getRequiredPointsInternal(
        consumeType: String,
        funcName: String?,
        durationId: String?,
        resolutionId: String?,
        soundEnabled: Boolean?,
        vipType: Int = 100000,
    ): Int {
        // A blank consume type costs nothing and makes no network call.
        if (consumeType.isBlank()) return 0
        AiLogger.logEvent("积分获取_开始")
        return try {
            // The Result is kept so the blank-body branch below can tell a thrown call from an
            // empty response.
            val rawResult = runCatching { PointsApi.getFunctionPointsConfigs() }
            val raw = rawResult.getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: return run {
                    // A blank response is not reported as a failure
                    if (rawResult.isFailure) {
                        AiLogger.logEvent("积分获取_失败")
                    }
                    vipType
                }

            // Config text that is not valid JSON counts as a failure and returns the fallback.
            val jsonObject = runCatching { JSONObject(raw) }.getOrNull() ?: return run {
                AiLogger.logEvent("积分获取_失败")
                vipType
            }

            val isSuccess = jsonObject.optInt("retCode") == 1 && jsonObject.optJSONArray("consumeList") != null
            if (isSuccess) {
                AiLogger.logEvent("积分获取_成功")
            } else {
                AiLogger.logEvent("积分获取_失败")
            }

            if (!isSuccess) {
                return vipType
            }

            // getJSONArray cannot throw for a missing key here because isSuccess already checked
            // consumeList.
            val consumeList = jsonObject.getJSONArray("consumeList")
            // Only the first entry whose key equals consumeType is priced; no match returns the
            // fallback. A negative computed cost is raised to 0, so -5 becomes 0.
            consumeList.findMatchingObject { item ->
                item.optString("key") == consumeType
            }?.let { typeObj ->
                val type = getVipSubscribeType()
                return calculatePoints(
                    typeObj,
                    funcName,
                    durationId,
                    resolutionId,
                    soundEnabled,
                    type
                ).coerceAtLeast(0)
            } ?: vipType
        } catch (_: Throwable) {
            // Any exception from the lookups or the calculation ends here with the fallback value.
            vipType
        }
    }

    /**
     * Yields null when not premium or when the tier cannot be resolved, 0 for a lifetime purchase,
     * otherwise the subscrib_type of the product matching the latest purchase.
     */
    private suspend fun getVipSubscribeType(): Int? {
        if (!androidx.work.impl.model.e_2.j().premiumActive) return null

        // Needs a productList from a retCode 1 response; without it no tier is known.
        val productList = runCatching {
            PointsApi.getProductPointsConfigs()
        }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                runCatching {
                    JSONObject(raw).takeIf { it.optInt("retCode") == 1 }
                        ?.optJSONArray("productList")
                }.getOrNull()
            }
            ?: return null

        val hasLifetimeProduct = runCatching {
            ownsLifetimeProduct(productList)
        }.getOrDefault(false)
        // Lifetime purchases count as subscription type 0
        if (hasLifetimeProduct) {
            return 0
        }

        // A missing or blank product id on the latest purchase means no product can be matched.
        val currentProductId = runCatching {
            SubscriptionVipProductUtils.getLatestPurchase()
        }.getOrNull()
            ?.productId
            ?.takeIf { it.isNotBlank() }
            ?: return null

        // A matched product without subscrib_type reads as 0 through optInt, which calculatePoints
        // treats as the lifetime tier.
        return runCatching {
            productList.findMatchingObject { item ->
                item.optString("product_id") == currentProductId
            }?.optInt("subscrib_type")
        }.getOrNull()
    }

    /**
     * Collects product ids from all billing purchases; true if any id contains lifelong or maps to
     * subscrib_type 0 in productList. No client or no purchases gives false.
     */
    private fun ownsLifetimeProduct(productList: JSONArray): Boolean {
        val ownedProductIds = (BillingHolder.client?.purchases ?: ArrayList())
            .takeIf { it.isNotEmpty() }
            ?.flatMap { purchase ->
                purchase.products.takeIf { it.isNotEmpty() }.orEmpty()
            }
            .orEmpty()
        if (ownedProductIds.isEmpty()) {
            return false
        }
        // Here a missing subscrib_type reads as -1, so absent fields do not count as lifetime.
        return ownedProductIds.any { productId ->
            productId.contains("lifelong") ||
                productList.findMatchingObject { item ->
                    item.optString("product_id") == productId
                }?.optInt("subscrib_type", -1) == 0
        }
    }

    /**
     * The base comes from the tier key on the consume entry; extras apply only when customDetail
     * holds an entry for funcName.
     */
    private fun calculatePoints(
        typeObj: JSONObject,
        funcName: String?,
        durationId: String?,
        resolutionId: String?,
        soundEnabled: Boolean?,
        vipType: Int?,
    ): Int {
        // Example: vipType 3 reads point_year, and a missing key gives 100_000. Types 1 and 2
        // share the monthly keys; null and other types use the plain point key.
        val base = when (vipType) {
            8 -> typeObj.getIntOrDefault("point_week", 100_000)
            1, 2 -> typeObj.getIntOrDefault("point_month", 100_000)
            3 -> typeObj.getIntOrDefault("point_year", 100_000)
            0 -> typeObj.getIntOrDefault("vipPointNumber", 100_000)
            else -> typeObj.getIntOrDefault("point", 100_000)
        }

        val customDetail = typeObj.optJSONArray("customDetail")
        // Without customDetail entries or a function name, only the base applies.
        if (customDetail == null || customDetail.length() == 0 || funcName.isNullOrBlank()) {
            return base
        }

        val customDetailObj = customDetail.findMatchingObject { item ->
            item.optString("funcName") == funcName
        } ?: return base

        // The function's tier price replaces base rather than adding to it.
        var total = when (vipType) {
            8 -> customDetailObj.getIntOrDefault("pointNumberVIPWeek", 100_000)
            1, 2 -> customDetailObj.getIntOrDefault("pointNumberVIPMonth", 100_000)
            3 -> customDetailObj.getIntOrDefault("pointNumberVIPYear", 100_000)
            0 -> customDetailObj.getIntOrDefault("pointNumberVIP", 100_000)
            else -> customDetailObj.getIntOrDefault("pointNumber", 100_000)
        }

        // Each extra adds the first matching option's tier price; missing options or keys add 0.
        // Example: total 20, sound 5, duration 10 gives 35.
        soundEnabled?.let { enabled ->
            val soundObj = customDetailObj.optJSONArray("sounds")
                ?.findMatchingObject { item ->
                    item.optBoolean("enable") == enabled
                }
            total += soundObj?.getPointNumberForType(vipType) ?: 0
        }

        durationId?.let { id ->
            val durationObj = customDetailObj.optJSONArray("durations")
                ?.findMatchingObject { item ->
                    item.optString("id") == id
                }
            total += durationObj?.getPointNumberForType(vipType) ?: 0
        }

        resolutionId?.let { id ->
            val resolutionObj = customDetailObj.optJSONArray("resolutions")
                ?.findMatchingObject { item ->
                    item.optString("id") == id
                }
            total += resolutionObj?.getPointNumberForType(vipType) ?: 0
        }

        return total
    }

    /**
     * Scans in index order, skipping elements that are not objects, and returns the first object
     * the predicate accepts.
     */
    private fun JSONArray.findMatchingObject(predicate: (JSONObject) -> Boolean): JSONObject? {
        for (i in 0 until length()) {
            val item = optJSONObject(i) ?: continue
            if (predicate(item)) {
                return item
            }
        }
        return null
    }

    /**
     * Uses the same tier-to-key mapping as calculatePoints, but missing keys give 0, so an extra
     * without a price adds nothing.
     */
    private fun JSONObject.getPointNumberForType(vipType: Int?): Int {
        return when (vipType) {
            8 -> getIntOrDefault("pointNumberVIPWeek", 0)
            1, 2 -> getIntOrDefault("pointNumberVIPMonth", 0)
            3 -> getIntOrDefault("pointNumberVIPYear", 0)
            0 -> getIntOrDefault("pointNumberVIP", 0)
            else -> getIntOrDefault("pointNumber", 0)
        }
    }

    private fun JSONObject.getIntOrDefault(key: String, default: Int): Int {
        // A missing key or JSON null gives the default, and so does a value optInt cannot read as
        // a number.
        return if (has(key) && !isNull(key)) optInt(key, default) else default
    }

    /** Starts the auto top-up charge (the auto-pay condition check's trigger). */
    fun autoPay(activity: androidx.fragment.app.FragmentActivity) {
        // A new listener holding the given activity is built on each call.
        app.billing.BillingUtils.triggerAutoPay2(
            com.sysalor.quickart.ui.activity.autotopup.AutoPayPurchaseListener(activity)
        )
    }

    /**
     * Maps the -1 not-yet-read marker, or any negative value, to 0.
     */
    private fun cachedOrZero(): Int = cachedPointBalance.takeIf { it >= 0 } ?: 0
}
