/*
 * Turns product strategy ids into VipProductBean values and estimates when the newest active
 * purchase ends. ProductStrategy maps a strategy id to a pair whose first item is a product id.
 * BillingUtils.queryProductDetails supplies price, cycle and offer data, which is copied into a
 * bean and returned either directly or as Gson JSON. getLatestPurchase adds the product's cycle
 * length to the purchase time. Lookups fall back to empty or placeholder results instead of
 * throwing.
 */
package com.sysalor.quickart.utils

import app.billing.BillingUtils
import com.android.billingclient.api.BillingClient
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.googlepay.data.Product
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.pay.PurchasesBean
import com.sysalor.quickart.ui.model.VipProductBean
import com.google.gson.Gson
import billing.BillingHolder
import java.util.Calendar

object SubscriptionVipProductUtils {

    /**
     * Yields the object itself, so instance and SubscriptionVipProductUtils are the same
     * singleton.
     */
    val instance by lazy { SubscriptionVipProductUtils }

    /**
     * Returns the second underscore-separated part as an Int. For example, "vip_12_month" gives 12
     * and an id with no underscore gives 0, while "vip_abc" throws inside the try and also gives
     * 0.
     */
    fun parseIdNumber(productId: String): Int = try {
        productId.split("_")
            .takeIf { it.size > 1 }
            ?.get(1)
            ?.toInt()
            ?: 0
    } catch (e: Throwable) {
        0
    }

    /**
     * Returns null only when the strategy is missing or its product id is empty. Otherwise the
     * product is queried as an in-app item and marked lifetime, and a bean with the id, empty
     * prices and empty cycle names is returned when no details come back.
     */
    fun toVipProductBean(productStrategyId: String): VipProductBean? = ProductStrategy.getInstance()
        .productStrategy(productStrategyId)
        ?.first
        ?.takeIf { it.isNotEmpty() }
        ?.let { productId ->
            val productDetails = BillingUtils.queryProductDetails(productId, BillingClient.ProductType.INAPP)
            logProduct(BillingUtils.queryProductDetails(productId, BillingClient.ProductType.INAPP))

            productDetails?.let {
                VipProductBean(
                    select = false,
                    id = it.id,
                    typeId = productStrategyId,
                    payType = it.type,
                    price = it.price,
                    priceAmountMicros = it.priceAmountMicros,
                    priceCurrencyCode = it.priceCurrencyCode,
                    isGuide = false,
                    cycleUnit = it.cycleUnit.cycleName(),
                    offerPrice = it.offer?.price ?: "",
                    offerPriceAmountMicros = it.offer?.priceAmountMicros ?: 0L,
                    offerType = it.offer?.type ?: "offer",
                    offerCycleUnit = it.offer?.cycleUnit.cycleName(),
                    isLifetime = true,
                )
            } ?: VipProductBean(
                select = false,
                id = productId,
                typeId = productStrategyId,
                payType = BillingClient.ProductType.INAPP,
                price = "",
                priceAmountMicros = 0L,
                priceCurrencyCode = "",
                isGuide = false,
                cycleUnit = "",
                offerPrice = "",
                offerType = "offer",
                offerCycleUnit = "",
                isLifetime = true,
            )
        }

    /**
     * Unlike toVipProductBean, uses both parts of the strategy pair as product id and product type
     * and leaves isLifetime at its default. It returns an empty string when the strategy or its
     * details are missing.
     */
    fun getVipProductJson(productStrategyId: String): String =
        (ProductStrategy.getInstance().productStrategy(productStrategyId)
            .let { BillingUtils.queryProductDetails(it?.first, it?.second) }
            ?.let {
                VipProductBean(
                    select = false,
                    id = it.id,
                    typeId = productStrategyId,
                    payType = it.type,
                    price = it.price,
                    priceAmountMicros = it.priceAmountMicros,
                    priceCurrencyCode = it.priceCurrencyCode,
                    isGuide = false,
                    cycleUnit = it.cycleUnit.cycleName(),
                    offerPrice = it.offer?.price ?: "",
                    offerPriceAmountMicros = it.offer?.priceAmountMicros ?: 0L,
                    offerType = it.offer?.type ?: "offer",
                    offerCycleUnit = it.offer?.cycleUnit.cycleName(),
                )
            })?.run {
                Gson().toJson(this)
            } ?: ""


    /**
     * Maps the four known cycle units to lowercase names; null, as for a product with no offer,
     * and any other unit give an empty string.
     */
    fun CycleUnit?.cycleName(): String =
        when (this) {
            CycleUnit.DAY -> "day"
            CycleUnit.WEEK -> "week"
            CycleUnit.MONTH -> "month"
            CycleUnit.YEAR -> "year"
            else -> ""
        }

    /**
     * Only the first active purchase and its first product id are used; with no client or no
     * purchases an empty PurchasesBean is returned.
     */
    fun getLatestPurchase(): PurchasesBean {
        val queryPurchasesList = BillingHolder.client?.queryActivePurchases() ?: mutableListOf()
        if (queryPurchasesList.isEmpty()) {
            return PurchasesBean()
        }
        return try {
            val productId = queryPurchasesList[0].second.products[0]
            val productDetails =
                BillingUtils.queryProductDetails(productId, queryPurchasesList[0].first)
            productDetails?.let {
                val purchaseTime = queryPurchasesList[0].second.purchaseTime
                PurchasesBean(productId).apply {
                    // The end is the purchase time plus the cycle converted to whole days. For
                    // example, if toDays gives 30, the end is 30 calendar days later, with
                    // Calendar handling month and year rollover.
                    endTime =
                        Calendar.getInstance().apply {
                            timeInMillis = purchaseTime
                        }
                            .apply {
                                add(
                                    Calendar.DATE,
                                    it.cycleUnit.toDays(it.cycleCount).toInt(),
                                )
                            }
                            .timeInMillis
                }
            } ?: PurchasesBean()
        } catch (e: Exception) {
            // Any exception, such as from an empty products list, is printed and becomes an empty
            // bean.
            e.printStackTrace()
            PurchasesBean()
        }
    }

    internal fun logProduct(product: Product?) {
        if (product != null) {
            // Only reads the product fields; nothing is written out
            product.id
            val cycleUnit = product.cycleUnit
            product.price
            product.offer?.price
            val offerCycleUnit = product.offer?.cycleUnit
            parseIdNumber(product.id)
            cycleUnit.toString()
            offerCycleUnit.toString()
        }
    }
}
