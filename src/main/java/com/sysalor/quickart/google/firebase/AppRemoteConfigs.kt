/*
 * Keeps one lazily created instance that turns ads on or off according to premium status. For
 * users without premium, it loads the ad configuration and hands its ad list to the ad configurer.
 * updateAdConfig does this work on the IO dispatcher and is the only caller of getAdConfig.
 */
package com.sysalor.quickart.google.firebase

import com.sysalor.ad.AdConfigure
import com.sysalor.quickart.App
import com.sysalor.quickart.ad.AdStrategyImpl
import com.sysalor.quickart.ad.bean.AdConfigBean
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 配置数据获取中心
 * 1.广告配置
 */
class AppRemoteConfigs {
    val configCache = HashMap<Any, Any>()

    private suspend fun getAdConfig(): AdConfigBean {
        return try {
            AdStrategyImpl.instance.getAdConfig()
        } catch (e: Exception) {
            // If fetching the config throws, an empty config is returned so that updateAdConfig
            // does not fail.
            AdConfigBean(JsonObject(), "")
        }
    }

    suspend fun updateAdConfig() {
        withContext(Dispatchers.IO) {
            if (App.app.premiumActive) {
                AdConfigure.instance.clearAdConfig()
                AdConfigure.instance.openAd(false)
            } else {
                AdConfigure.instance.openAd(true)
                val adConfigBean = getAdConfig()
                AdConfigure.instance.setAdConfig(adConfigBean.getAdListJson())
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance share one object.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppRemoteConfigs()
        }

        fun getInstance() = instanceLazy.value
    }
}
