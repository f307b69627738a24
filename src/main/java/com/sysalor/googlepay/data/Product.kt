/*
 * Serializable product record with an optional offer. hasFreeTrialPeriod is true only when an
 * offer exists and its priceAmountMicros is exactly 0L, so a null offer gives false.
 */
package com.sysalor.googlepay.data

import java.io.Serializable

/**
 * 商品信息
 */
data class Product(
    var id: String,//商品id
    var type: String,
    var token: String,
    var price: String,//用户看到的价格（带货币符号，计算用priceAmountMicros）
    var priceAmountMicros: Long,//价格，单位是微价格
    var priceCurrencyCode: String,
    var cycleUnit: CycleUnit=CycleUnit.DAY,
    var cycleCount: Int=1,
    var describe: String,
    var offer: Offer?=null
) : Serializable {
    /**
     * 判断是否有免费试用期（优惠价格为0）
     */
    fun hasFreeTrialPeriod() = offer?.priceAmountMicros == 0L

    companion object
}
