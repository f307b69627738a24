/*
 * Holds an ad strategy read by Gson, where adCount and adRandom accept either JSON key spelling
 * and default to zero, while useCount and type stay mutable.
 */
package com.sysalor.did.ad.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//广告策略对象
data class AdStrategyBean(
    @SerializedName(value = "adCount", alternate = ["AdCount"])
    val adCount: Int = 0,
    @SerializedName(value = "adRandom", alternate = ["Adrandom"])
    val adRandom: Int = 0,
    var useCount: Int = 0,
    var type: String = "admob",
) : Serializable {

    companion object {
        //最大广告个数
        const val AD_COUNT_MAX = 0
    }
}
