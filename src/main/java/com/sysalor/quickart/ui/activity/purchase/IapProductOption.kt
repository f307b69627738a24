/*
 * Immutable record of one product option's payment identifiers, count and point promo number.
 */
package com.sysalor.quickart.ui.activity.purchase

data class IapProductOption(
    val paymentOptions: String,
    val guidePayment: String,
    val guidePaymentAtu: String,
    val paymentAtu: String,
    val count: Int,
    val pointPromoNumber: Int
)
