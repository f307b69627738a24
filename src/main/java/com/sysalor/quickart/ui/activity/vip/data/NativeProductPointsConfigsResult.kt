/*
 * Gson response wrapper pairing a return code and message with the product list, which defaults to
 * empty when absent.
 */
package com.sysalor.quickart.ui.activity.vip.data

import com.google.gson.annotations.SerializedName

data class NativeProductPointsConfigsResult(
    @SerializedName("retCode")
    val retCode: Int = 0,
    @SerializedName("retMsg")
    val retMsg: String = "",
    @SerializedName("productList")
    val productList: List<NativeProductPointsConfig> = emptyList()
)
