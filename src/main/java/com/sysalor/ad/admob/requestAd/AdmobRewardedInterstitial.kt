/*
 * Loads an AdMob rewarded interstitial for an AdBean and reports the outcome through three
 * channels in order: the load callback, the shared globalListener, then the per-request
 * adListener. load picks the unit id and builds an anonymous SDK callback that closes over the
 * request arguments. It then posts the SDK load call through runOnIdleUiThread. A success clears
 * the inherited retryTimes counter, and a failure hands the same context, bean and listeners to
 * retry.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class AdmobRewardedInterstitial : AdRequest() {

    companion object {
        private const val TEST_REWARDED_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/5354046379"
    }

    override fun load(context: Context, adBean: AdBean, back: AdLoadCallBack?, adListener: AdListener?) {
        // In debug mode the fixed test unit id replaces adBean.id, so debug builds do not load the
        // configured unit.
        val id: String = if (AdConfigure.instance.isDebug) {
            TEST_REWARDED_INTERSTITIAL_AD_ID
        } else {
            adBean.id
        }

        val rewardedAdLoadCallback = object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                printAdInfo(adBean, rewardedAd.responseInfo)
                back?.callback(AdResult.SuccessAdResult(rewardedAd, adBean, 0, "AdMob激励插屏加载成功"))
                globalListener?.onAdLoaded(adBean)
                adListener?.onAdLoaded(adBean)
                retryTimes = 0
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // The failure text comes from getFailedCodeInfo applied to the numeric error code,
                // not from the SDK's message.
                back?.callback(AdResult.FailAdResult(adBean, 2, getFailedCodeInfo(loadAdError.code)))
                globalListener?.onAdLoadedFail(adBean)
                adListener?.onAdLoadedFail(adBean)
                retry(
                    context,
                    adBean,
                    back,
                    adListener
                )
            }
        }
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        runOnIdleUiThread {
            RewardedInterstitialAd.load(
                context,
                id,
                adRequest,
                rewardedAdLoadCallback
            )
        }
    }
}
