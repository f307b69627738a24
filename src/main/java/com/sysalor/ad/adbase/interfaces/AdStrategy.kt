/*
 * Answers per placement whether ads are configured or available; the strategy arrives as a string.
 */
package com.sysalor.ad.adbase.interfaces

interface AdStrategy {
    fun isConfigured(placement : String):Boolean //判断广告位是否已配置

    fun isAvailable(placement : String):Boolean

    fun setAdStrategy(strategy: String)

}
