/*
 * Turns native and splash ad clicks into an ad_click event with a fixed placement id, format and
 * source page. Any other adType, such as interstitial or rewardedvideo, logs nothing here.
 */
package com.sysalor.quickart.ad

import analytics.AnalyticsLogger
import com.sysalor.ad.adbase.bean.AdBean

object SdkAdClickCallback : (AdBean) -> Unit {
    override fun invoke(it: AdBean) {
        if (it.adType == "native") {
            AnalyticsLogger.logEvent(
                "ad_click", hashMapOf(
                    "ad_id" to "home_native_ad",
                    "ad_format" to "原生",
                    "source_page" to "首页"
                )
            )
        } else if (it.adType == "splash") {
            AnalyticsLogger.logEvent(
                "ad_click", hashMapOf(
                    "ad_id" to "open_screen_ad",
                    "ad_format" to "开屏",
                    "source_page" to "开屏"
                )
            )
        }
    }
}
