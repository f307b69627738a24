/*
 * Serializable pricing details for one subscription option, keeping amounts in micros beside their
 * display strings, so Bundles and Intents can carry it.
 */
package com.sysalor.quickart.plugins.bean

import java.io.Serializable

data class IapVipSubItemBean(
    var count: Int = 0,
    var paymentOptions: String = "",
    var vipPrice: String = "",
    var vipPriceAmountMicros: Long = 0L,
    var priceCurrencyCode: String = "",
    var guidePayment: String = "",
    var guidePrice: String = "",
    var guidePriceAmountMicros: Long = 0L,
    var payType: String = ""
) : Serializable
