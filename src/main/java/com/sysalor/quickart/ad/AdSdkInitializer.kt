/*
 * Starts the ad SDK. init launches initSdkAd in GlobalScope and returns at once. initMobileAds
 * suspends its caller until setup finishes on the IO dispatcher.
 */
package com.sysalor.quickart.ad

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 广告SDK启动初始化函数 */
object AdSdkInitializer {
    /** 初始化启动广告SDK */
    fun init(context: Context) {
        GlobalScope.launch {
            context.initSdkAd()
        }
    }

    suspend fun initMobileAds(context: Context) {
        withContext(Dispatchers.IO) {
            // The qualified name targets the package-level function; written unqualified, it would
            // call this method recursively.
            com.sysalor.quickart.ad.initMobileAds(context)
        }
    }
}
