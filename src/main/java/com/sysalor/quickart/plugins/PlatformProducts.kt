package com.sysalor.quickart.plugins

import billing.BillingHolder
import com.google.gson.Gson
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.utils.SubscriptionVipProductUtils

// PlatformHandler's product answers (get_vip_package_info, get_art_photo_products/_purchased), on
// the built SubscriptionVipProductUtils. Each answers a string; "" when there is nothing.

/** "multi_vip_product": the VIP page's plans (its strategy keys, in order) as one JSON array. */
fun SubscriptionVipProductUtils.getPaymentItemsJson(): String = productsJson(
    ProductStrategy.FIRST_PAYMENT_ITEM, ProductStrategy.SECOND_PAYMENT_ITEM, ProductStrategy.THIRD_PAYMENT_ITEM
)

/** "first_open_multi_vip_product": the first-open sale page's plans as one JSON array. */
fun SubscriptionVipProductUtils.getFirstOpenProductsJson(): String = productsJson(
    ProductStrategy.FIRST_OPEN_FIRST_PAYMENT_ITEM, ProductStrategy.FIRST_OPEN_SECOND_PAYMENT_ITEM,
    ProductStrategy.FIRST_OPEN_THIRD_PAYMENT_ITEM
)

private fun SubscriptionVipProductUtils.productsJson(vararg strategyKeys: String): String =
    strategyKeys.map { getVipProductJson(it) }.filter { it.isNotEmpty() }.joinToString(",", "[", "]")

/** "artphoto": the art photo product strategy (product id and type) as JSON, "" when none is set. */
fun SubscriptionVipProductUtils.getArtPhotoStrategy(): String =
    ProductStrategy.getInstance().productStrategy("artphoto")?.let { Gson().toJson(it) } ?: ""

/** An in-app product of a strategy key, as JSON ("" without a strategy). */
fun SubscriptionVipProductUtils.getInappProductsJson(strategyKey: String): String =
    toVipProductBean(strategyKey)?.let { Gson().toJson(it) } ?: ""

/** The strategy's product id when an active purchase holds it, else "" (also the VIP page's lifetime check). */
fun SubscriptionVipProductUtils.checkArtPhotoPurchased(strategyKey: String): String {
    val productId = ProductStrategy.getInstance().productStrategy(strategyKey)?.first ?: return ""
    val client = BillingHolder.client ?: return ""
    return if (client.queryActivePurchases().any { it.second.products.contains(productId) }) productId else ""
}
