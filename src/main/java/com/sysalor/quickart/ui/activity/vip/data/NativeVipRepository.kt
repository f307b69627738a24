/*
 * Builds the text and numbers shown on the native VIP purchase page, such as price lines,
 * points-per-cycle notes, the value of a points bundle, discount badges and concurrent-task
 * limits. Product data arrives as Gson-parsed VipProductBean JSON. Per-product points settings
 * come from PointsApi and are held in a volatile map that preloadPointsConfigs replaces as a
 * whole. Discount and concurrency values are read from Firebase Remote Config JSON on every call
 * and are never cached. Every points-based helper returns null or empty text until
 * preloadPointsConfigs has stored a map, so it should run before the page renders.
 */
package com.sysalor.quickart.ui.activity.vip.data

import android.content.Context
import android.util.Log
import com.sysalor.points.api.PointsApi
import share.intent.AppContext
import com.sysalor.quickart.R
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import org.json.JSONObject
import java.text.NumberFormat
import java.util.Locale

/**
 * Native VIP 页面所需的数据访问层：商品解析、积分配置缓存、折扣与并发数远端配置，以及相关文案拼装。
 */
object NativeVipRepository {

    /**
     * Result of getComboPoints, pairing the formatted points total with a per-unit price string
     * built from the product's price in micros.
     */
    data class ComboPoints(
        /** 格式化后的总积分数文案（积分可能为 0）。 */
        val totalPointsText: String,
        val points: Int,
        /** 积分价值文案，已含货币符号；积分为 0 时为空串。 */
        val pointsValueText: String
    )

    data class BenefitText(
        val text: String,
        /** 积分数（可能 0）。 */
        val points: Int
    )

    /**
     * Only KEY_POINTS_DISCOUNT and KEY_CONCURRENT_NUM are read below; concurrentConfigKey always
     * returns the non-test concurrency key.
     */
    private const val KEY_POINTS_DISCOUNT = "points_discount"
    private const val KEY_CONCURRENT_NUM  = "concurrent"
    private const val KEY_POINTS_DISCOUNT_TEST  = "points_discount_test"
    private const val KEY_CONCURRENT_NUM_TEST = "concurrent_test"

    /** 周期（天） */
    private const val CYCLE_DAY   = 1
    /**
     * pointsCycleText and cycleUnitByDays compare cycle lengths in days against these exact
     * values, so a 31-day cycle gets no month label and is shown as "31 " plus the day unit.
     */
    private const val CYCLE_WEEK  = 7
    private const val CYCLE_MONTH = 30
    private const val CYCLE_YEAR  = 365

    /** 商品 ID → 积分配置，由 [preloadPointsConfigs] 填充。 */
    @Volatile
    private var pointsConfigCache: Map<String, NativeProductPointsConfig>? = null

    /**
     * Created on first use and shared by parseProducts, parseProduct and preloadPointsConfigs.
     */
    private val gson: Gson by lazy { Gson() }

    /** 无法从 SKU 识别周期时依次尝试的折扣配置键。 */
    private val discountCycleKeys = listOf("weekly", "monthly", "yearly", "lifetime")

    /** 判断一个 SKU 对应的折扣配置键（"weekly" / "monthly" / "yearly" / "lifetime"），不属于任一周期返回 `null`。 */
    fun skuDiscountCycleKey(skuId: String?): String? = when {
        // Branch order decides ties: a SKU containing both "week" and "year" maps to "weekly",
        // because "week" is tested first.
        skuId.isNullOrEmpty()        -> null
        skuId.contains("week")       -> "weekly"
        skuId.contains("month")      -> "monthly"
        skuId.contains("year")       -> "yearly"
        skuId.contains("lifelong")   -> "lifetime"
        else                         -> null
    }

    /**
     * Malformed JSON, a JSON null or a blank string all yield an empty list, because Gson errors
     * are swallowed by runCatching.
     */
    fun parseProducts(json: String?): List<VipProductBean> {
        if (json.isNullOrBlank()) return emptyList()
        return runCatching {
            gson.fromJson(json, Array<VipProductBean>::class.java)?.toList().orEmpty()
        }.getOrNull() ?: emptyList()
    }

