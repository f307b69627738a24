/*
 * Fetches the user's point balance and the points a function costs from PointsApi, and parses the
 * returned JSON with org.json. Balance responses go through parseBalanceResult. A usable value is
 * passed to PointBalanceCache and kept in cachedPoints, and failed or unusable fetches fall back
 * to that value. Cost lookups find the consumeList entry whose key matches, then ask
 * getVipSubscribeType for the subscription tier, which picks the JSON price fields that
 * calculatePoints reads. Network and parse steps are wrapped in runCatching, so callers get a
 * number or a fallback instead of an exception.
 */
package com.sysalor.quickart.ui.activity.points

import analytics.AnalyticsLogger
import billing.BillingHolder
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.SubscriptionVipProductUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal object NativePointsRepository {
    /**
     * Holds the last balance taken from a usable response, or -1 if there is none yet. It is
     * volatile so that a write from one coroutine is visible to readers on other threads.
     */
    @Volatile
    private var cachedPoints: Int = -1

    /**
     * Returns only the point number from a non-refreshing fetch, without the ban code or fetch
     * flag.
     */
    suspend fun getPointBalance(): Int {
        return getPointBalanceStatus(false).pointNumber
    }

    /**
     * When the API throws, returns blank, or parsing throws, this returns cachedPoints (or 0 if
     * there is none) with ban code 0 and fetchSuccess false. Once a response parses, fetchSuccess
     * is true even if the balance was unusable.
     */
    suspend fun getPointBalanceStatus(refresh: Boolean): PointBalanceStatus {
        AnalyticsLogger.logEvent("\u79ef\u5206\u4f59\u989d\u83b7\u53d6_\u5f00\u59cb")

        val raw = runCatching {
            PointsApi.getPointsBalance(refresh)
        }.getOrNull()

        if (raw.isNullOrBlank()) {
            AnalyticsLogger.logEvent("\u79ef\u5206\u4f59\u989d\u83b7\u53d6_\u5931\u8d25")
            // reportLaunchInfo gets -1 on every failure path and the parsed balance on success,
            // and its own exceptions are discarded.
            runCatching { AnalyticsUtils.reportLaunchInfo(-1) }
            return PointBalanceStatus(
                if (cachedPoints >= 0) cachedPoints else 0,
                0,
                false
            )
        }

        return runCatching {
            // parseBalanceResult throws on malformed JSON, and the getOrElse below then builds the
            // fallback status.
            val parsed = parseBalanceResult(cachedPoints, raw)
            val resolved = if (parsed.hasUsableBalance) {
                // A usable balance goes through updateBalance, and the value it returns becomes
                // both the result and the new cachedPoints. Otherwise the parsed number (the
                // cached value or 0) is returned and neither is touched.
                PointBalanceCache.updateBalance(parsed.status.pointNumber)
            } else {
                parsed.status.pointNumber
            }
            if (parsed.hasUsableBalance) {
                AnalyticsLogger.logEvent("\u79ef\u5206\u4f59\u989d\u83b7\u53d6_\u6210\u529f")
                cachedPoints = resolved
            } else {
                AnalyticsLogger.logEvent("\u79ef\u5206\u4f59\u989d\u83b7\u53d6_\u5931\u8d25")
            }
            runCatching {
                // This reports the parsed number, not the value returned by PointBalanceCache.
                AnalyticsUtils.reportLaunchInfo(if (parsed.hasUsableBalance) parsed.status.pointNumber else -1)
            }
            PointBalanceStatus(
                resolved,
                parsed.status.banCode,
                parsed.status.fetchSuccess
            )
        }.getOrElse {
            AnalyticsLogger.logEvent("\u79ef\u5206\u4f59\u989d\u83b7\u53d6_\u5931\u8d25")
            runCatching { AnalyticsUtils.reportLaunchInfo(-1) }
            PointBalanceStatus(
                if (cachedPoints >= 0) cachedPoints else 0,
                0,
                false
            )
        }
    }

    /**
     * Passes no options, so only the tier's base price applies. getRequiredPointsDefault differs
     * only in returning 100000 instead of 0 when configs cannot be used.
     */
    suspend fun getRequiredPoints(key: String): Int {
        return getRequiredPointsInternal(
            key = key,
            materialName = null,
            durationName = null,
            resolutionName = null,
            requiresSound = null,
            fallbackPoints = 0
        )
    }

    suspend fun getRequiredPointsDefault(key: String): Int {
        return getRequiredPointsInternal(
            key = key,
            materialName = null,
            durationName = null,
            resolutionName = null,
            requiresSound = null,
            fallbackPoints = 100000
        )
    }

    /**
     * Runs the lookup on the IO dispatcher because it calls PointsApi and the billing client.
     */
    suspend fun getVipSubscribeType(): Int? {
        return withContext(Dispatchers.IO) {
            getVipSubscribeTypeBlocking()
        }
    }

    /**
     * Returns null when premium is inactive, when configs are missing, unparseable or have a
     * retCode other than 1, when there is no latest purchase id, or when that id matches no
     * product. Returns 0 for lifetime. Otherwise returns the matched product's subscrib_type,
     * which is 0 by optInt's default if the field is absent.
     */
    internal suspend fun getVipSubscribeTypeBlocking(): Int? {
        if (!androidx.work.impl.model.e_2.j().premiumActive) {
            return null
        }
        val rawConfigs = runCatching {
            PointsApi.getProductPointsConfigs()
        }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null
        val productList = runCatching {
            val obj = JSONObject(rawConfigs)
            if (obj.optInt("retCode") == 1) obj.optJSONArray("productList") else null
        }.getOrNull() ?: return null

        // A purchase counts as lifetime if its id says so or its configured subscribe type is 0
        val isLifetimeVip = runCatching {
            // A null billing client counts as having no purchases, so no purchase is treated as
            // lifetime.
            val activePurchases = BillingHolder.client?.purchases ?: arrayListOf()
            activePurchases.any { purchase ->
                purchase.products.any { productId ->
                    productId.contains("lifelong") || productList.findMatchingObject { candidate ->
                        candidate.optString("productId") == productId
                    }?.optInt("subscrib_type", -1) == 0
                }
            }
        }.getOrDefault(false)
        if (isLifetimeVip) {
            return 0
        }

        val latestPurchaseProductId = runCatching {
            SubscriptionVipProductUtils.getLatestPurchase().productId
        }.getOrDefault("")
        // This also catches getLatestPurchase throwing, through the empty-string default above.
        if (latestPurchaseProductId.isBlank()) {
            return null
        }
        return runCatching {
            productList.findMatchingObject { candidate ->
                candidate.optString("productId") == latestPurchaseProductId
            }?.optInt("subscrib_type")
        }.getOrNull()
    }

    /**
     * A blank key returns 0 before any fetch, even in the default variant. The fallback is
     * returned when configs are missing, unparseable, have a retCode other than 1, lack
     * consumeList, have no matching key, or the calculation throws. A negative computed cost is
     * clamped to 0.
     */
    internal suspend fun getRequiredPointsInternal(
        key: String,
        materialName: String?,
        durationName: String?,
        resolutionName: String?,
        requiresSound: Boolean?,
        fallbackPoints: Int
    ): Int {
        if (key.isBlank()) return 0
        AnalyticsLogger.logEvent("\u79ef\u5206\u83b7\u53d6_\u5f00\u59cb")
        val rawResult = runCatching { PointsApi.getFunctionPointsConfigs() }
        val rawConfigs = rawResult.getOrNull()
        if (rawConfigs.isNullOrBlank()) {
            // A call that succeeds but returns blank falls back without logging the failure event.
            if (rawResult.isFailure) {
                AnalyticsLogger.logEvent("\u79ef\u5206\u83b7\u53d6_\u5931\u8d25")
            }
            return fallbackPoints
        }

        val root = runCatching { JSONObject(rawConfigs) }.getOrElse {
            AnalyticsLogger.logEvent("\u79ef\u5206\u83b7\u53d6_\u5931\u8d25")
            return fallbackPoints
        }

        if (root.optInt("retCode") != 1 || root.optJSONArray("consumeList") == null) {
            AnalyticsLogger.logEvent("\u79ef\u5206\u83b7\u53d6_\u5931\u8d25")
            return fallbackPoints
        }
        AnalyticsLogger.logEvent("\u79ef\u5206\u83b7\u53d6_\u6210\u529f")

        return runCatching {
            val points = root.getJSONArray("consumeList")
            // This return sits inside the inline runCatching, so it exits
            // getRequiredPointsInternal itself with the fallback.
            val matched = points.findMatchingObject { it.optString("key") == key } ?: return fallbackPoints
            // The tier is fetched only after a key matches, so an unmatched key triggers no
            // billing or product-config queries.
            val vipSubscribeType = getVipSubscribeType()
            val calculated = calculatePoints(
                point = matched,
                resource = materialName,
                duration = durationName,
                resolution = resolutionName,
                requiresSound = requiresSound,
                vipSubscribeType = vipSubscribeType
            )
            if (calculated >= 0) calculated else 0
        }.getOrElse { fallbackPoints }
    }

    /**
     * Starts from the tier's base price. If a customDetail entry matches resource, that entry's
     * tier price replaces the base, and matching sound, duration and resolution options add their
     * own tier prices. Example: tier null, entry pointNumber 20, duration pointNumber 5 and
     * resolution pointNumber 10 give 35.
     */
    private fun calculatePoints(
        point: JSONObject,
        resource: String?,
        duration: String?,
        resolution: String?,
        requiresSound: Boolean?,
        vipSubscribeType: Int?
    ): Int {
        // Tier null, or any value not listed here, reads the plain point field. A missing field
        // gives 100000.
        val defaultKey = when (vipSubscribeType) {
            0 -> "vipPointNumber"
            1, 2 -> "point_month"
            3 -> "point_year"
            8 -> "point_week"
            else -> "point"
        }
        var total = point.optIntSafe(defaultKey, 100000)
        val customDetail = point.optJSONArray("customDetail") ?: return total
        if (customDetail.length() == 0 || resource.isNullOrBlank()) return total

        val hit = customDetail.findMatchingObject { it.optString("resources") == resource } ?: return total
        val detailKey = when (vipSubscribeType) {
            0 -> "pointNumberVIP"
            1, 2 -> "pointNumberVIPMonth"
            3 -> "pointNumberVIPYear"
            8 -> "pointNumberVIPWeek"
            else -> "pointNumber"
        }
        total = hit.optIntSafe(detailKey, 100000)

        // A null option adds nothing, and an option that matches no element or lacks the price
        // field adds 0.
        requiresSound?.let { playsSound ->
            val selectedSound = hit.optJSONArray("sounds")
                ?.findMatchingObject { it.optBoolean("playSound") == playsSound }
            total += selectedSound?.getPointNumberForType(vipSubscribeType) ?: 0
        }
        duration?.let { durationName ->
            val durationPoint = hit.optJSONArray("durations")
                ?.findMatchingObject { it.optString("duration") == durationName }
            total += durationPoint?.getPointNumberForType(vipSubscribeType) ?: 0
        }
        resolution?.let { resolutionName ->
            val resolutionPoint = hit.optJSONArray("resolutions")
                ?.findMatchingObject { it.optString("resolution") == resolutionName }
            total += resolutionPoint?.getPointNumberForType(vipSubscribeType) ?: 0
        }
        return total
    }

    /**
     * Returns the fallback for an absent key or a JSON null. Otherwise optInt converts numeric
     * strings and returns the fallback for values it cannot convert.
     */
    private fun JSONObject.optIntSafe(key: String, fallback: Int): Int {
        if (!has(key) || isNull(key)) return fallback
        return optInt(key, fallback)
    }

    /**
     * Scans in order and returns the first object element that satisfies the predicate. Non-object
     * elements are skipped, and later duplicates are never reached.
     */
    private fun JSONArray.findMatchingObject(predicate: (JSONObject) -> Boolean): JSONObject? {
        for (index in 0 until length()) {
            val item = optJSONObject(index) ?: continue
            if (predicate(item)) return item
        }
        return null
    }

    /**
     * Uses the same tier-to-key mapping as the customDetail lookup but defaults to 0, so a missing
     * surcharge adds nothing.
     */
    private fun JSONObject.getPointNumberForType(vipSubscribeType: Int?): Int {
        val key = when (vipSubscribeType) {
            0 -> "pointNumberVIP"
            1, 2 -> "pointNumberVIPMonth"
            3 -> "pointNumberVIPYear"
            8 -> "pointNumberVIPWeek"
            else -> "pointNumber"
        }
        return optIntSafe(key, 0)
    }

    /**
     * Throws on invalid JSON. pointNumber may be a number, truncated by toInt so that 12.7 becomes
     * 12, or a numeric string; any other type gives null. fetchSuccess is always true here.
     * Example: retCode 3 with no pointNumber and cachedPoints 40 gives 40 with hasUsableBalance
     * false, while retCode 2 gives 0.
     */
    fun parseBalanceResult(cachedPoints: Int, result: String): ParsedPointBalance {
        val root = JSONObject(result)
        val retCode = root.optInt("retCode")
        val resolvedPoints = when (val value = root.opt("pointNumber")) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
        val resolvedHasValue = retCode == 1 || retCode == 3
        val hasUsableBalance = resolvedHasValue && resolvedPoints != null
        // retCode 3 without a usable value keeps the last known balance
        val finalValue = when {
            hasUsableBalance -> resolvedPoints!!
            retCode == 3 && cachedPoints >= 0 -> cachedPoints
            else -> 0
        }
        return ParsedPointBalance(
            status = PointBalanceStatus(
                finalValue,
                root.optInt("banCode", 0),
                true
            ),
            hasUsableBalance = hasUsableBalance
        )
    }
}
