/*
 * Holds one in-app purchase option, pairing a Product with display text, a recommend flag and a
 * reference price used to compute the discount percentage.
 */
package com.sysalor.did.mvvm.model.bean

import com.sysalor.googlepay.data.Product

import java.io.Serializable

/**
 * 内购选项实体
 */
data class VipSubItemBean(
    var select: Boolean,
    var title: String = "",
    var product: Product,
    var guideVipPrice: String = "",
    var guideVipPriceAmountMicros: Long = 0,
    var isRecommend: Boolean = false,
    var firstDes: String = "",
    var secondDes: String = ""
) : Serializable {
    /**
     * Whole-percent discount against the reference price, with the fraction truncated toward zero;
     * e.g. sale 3,000,000 micros versus reference 10,000,000 gives (1 - 0.3) * 100 = 70, returned
     * as "70".
     */
    fun getGuideVipProductSalePercentage(): String {
        return (((1 - product.priceAmountMicros / guideVipPriceAmountMicros.toFloat()) * 100).toInt().toString())
    }
}
