/*
 * Holds one purchase or subscription check result, filled from server JSON by Gson, with a local
 * primary key. Each annotated field accepts two JSON key spellings through the SerializedName
 * alternates, so either naming style fills the same field. The companion constants give the values
 * that responseCode and vipStatus are compared against.
 */
package com.sysalor.googlepay.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubscriptionStatus : Serializable {
    //db的主键
    var primaryKey: Int = 0

    // productType :0:单个商品，1:订阅
    @SerializedName(value = "productType", alternate = ["product_type"])
    var productType: Int = 0

    //购买成功向服务器发送请求时，服务器返回的时间
    var purchaseTime: Long = 0

    // 服务器请求成功后的标识
    // 0:失败，1:成功
    @SerializedName(value = "responseCode", alternate = ["retCode"])
    var responseCode: Int = 0
        /**
         * The private setter stops code outside the class from changing it, but Gson still fills
         * it by reflection during parsing.
         */
        private set

    // 服务器请求接口返回的响应时间
    var serverTime: Long = 0
        /**
         * Like responseCode, only this class or reflection-based parsing can write it.
         */
        private set

    // 购买的商品id
    @SerializedName(value = "productId", alternate = ["product_id"])
    var productId: String = ""

    // 商品支付成功后的id
    var orderId: String = ""

    // 支付成功后的商品token
    var purchaseToken: String = ""

    // 取值为0、1、2
    // 0:google play验证失败（可能为网络错误和非法数据，需重新请求）
    // 1:vip有效
    // 2:vip无效
    @SerializedName(value = "vipStatus", alternate = ["vip_status"])
    var vipStatus: Int = VIP_STATUS_INVALID

    // 账号保留状态值 5:账号保留，-5:账号注销, -2:账号被封、删除
    @SerializedName(value = "notificationType", alternate = ["notification_type"])
    var notificationType: Int = -2

    // 商品到期时间，该字段可为空
    @SerializedName(value = "expiresDate", alternate = ["expires_date"])
    val expiresDate: String = ""

    // 返回总状态码
    @SerializedName(value = "failCode", alternate = ["failStatus"])
    val failCode: Int = -1

    // 返回总提示信息
    @SerializedName(value = "message", alternate = ["retMsg"])
    val message: String = ""

    // 服务器的时间
    val serverDate: String = ""

    /**
     * Builds a short log line; vipStatus prints as valid only for 1, so 0 (error) and 2 both print
     * as invalid, and notificationType prints as retained only for 5.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("商品id:$productId, ")
            append("订单id:$orderId, ")
            append("vip状态:${if (vipStatus == 1) "有效" else "无效"}, ")
            append("账号保留状态:${if (notificationType == 5) "是" else "否"} ")
        }.toString()
    }

    companion object {
        const val RET_CODE_FAIL = 0// 需要客户端再次发起请求
        const val RET_CODE_SUCCESS = 1// 最终结果，客户端需根据其他标识进行处理

        const val VIP_STATUS_ERROR = 0// 后台无法验证需要客户端再次发起请求
        const val VIP_STATUS_AVAILABLE = 1// 后台判断有效，客户端判断该权益是否到期
        const val VIP_STATUS_INVALID = 2// 后台判断无效，客户端丢弃该权益

    }
}
