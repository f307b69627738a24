/*
 * Sets up the ad library in the background. init sizes the library's thread pool from device
 * memory and passes in AdStrategyStore and the placement and strategy JSON. Once setup completes,
 * it registers show and click listeners that count shows per placement and log analytics events.
 * initMobileAds separately initializes the Google Mobile Ads SDK on the IO dispatcher.
 */
package com.sysalor.quickart.ad

import logging.AiLogger
import android.app.ActivityManager
import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdManager
import com.sysalor.ad.extensions.adScope
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SdkAd {

    fun init(context: Context) {
        // Runs on adScope, so init returns at once and the setup below finishes later.
        adScope.launch {
            AdManager.instance.maxCount = 1
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // totalMem is in bytes, so dividing by 1024 three times gives the total in gibibytes
            // as a float.
            val memoryGB = memoryInfo.totalMem / 1024f / 1024f / 1024f
            // Picks the number of concurrent threads from memory: 3 or more gives 4, from 2 up to
            // 3 gives 3, and below 2 gives 2. For example, 2.5 gives 3 and 1.8 gives 2.
            val coreNumS: Int = if (memoryGB >= 3) {
                4
            } else if (memoryGB >= 2) {
                3
            } else {
                2
            }

            // placementJson maps each placement name to its ad type and AdMob unit, and
            // strategyJson lists the same four placements with an admob strategy. The trailing
            // lambda runs after initialization and receives the object that listeners are
            // registered on.
            AdConfigure.instance.init(
                context,
                AdStrategyStore.INSTANCE,
                isDebug = false,
                isLog = false,
                maxConcurrentThreads = coreNumS,
                placementJson = """{
  "open_screen_ad": {
    "adType": "splash",
    "admob": [
      {
        "adId": "YOUR_SPLASH_AD_UNIT_ID"
      }
    ]
  },
  "exit_function_interstitial_ad": {
    "adType": "interstitial",
    "admob": [
      {
        "adId": "YOUR_INTERSTITIAL_AD_UNIT_ID"
      }
    ]
  },
  "task_excitation_ad": {
     "adType": "rewardedvideo",
     "admob": [
      {
        "adId": "YOUR_REWARDED_AD_UNIT_ID"
      }
     ]
  },
  "home_native_ad": {
    "adType": "native",
    "admob": [
      {
        "adId": "YOUR_NATIVE_AD_UNIT_ID"
      }
    ]
  }
}""",
                strategyJson = """{
  "open_screen_ad": {
    "type": "admob",
    "Adrandom": 0,
    "AdCount": 0
  },
  "exit_function_interstitial_ad": {
    "type": "admob",
    "Adrandom": 0,
    "AdCount": 0
  },
  "home_native_ad": {
    "type": "admob",
    "Adrandom": 0,
    "AdCount": 0
  },
  "task_excitation_ad": {
    "type": "admob",
    "Adrandom": 0,
    "AdCount": 0
  }
}"""
            ) {
                // 初始化结束之后
                // 设置广告点击和广告展示的监听，记录展示次数并上报埋点

                // 设置点击和展示的逻辑
                it.onAdShow {
                    // Increments this placement's entry in AdStrategyStore.showCounts, starting at
                    // 1 when the placement has no entry yet; it runs in a separate coroutine, so
                    // the update happens asynchronously rather than inside the show callback.
                    adScope.launch {
                        val adStrategyStore = AdStrategyStore.INSTANCE
                        adStrategyStore.showCounts[it.placement] =
                            adStrategyStore.showCounts[it.placement]?.plus(1) ?: 1//+1（赋值=当前值+1）
                    }


                    // Only splash shows are logged, and the ad_id, format and page values are
                    // fixed strings rather than values taken from the event.
                    if (it.adType == "splash") {
                        AiLogger.logEvent("ad_expose", HashMap<String, String>().apply {

                            //ad_id: 广告位
                            put("ad_id", "open_screen_ad")

                            //ad_format: 广告形式
                            put("ad_format", "开屏")

                            //source_page: 广告所在的页面
                            put("source_page", "开屏")
                        })
                    }
                }
                it.onAdClick {

                    // Clicks are logged only for native and splash ads; clicks on other ad types
                    // produce no event here.
                    if (it.adType == "native") {
                        AiLogger.logEvent("ad_click", HashMap<String, String>().apply {
                            //点击统一埋点 ad_click
                            //ad_id: 广告位
                            put("ad_id", "home_native_ad")

                            //ad_format: 广告形式
                            put("ad_format", "原生")

                            //source_page: 广告所在的页面
                            put("source_page", "首页")
                        })

                    } else if (it.adType == "splash") {
                        AiLogger.logEvent("ad_click", HashMap<String, String>().apply {
                            //ad_id: 广告位
                            put("ad_id", "open_screen_ad")

                            //ad_format: 广告形式
                            put("ad_format", "开屏")

                            //source_page: 广告所在的页面
                            put("source_page", "开屏")
                        })


                    }
                }
            }
        }
    }

    /**
     * Calls MobileAds.initialize on the IO dispatcher, so a caller on the main thread does not run
     * it there; the function returns once that call returns.
     */
    suspend fun initMobileAds(context: Context) {
        withContext(Dispatchers.IO) {
            MobileAds.initialize(context)
        }
    }
}
