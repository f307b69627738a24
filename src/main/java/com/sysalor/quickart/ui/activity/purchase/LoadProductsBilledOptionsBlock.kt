/*
 * Builds one IapVipSubItemBean per IapProductOption, keeping the input order, and fills it with
 * store details for the payment product and the optional guide product.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.quickart.plugins.bean.IapVipSubItemBean
import app.billing.BillingUtils

internal class LoadProductsBilledOptionsBlock(
    private val optionList: List<IapProductOption>,
) {
    suspend operator fun invoke(): List<Pair<IapProductOption, IapVipSubItemBean>> {
        return optionList.map { option ->
            val bean = IapVipSubItemBean(paymentOptions = option.paymentOptions, guidePayment = option.guidePayment)

            // A failed or null lookup leaves the bean's price fields at their defaults, but the
            // option is still returned in the list.
            runCatching {
                BillingUtils.queryProductDetails(option.paymentOptions, "inapp")
            }.getOrNull()?.let { product ->
                bean.vipPrice = product.price
                bean.vipPriceAmountMicros = product.priceAmountMicros
                bean.priceCurrencyCode = product.priceCurrencyCode
                bean.payType = "inapp"
            }

            // Options with an empty guidePayment skip the second query. The guide lookup fills the
            // guide price fields and sets the currency code only when the main lookup left it
            // empty.
            if (option.guidePayment.isNotEmpty()) {
                runCatching {
                    BillingUtils.queryProductDetails(option.guidePayment, "inapp")
                }.getOrNull()?.let { product ->
                    bean.guidePrice = product.price
                    bean.guidePriceAmountMicros = product.priceAmountMicros
                    if (bean.priceCurrencyCode.isEmpty()) {
                        bean.priceCurrencyCode = product.priceCurrencyCode
                    }
                }
            }

            option to bean
        }
    }
}
