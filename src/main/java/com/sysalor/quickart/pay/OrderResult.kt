package com.sysalor.quickart.pay

import java.io.Serializable

/**
 * 订单响应 bean
 */
data class OrderResult(
    val usd_price: Double,
    val cur_order_id: String = "",
    val expires_date: String,
    val failStatus: Int,
    val notification_type: Int,
    val payStatus: Int,
    val product_id: String,
    val product_type: Int,
    val retCode: Int,
    val retMsg: String,
    val serverDate: String,
    val serverTime: Long,
    val subscription_state: Int = -1
) : Serializable
