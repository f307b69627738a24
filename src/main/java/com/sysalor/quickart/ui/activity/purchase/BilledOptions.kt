/*
 * Builds one price bean for each product option, in input order, by querying in-app product
 * details for the main product and for the optional guide product. A lookup that throws or returns
 * null leaves that bean's matching price fields unset, and the rest of the list is still built.
 */
package com.sysalor.quickart.ui.activity.purchase

import app.billing.BillingUtils
import com.android.billingclient.api.BillingClient
import com.sysalor.quickart.plugins.bean.IapVipSubItemBean

/** 将商品选项列表转换为 (option, IapVipSubItemBean) 对，写入 vipPrice / guidePrice */
internal suspend fun billedOptions(
    optionList: List<IapProductOption>,
): List<Pair<IapProductOption, IapVipSubItemBean>> {
    return optionList.map { option ->
        val localIapSubItemBean = IapVipSubItemBean(
            paymentOptions = option.paymentOptions,
            guidePayment = option.guidePayment,
        )
        // The lookups run one after another, so an option with a guide product waits on two
        // queries before the next option starts.
        val productDetails = runCatching {
            BillingUtils.queryProductDetails(
                option.paymentOptions,
                BillingClient.ProductType.INAPP
            )
        }.getOrNull()
        if (productDetails != null) {
            localIapSubItemBean.vipPrice = productDetails.price
            localIapSubItemBean.vipPriceAmountMicros = productDetails.priceAmountMicros
            localIapSubItemBean.priceCurrencyCode = productDetails.priceCurrencyCode
            // payType is set only when the main product's lookup succeeded.
            localIapSubItemBean.payType = BillingClient.ProductType.INAPP
        }

        // An empty guidePayment skips the second lookup, so guidePrice stays unset.
        if (option.guidePayment.isNotEmpty()) {
            val guideProductDetails = runCatching {
                BillingUtils.queryProductDetails(
                    option.guidePayment,
                    BillingClient.ProductType.INAPP
                )
            }.getOrNull()
            if (guideProductDetails != null) {
                localIapSubItemBean.guidePrice = guideProductDetails.price
                localIapSubItemBean.guidePriceAmountMicros = guideProductDetails.priceAmountMicros
                // The main product's currency takes precedence. The guide's currency fills in only
                // when priceCurrencyCode is still empty, for example when the main lookup failed.
                val oldCurrency = localIapSubItemBean.priceCurrencyCode
                if (oldCurrency.isEmpty()) {
                    localIapSubItemBean.priceCurrencyCode = guideProductDetails.priceCurrencyCode
                }
            }
        }
        // Each bean is paired with its source option so callers can map prices back to it.
        option to localIapSubItemBean
    }
}
