package com.sysalor.googlepay.data

import java.io.Serializable

/**
 * 服务器订阅状态查询json解析类
 */
data class AutoPayStatus(
    val retCode: Int,
    val retMsg: String,
    val token: String = "",
    val balanceThreshold: Int = 0
) : Serializable
