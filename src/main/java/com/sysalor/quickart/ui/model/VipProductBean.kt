package com.sysalor.quickart.ui.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements java.io.Serializable so the bean can travel in an Intent or Bundle; every property
 * type must stay serializable. Without an explicit serialVersionUID, changing the fields breaks
 * previously serialized instances.
 */
data class VipProductBean(
    var select: Boolean,
    //    商品ID
    var id: String,
//    商品类型
    var typeId: String,
    //    支付方式
    var payType: String,
    //    商品价格
    var price: String,
//  商品单价
    var priceAmountMicros: Long = 0,
    //  商品货币符号
    var priceCurrencyCode: String,
    //    是否是向导引导商品
    var isGuide: Boolean,
    //周期单位
    var cycleUnit: String,
    //免费时长
    var offerFreeTrialDay: Int = 0,
    //商品优惠价格
    var offerPrice: String,
//  商品优惠单价
    var offerPriceAmountMicros: Long = 0,
    //优惠类型
    var offerType: String,
    //优惠周期单位
    var offerCycleUnit: String,
    var guideVipPrice: String = "",
    var guideVipPriceAmountMicros: Long = 0,
    var isLifetime: Boolean = false
) : Serializable {
    // 挽留/支付失败弹窗图片地址: kept out of the constructor and nullable underneath, since a
    // bean built by Gson without the key leaves the field null.
    @SerializedName("disPlayFile")
    private var disPlayFileValue: String? = null
    var disPlayFile: String
        get() = disPlayFileValue.orEmpty()
        set(value) { disPlayFileValue = value }
}
