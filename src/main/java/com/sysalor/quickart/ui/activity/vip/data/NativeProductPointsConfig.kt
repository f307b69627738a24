/*
 * Gson model for one product entry in the points configuration. It maps snake_case JSON keys onto
 * Kotlin properties, and the JSON key for subscribeType is spelled "subscrib_type".
 */
package com.sysalor.quickart.ui.activity.vip.data

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor. Gson can then
 * build the object from it, leaving absent numeric fields at 0 and productId empty.
 */
data class NativeProductPointsConfig(
    @SerializedName("point_number")
    val pointNumber: Int = 0,
    @SerializedName("product_type")
    val productType: Int = 0,
    @SerializedName("vip_type")
    val vipType: Int = 0,
    @SerializedName("product_id")
    val productId: String = "",
    @SerializedName("point_cycle_day")
    val pointCycleDay: Int = 0,
    @SerializedName("is_subscribe")
    val isSubscribe: Int = 0,
    @SerializedName("point_promo_number")
    val pointPromoNumber: Int = 0,
    @SerializedName("point_show_number")
    val pointShowNumber: Int = 0,
    @SerializedName("subscrib_type")
    val subscribeType: Int = 0,
    @SerializedName("point_trial_number")
    val pointTrialNumber: Int = 0
)
