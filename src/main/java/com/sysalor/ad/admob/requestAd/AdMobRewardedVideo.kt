/*
 * Loads an AdMob rewarded ad and reports the outcome through the supplied callback, then the
 * global listener, then the per-call listener. Unlike the native loader it keeps no fields: the
 * callback object captures the load arguments. The success result carries the RewardedAd itself. A
 * failure calls retry with the same arguments, while a success resets the retry counter.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdMobRewardedVideo : AdRequest() {
    override fun load(
        context: Context,
        adBean: AdBean,
        aCallback: AdLoadCallBack?,
        aListener: AdListener?
    ) {
        // Debug builds request the fixed test unit rather than adBean.id.
        val id = if (AdConfigure.instance.isDebug) TEST_REWARDED_VIDEO_AD_ID else adBean.id

        val rewardedAdLoadCallback =
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    printAdInfo(adBean, ad.responseInfo)
                    aCallback?.callback(
                        AdResult.SuccessAdResult(
                            ad,
                            adBean,
                            0,
                            "AdMob激励广告加载成功"
                        )
                    )
                    globalListener?.onAdLoaded(adBean)
                    aListener?.onAdLoaded(adBean)
                    retryTimes = 0
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    aCallback?.callback(
                        AdResult.FailAdResult(
                            adBean,
                            2,
                            loadAdError.message
                        )
                    )
                    globalListener?.onAdLoadedFail(adBean)
                    aListener?.onAdLoadedFail(adBean)
                    // Retry is reached only after the failure result and both listeners have been
                    // notified.
                    retry(context, adBean, aCallback, aListener)
                }
            }

        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()

        val request = adRequest
        // RewardedAd.load starts only when runOnIdleUiThread runs this block, not during the load
        // call.
        runOnIdleUiThread {
            RewardedAd.load(
                context,
                id,
                request,
                rewardedAdLoadCallback
            )
        }
    }

    companion object {
        private const val TEST_REWARDED_VIDEO_AD_ID = "ca-app-pub-3940256099942544/5224354917"
    }
}
