/*
 * Immutable product row combining the VIP and guide prices in micros with point and selection
 * data, plus derived display values.
 */
package com.sysalor.quickart.ui.activity.purchase

data class IapProductEntity(
    val paymentOptions: String,
    val paymentAtu: String,
    val vipPrice: String,
    val vipPriceAmountMicros: Long,
    val guidePayment: String,
    val guidePaymentAtu: String,
    val guidePrice: String,
    val guidePriceAmountMicros: Long,
    val priceCurrencyCode: String,
    val payType: String,
    val count: Int,
    val pointPromoNumber: Int,
    val points: Int,
    val isSelected: Boolean,
    val isDoublePoint: Boolean
) {
    /**
     * A guide price of 0 gives null. With vip 7,000,000 and guide 10,000,000 micros, the result is
     * round(100 - 70) = 30.
     */
    val discountPercent: Int?
        get() = if (guidePriceAmountMicros == 0L) null
        else Math.round(100.0 - (vipPriceAmountMicros * 100.0 / guidePriceAmountMicros)).toInt()

    /**
     * Shows "--" when no price string is available.
     */
    val displayVipPrice: String
        get() = vipPrice.ifEmpty { "--" }

    fun copyWithSelection(selected: Boolean): IapProductEntity =
        copy(isSelected = selected)
}
