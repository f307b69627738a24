/*
 * Requests one AdMob interstitial and hands the loaded InterstitialAd to the caller inside a
 * SuccessAdResult. Unlike the banner, it keeps no fields, because the load callback captures the
 * callback and listener directly. The ad id and the callback object are built on the calling
 * thread, while the SDK call itself runs through runOnIdleUiThread.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdMobInterstitial : AdRequest() {

    companion object {
        private const val TEST_INTERSTITIAL_AD_ID = "ca-app-pub-3940256099942544/1033173712"
    }

    override fun load(context: Context, adBean: AdBean, back: AdLoadCallBack?, listener: AdListener?) {
        // In debug mode the test unit is always requested, whatever id the bean holds.
        val adId = if (AdConfigure.instance.isDebug) {
            TEST_INTERSTITIAL_AD_ID
        } else {
            adBean.id
        }
        val mCallback: InterstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
            /**
             * 广告加载成功回调
             * @param interstitialState InterstitialAd
             */
            override fun onAdLoaded(interstitialState: InterstitialAd) {
                printAdInfo(adBean, interstitialState.responseInfo)
                // The success result wraps the SDK InterstitialAd object, with code 0.
                back?.callback(
                    AdResult.SuccessAdResult(
                        interstitialState,
                        adBean,
                        0,
                        "AdMob 插屏广告加载成功"
                    )
                )
                globalListener?.onAdLoaded(adBean)
                listener?.onAdLoaded(adBean)
                // Resets the retry counter after a success, so later failures retry from zero.
                retryTimes = 0
            }

            /**
             * 加载失败回调
             * @param interstitialError LoadAdError
             */
            override fun onAdFailedToLoad(interstitialError: LoadAdError) {
                back?.callback(
                    AdResult.FailAdResult(adBean, 2, interstitialError.message)
                )
                globalListener?.onAdLoadedFail(adBean)
                listener?.onAdLoadedFail(adBean)
                // Retries with the same callback and listener after both have been told of the
                // failure.
                retry(context, adBean, back, listener)
            }
        }
        runOnIdleUiThread {
            val adParams = com.google.android.gms.ads.AdRequest.Builder().build()
            InterstitialAd.load(context, adId, adParams, mCallback)
        }
    }
}