    /**
     * Returns null on blank input or any parse failure instead of throwing.
     */
    fun parseProduct(json: String?): VipProductBean? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, VipProductBean::class.java) }.getOrNull()
    }

    /**
     * 拉取 VIP 商品积分配置，`retCode == 1` 时填充 [pointsConfigCache]。
     */
    suspend fun preloadPointsConfigs() {
        // A failed request or a blank body returns early and keeps the previous cache, so earlier
        // configs stay usable after a network error.
        val raw = runCatching { PointsApi.getProductPointsConfigs() }.getOrNull()
        if (raw.isNullOrBlank()) return
        runCatching {
            val result = gson.fromJson(raw, NativeProductPointsConfigsResult::class.java)
            if (result != null && result.retCode == 1) {
                // The whole map is swapped at once, so readers of the volatile field see either
                // the old map or the new one. When productIds repeat, associateBy keeps the last
                // entry.
                pointsConfigCache = result.productList.associateBy { it.productId }
                result.productList.forEach {
                    it.productId
                    it.pointShowNumber
                    it.pointTrialNumber
                    it.pointCycleDay
                    it.subscribeType
                    it.pointPromoNumber
                }
            } else {
                // A non-1 retCode or a null parse result leaves the cache untouched. A JSON syntax
                // error is caught by the enclosing runCatching and is not logged.
                Log.d("VipData", "points: retCode=${result?.retCode} (config not applied)")
            }
        }
        val rawDiscount    = runCatching { FirebaseRemoteConfig.getInstance().getString(KEY_POINTS_DISCOUNT) }.getOrDefault("")
        val rawConcurrent  = runCatching { FirebaseRemoteConfig.getInstance().getString(concurrentConfigKey()) }.getOrDefault("")
    }

    /**
     * Null or empty IDs, and any lookup made before a successful preload, return null.
     */
    fun getProductPointsConfig(productId: String?): NativeProductPointsConfig? {
        if (productId.isNullOrEmpty()) return null
        return pointsConfigCache?.get(productId)
    }

    /**
     * 获取商品积分数量及周期文本。
     *
     * - 无配置或 `pointShowNumber <= 0` 时返回 null。
     */
    private fun getPointsCycle(productId: String?): String? {
        // pointShowNumber only gates this text; the amount shown is pointNumber.
        val config = getProductPointsConfig(productId) ?: return null
        if (config.pointShowNumber <= 0) return null
        return pointsCycleText(R.string.s501, config.pointNumber, config.pointCycleDay)
    }

    /**
     * Same rule as getPointsCycle but uses the s507 template, and gives "" instead of null so
     * callers can test isEmpty.
     */
    private fun getTopPointsCycle(productId: String?): String {
        val config = getProductPointsConfig(productId) ?: return ""
        if (config.pointShowNumber <= 0) return ""
        return pointsCycleText(R.string.s507, config.pointNumber, config.pointCycleDay)
    }

    /**
     * For example, points 12000 and days 7 give the template filled with "12,000" and the s2009
     * unit. Days 3 give "3 " plus the s2013 unit. Any cycle longer than 365 days returns the fixed
     * s413 text and drops the points.
     */
    private fun pointsCycleText(resId: Int, points: Int, days: Int): String {
        val num = formatNum(points)
        return when (days) {
            CYCLE_DAY   -> ctx().getString(resId, num, ctx().getString(R.string.s2013))
            CYCLE_WEEK  -> ctx().getString(resId, num, ctx().getString(R.string.s2009))
            CYCLE_MONTH -> ctx().getString(resId, num, ctx().getString(R.string.s2008))
            CYCLE_YEAR  -> ctx().getString(resId, num, ctx().getString(R.string.s2007))
            else        -> if (days > CYCLE_YEAR)
                ctx().getString(R.string.s413)
            else
                ctx().getString(resId, num, "${days} " + ctx().getString(R.string.s2013))
        }
    }

    /** 价格与积分说明行。 */
    fun getSubscribePriceAndPointCycleString(product: VipProductBean?): String {
        // Returns "" when the product is null or has no price or cycle unit. An offer is used only
        // when both offerPrice and offerCycleUnit are set.
        product ?: return ""
        val offerPrice = product.offerPrice
        val offerCycleUnit = product.offerCycleUnit
        val price = product.price
        val cycleUnit = product.cycleUnit
        if (price.isEmpty() || cycleUnit.isEmpty()) return ""
        val cycleUnitName = cycleUnitName(cycleUnit)
        val pointsCycle = getPointsCycle(product.id)
        return when {
            // With no points text, the line ends in the s601 note for a plain price, or becomes
            // offer price plus regular price when an offer exists.
            pointsCycle == null -> {
                if (offerPrice.isEmpty() || offerCycleUnit.isEmpty()) {
                    "${ctx().getString(R.string.s1131, price, cycleUnitName)}, ${ctx().getString(R.string.s601)}"
                } else {
                    val offerUnit = cycleUnitName(offerCycleUnit)
                    ctx().getString(R.string.s1115, offerUnit, offerPrice) + ", " +
                    ctx().getString(R.string.s1116, price, cycleUnitName)
                }
            }
            // With points text and no offer, the points phrase replaces the s601 note.
            offerPrice.isEmpty() || offerCycleUnit.isEmpty() ->
                "${ctx().getString(R.string.s1131, price, cycleUnitName)}, $pointsCycle"
            else -> {
                val offerUnit = cycleUnitName(offerCycleUnit)
                ctx().getString(R.string.s1115, offerUnit, offerPrice) + ", " +
                ctx().getString(R.string.s1116, price, cycleUnitName) + ", " + pointsCycle
            }
        }
    }

    /**
     * Returns null when the product has no points config. The value text is left empty when the
     * total is 0, which avoids dividing by zero.
     */
    fun getComboPoints(product: VipProductBean): ComboPoints? {
        val pointsInfo = getTotalPointOrPointAndCycle(product.id) ?: return null
        val total = pointsInfo.points
        val totalTxt = formatNum(total)
        val pointsValue = if (total > 0) {
            val priceMicros = if (product.offerPrice.isNotEmpty()) {
                product.offerPriceAmountMicros
            } else {
                product.priceAmountMicros
            }
            val unitText = currencyUnit(product)
            // Micros divided by 1,000,000 is the price, so this is the price per 100 points. For
            // example, 9,990,000 micros and 1000 points give 0.999, rounded to "1.00" and shown as
            // "1".
            val perUsd = priceMicros.toDouble() / total / 10000.0
            val perUsdText = formatNumber(String.format(Locale.US, "%.2f", perUsd))
            ctx().getString(2131821140, unitText + perUsdText)
        } else {
            ""
        }
        return ComboPoints(totalTxt, total, pointsValue)
    }

    /**
     * 获取积分文案（"可获得 X 积分" 或 "每 Y 天可获得 X 积分"）。
     * @return [BenefitText]，含对应的 [BenefitText.points]。
     */
    fun getTotalPointOrPointAndCycle(productId: String?): BenefitText? {
        // A positive pointShowNumber wins and is shown as a one-off amount. Otherwise the text
        // depends on pointCycleDay and uses pointNumber.
        val config = getProductPointsConfig(productId) ?: return null
        return if (config.pointShowNumber > 0) {
            BenefitText(
                text   = ctx().getString(R.string.s1121, config.pointShowNumber.toString()),
                points = config.pointShowNumber
            )
        } else {
            val days = config.pointCycleDay
            val text = when {
                // One day uses s1120. Two to six days use s1119 with the day count. Any other
                // value, including 0 or negative, goes through cycleUnitByDays, so 0 reads as "0 "
                // plus the day unit.
                days == CYCLE_DAY                -> ctx().getString(R.string.s1120, config.pointNumber.toString())
                days in 2..(CYCLE_WEEK - 1)      -> ctx().getString(R.string.s1119, config.pointNumber.toString(), days.toString())
                else                              -> ctx().getString(R.string.s1118, cycleUnitByDays(days), config.pointNumber.toString())
            }
            BenefitText(text = text, points = config.pointNumber)
        }
    }

    /** 返回页面两段文案：first 为价格说明，second 为积分周期说明或默认文案。 */
    fun getVipPageTopAndBottomString(product: VipProductBean?): Pair<String, String> {
        // A missing product, price or cycle unit gives an empty first part and the default s905
        // second part.
        product ?: return "" to ctx().getString(R.string.s905)
        val offerPrice = product.offerPrice
        val offerCycleUnit = product.offerCycleUnit
        val price = product.price
        val cycleUnit = product.cycleUnit
        if (price.isEmpty() || cycleUnit.isEmpty()) return "" to ctx().getString(R.string.s905)
        val cycleUnitName = cycleUnitName(cycleUnit)
        val topPointsCycle = getTopPointsCycle(product.id)
        val offerDes = ctx().getString(R.string.s601)
        var leftInfo = offerDes
        var rightInfo = ctx().getString(R.string.s905)

        // Without top points text only the left part can change, and only when an offer exists.
        // With points, the right part always becomes s1107, a newline, then the points phrase.
        when {
            topPointsCycle.isEmpty() -> {
                if (offerPrice.isNotEmpty() && offerCycleUnit.isNotEmpty()) {
                    val offerCycleUnitName = cycleUnitName(offerCycleUnit)
                    leftInfo = ctx().getString(R.string.s1115, offerCycleUnitName, offerPrice) + ", " +
                               ctx().getString(R.string.s1116, price, cycleUnitName) + "," + offerDes
                }
            }
            else -> {
                rightInfo = ctx().getString(R.string.s1107) + "\n" + topPointsCycle
                if (offerPrice.isNotEmpty() && offerCycleUnit.isNotEmpty()) {
                    val offerCycleUnitName = cycleUnitName(offerCycleUnit)
                    leftInfo = ctx().getString(R.string.s1115, offerCycleUnitName, offerPrice) + ", " +
                               ctx().getString(R.string.s1116, price, cycleUnitName) + ", " + offerDes
                }
            }
        }
        return leftInfo to rightInfo
    }

    /**
     * Remote Config is read fresh on each call. An empty value or invalid JSON yields null, which
     * turns off all discount badges.
     */
    private fun discountConfig(): JSONObject? {
        val raw = runCatching {
            FirebaseRemoteConfig.getInstance().getString(KEY_POINTS_DISCOUNT)
        }.getOrDefault("")
        if (raw.isEmpty()) return null
        return runCatching { JSONObject(raw) }.getOrNull()
    }

    /**
     * For example, "20" becomes "20%" inside the s1138 template. An empty value, which optString
     * gives for a missing key, yields no benefit.
     */
    private fun buildDiscountBenefit(discount: String): NativeVipBenefit? {
        if (discount.isEmpty()) return null
        val percent = "$discount%"
        val text = ctx().getString(R.string.s1138, percent)
        return NativeVipBenefit(text, percent, 1)
    }

    /**
     * 按商品订阅类型从远端折扣配置读取折扣。
     * 远端缺失 / 字段为空 时返回 null。
     */
    fun getDiscountBenefit(productId: String?): NativeVipBenefit? {
        if (productId.isNullOrEmpty()) return null
        val config = discountConfig() ?: return null
        val product = getProductPointsConfig(productId) ?: return null
        // Maps the points config's subscribeType to a discount key. Unlisted types return null, as
        // do products with no points config.
        val key = when (product.subscribeType) {
            0    -> "lifetime"
            1, 2 -> "monthly"
            3    -> "yearly"
            8    -> "weekly"
            else -> return null
        }
        val discount = config.optString(key)
        return buildDiscountBenefit(discount)
    }

    /**
     * SKUs are tried in list order, and the first recognized SKU with a non-empty discount wins.
     * SKUs whose cycle cannot be recognized are skipped.
     */
    fun getEntryDiscountBenefit(skuIds: List<String>): NativeVipBenefit? {
        val config = discountConfig() ?: return null
        var hasStartAtFreeResourceEntry = false
        skuIds.forEach { sku ->
            val key = skuDiscountCycleKey(sku) ?: return@forEach
            val discount = config.optString(key)
            buildDiscountBenefit(discount)?.let { return it }
            hasStartAtFreeResourceEntry = true
        }
        // If any SKU was recognized but none had a discount, the result is null with no fallback.
        // The generic key scan below runs only when no SKU was recognized at all.
        if (hasStartAtFreeResourceEntry) return null
        discountCycleKeys.forEach { key ->
            val discount = config.optString(key)
            buildDiscountBenefit(discount)?.let { return it }
        }
        return null
    }

    /** 按商品周期从远端配置读取并发数；终身商品默认 -1，未知周期为 0。 */
    fun getConcurrentNum(product: VipProductBean?): Int {
        // A missing or unparsable remote value leaves config null, so the defaults below apply.
        val raw = runCatching {
            FirebaseRemoteConfig.getInstance().getString(concurrentConfigKey())
        }.getOrDefault("")
        val config = runCatching { JSONObject(raw) }.getOrNull()
        // A product counts as lifetime by its flag or by "lifelong" in its ID. With no "lifetime"
        // key the result is -1.
        if (product != null && (product.isLifetime || product.id.contains("lifelong"))) {
            return if (config != null && config.has("lifetime")) config.optInt("lifetime", -1) else -1
        }
        // The defaults are 1, 2 and 4 for week, month and year, used when the key or the whole
        // config is missing. Any other cycle unit, or a null product, gives 0.
        return when (product?.cycleUnit) {
            "week" -> config?.optInt("weekly", 1) ?: 1
            "month" -> config?.optInt("monthly", 2) ?: 2
            "year" -> config?.optInt("yearly", 4) ?: 4
            else -> 0
        }
    }

    /** 按订阅类型从远端配置读取并发数，缺省为 1。 */
    fun getVipUserConcurrentNum(productId: String?): Int {
        // Unlike getConcurrentNum, this keys off the subscribeType from the points cache, so an
        // unloaded cache or an unknown product gives 1.
        val raw = runCatching {
            FirebaseRemoteConfig.getInstance().getString(concurrentConfigKey())
        }.getOrDefault("")
        val config = runCatching { JSONObject(raw) }.getOrNull()
        val subscribeType = getProductPointsConfig(productId)?.subscribeType
        return when (subscribeType) {
            8 -> if (config != null && config.has("weekly")) config.optInt("weekly", 1) else 1
            1, 2 -> if (config != null && config.has("monthly")) config.optInt("monthly", 2) else 1
            3 -> if (config != null && config.has("yearly")) config.optInt("yearly", 4) else 1
            0 -> if (config != null && config.has("lifetime")) config.optInt("lifetime", 1) else 1
            else -> 1
        }
    }

    fun getCycleUnit(cycleDays: Int): String = cycleUnitByDays(cycleDays)

    /**
     * Any unit other than "month" or "year", including null, falls back to the third string.
     */
    fun cycleUnitTitle(unit: String?): String = when (unit) {
        "month" -> ctx().getString(2131821039)
        "year"  -> ctx().getString(2131821038)
        else    -> ctx().getString(2131821040)
    }

    /** 相对引导价的折扣百分比；无引导价时为 0。 */
    fun discountPercent(product: VipProductBean): Int {
        // Uses Long arithmetic and truncates toward zero. For example, a guide of 10,000,000 and a
        // price of 7,490,000 give 25. A price above the guide gives a negative percent.
        if (product.guideVipPriceAmountMicros <= 0L) return 0
        return ((product.guideVipPriceAmountMicros - product.priceAmountMicros) * 100 /
                product.guideVipPriceAmountMicros).toInt()
    }

    fun formatPoints(points: Int): String = formatNum(points)

    fun getTrialBottomNote(product: VipProductBean): String =
        ctx().getString(
            2131821478,
            product.offerFreeTrialDay.toString(),
            product.price + "/" + cycleUnitName(product.cycleUnit)
        )

    /**
     * The points count is formatted with US grouping, for example 5000 as "5,000".
     */
    fun getTrialSubtitleSecondLine(points: Int): String =
        ctx().getString(2131821461, formatNum(points))

    /**
     * Always shows the zero amount with the regular price's currency symbol, whatever the points
     * total.
     */
    fun trialPointsValueText(product: VipProductBean): String =
        ctx().getString(2131821140, currencySymbolOf(product.price) + "0.00")

    /** 免费试用且报价含数字时直接返回报价，否则返回以原价货币符号拼接的 "0.00"。 */
    fun trialZeroPrice(product: VipProductBean): String {
        val offerPrice = product.offerPrice
        // Trusts the store's offer text only for a free trial with a zero-micros offer that
        // contains a digit. Otherwise it builds "0.00" from the regular price's symbol.
        if (product.offerType == "freeTrial" && offerPrice.isNotEmpty() &&
            product.offerPriceAmountMicros == 0L
        ) {
            if (offerPrice.any { it.isDigit() }) return offerPrice
        }
        return currencySymbolOf(product.price) + "0.00"
    }

    private fun concurrentConfigKey(): String = KEY_CONCURRENT_NUM

    /** 按当前应用语言包装后的 Context。 */
    private fun ctx(): Context {
        // A new locale-wrapped context is built on every call, so each string lookup reflects the
        // language stored in AppPrefs at that moment.
        val app: Context = AppContext.get()
        return LanguageUtils.attachLocale(app, LanguageUtils.getLocale(app, AppPrefs.getLanguageCode(app)))
    }

    /** 去掉价格中的数字部分，剩下货币符号。 */
    private fun currencySymbolOf(price: String): String =
        Regex("[\\d,]+\\.?\\d*").replace(price, "").trim().toString()

    /**
     * Prefers the offer price, so the symbol matches the micros chosen in getComboPoints. It
     * returns "" when neither price is set.
     */
    private fun currencyUnit(product: VipProductBean): String {
        var priceText: CharSequence = product.offerPrice
        if (priceText.isEmpty()) priceText = product.price
        if (priceText.isEmpty()) return ""
        // Removes digit runs with commas and an optional decimal part. For example, "US$ 1,299.00"
        // leaves "US$".
        return Regex("[\\d,]+\\.?\\d*").replace(priceText, "").trim().toString()
    }

    private fun cycleUnitByDays(days: Int): String = when (days) {
        CYCLE_DAY   -> ctx().getString(R.string.s2013)
        CYCLE_WEEK  -> ctx().getString(R.string.s2009)
        CYCLE_MONTH -> ctx().getString(R.string.s2008)
        CYCLE_YEAR  -> ctx().getString(R.string.s2007)
        else        -> "$days " + ctx().getString(R.string.s2013)
    }

    /**
     * Null or unrecognized units fall back to the week label.
     */
    private fun cycleUnitName(unit: String?): String = when (unit) {
        "month" -> ctx().getString(R.string.s2008)
        "year"  -> ctx().getString(R.string.s2007)
        else    -> ctx().getString(R.string.s2009)
    }

    /**
     * Always uses US grouping, so 12000 becomes "12,000" whatever the app language.
     */
    private fun formatNum(value: Int): String = NumberFormat.getInstance(Locale.US).format(value)

    /** 整数去掉小数部分，否则最多保留两位小数；无法解析时原样返回。 */
    private fun formatNumber(value: String): String {
        // For example, "1.00" becomes "1", "1234.50" becomes "1,234.5" and "abc" comes back
        // unchanged.
        val number = value.toDoubleOrNull() ?: return value
        val whole = number.toLong()
        return if (number == whole.toDouble()) {
            NumberFormat.getInstance(Locale.US).format(whole)
        } else {
            NumberFormat.getInstance(Locale.US).apply { maximumFractionDigits = 2 }.format(number)
        }
    }
}
