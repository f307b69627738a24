/*
 * Logs ad_expose only for splash ads, using the open-screen fields. Every other adType is ignored,
 * and rewarded exposures are logged by RewardAdListener.
 */
package com.sysalor.quickart.ad

import analytics.AnalyticsLogger
import com.sysalor.ad.adbase.bean.AdBean

object SdkAdExposeCallback : (AdBean) -> Unit {
    override fun invoke(it: AdBean) {
        if (it.adType == "splash") {
            AnalyticsLogger.logEvent(
                "ad_expose", hashMapOf(
                    "ad_id" to "open_screen_ad",
                    "ad_format" to "开屏",
                    "source_page" to "开屏"
                )
            )
        }
    }
}
