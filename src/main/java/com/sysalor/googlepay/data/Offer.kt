/*
 * Holds one store promotion as serializable data: the shown price, its amount in micros with a
 * currency, and a period of cycleCount cycleUnit (2 WEEK gives 14 days via toDays).
 */
package com.sysalor.googlepay.data

import java.io.Serializable

/**
 *offer:谷歌商店的促销活动信息。商品的附属信息
 */
data class Offer(
    var type: String = OFFER_TYPE_OFFER,
    var price: String,
    var priceAmountMicros: Long,
    var priceCurrencyCode: String,
    var cycleUnit: CycleUnit,
    var cycleCount: Int,
    var describe: String
) : Serializable {
    /**
     * Product detects a free trial by a zero price, not by this type.
     */
    companion object {
        /**
         *优惠类型:促销优惠
         */
        const val OFFER_TYPE_OFFER = "offer"

        /**
         *优惠类型:免费试用
         */
        const val OFFER_TYPE_FREE_TRIAL = "freeTrial"
    }
}
