package com.sysalor.quickart.ad.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 广告点位策略配置bean
 *
 * @param adCount   展示次数
 * @param adRandom  折算率
 * @param useCount  广告使用次数
 * @param type      点位使用广告类型
 */
data class AdStrategyBean(
    @SerializedName(value = "adCount", alternate = ["AdCount"])
    val adCount: Int = 0,

    @SerializedName(value = "adRandom", alternate = ["Adrandom"])
    val adRandom: Int = 0,

    var useCount: Int = 0,

    var type: String = "admob",
): Serializable {
    /**
     * AD_COUNT_MAX is zero, so it equals the default adCount.
     */
    companion object {
        const val AD_COUNT_MAX = 0
    }
}
