/*
 * Holds per-ad strategy settings: a daily show count and a chance value.
 */
package com.sysalor.ad.adbase

/**
 * 广告策略配置
 */
data class AdStrategyConfig(
    // 单个广告一天能够展示的次数
    var adCount: Int = AD_COUNT_MAX,
    // 几率
    var adRandom: Int = 100
) {
    companion object {
        const val AD_COUNT_MAX = 0
    }
}
