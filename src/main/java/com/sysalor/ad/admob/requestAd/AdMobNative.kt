/*
 * Loads one AdMob native ad and reports the outcome through a load callback, a per-call listener
 * and the inherited global listener. load stores the callback and listener in fields, then builds
 * an AdLoader. The loader's native-ad handler and SDK listener read those fields only when events
 * fire. The loadAd call itself is deferred through runOnIdleUiThread. On success the NativeAd is
 * kept so the caller can fetch it with getAdView; on failure the inherited retry helper is
 * invoked. setAdCallBack and setAdListener replace the fields, so callers can redirect events from
 * a load already in flight.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.sysalor.ad.util.adLog
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * AdMob 原生广告加载器
 *
 * 负责加载 AdMob Native Ad（Native Advanced），供外部布局时使用。
 */
class AdMobNative : AdRequest() {

    /**
     * Holds the most recent loaded native ad; null until the first success, and overwritten by
     * each later success.
     */
    private var adView: NativeAd? = null
    private var aCallback: AdLoadCallBack? = null
    private var aListener: AdListener? = null

    override fun load(
        context: Context,
        adBean: AdBean,
        aCallback: AdLoadCallBack?,
        aListener: AdListener?
    ) {
        this.aListener = aListener
        this.aCallback = aCallback
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()

        // In debug builds the fixed test unit is requested instead of the configured adBean.id.
        val builder = AdLoader.Builder(
            context,
            if (AdConfigure.instance.isDebug) TEST_NATIVE_ID else adBean.id
        ).forNativeAd { nativeAd -> onNativeAdLoaded(this, adBean, this@AdMobNative.aCallback, nativeAd) }
            .withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdClicked() {
                    adLog("广告", "NativeAd 广告 onAdClicked")
                    globalListener?.onAdClick(adBean)
                    this@AdMobNative.aListener?.onAdClick(adBean)
                }

                override fun onAdClosed() {
                    adLog("广告", "NativeAd 广告 onAdClosed")
                    globalListener?.onAdClose(adBean)
                    this@AdMobNative.aListener?.onAdClose(adBean)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adLog("广告", "NativeAd 广告 onAdFailedToLoad")
                    // The failure callback reads the field, so a callback set later through
                    // setAdCallBack also receives it.
                    this@AdMobNative.aCallback?.callback(
                        AdResult.FailAdResult(
                            adBean,
                            2,
                            adError.message
                        )
                    )
                    globalListener?.onAdLoadedFail(adBean)
                    this@AdMobNative.aListener?.onAdLoadedFail(adBean)
                    // The retry is passed the current callback and the original listener, so a
                    // retried load reports to the callback set last.
                    retry(context, adBean, this@AdMobNative.aCallback, aListener)
                }
            })

        val adLoader = builder.build()

        val request = adRequest
        // The request objects are built on the calling thread, but the loadAd call is handed to
        // runOnIdleUiThread.
        runOnIdleUiThread { adLoader.loadAd(request) }
    }

    companion object {
        // AdMob 原生广告的测试 Ad Unit ID
        private const val TEST_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110"

        /**
         * onNativeAdLoaded 回调时的处理逻辑
         *
         * 保存 NativeAd，并将成功结果回调给调用方。
         */
        internal fun onNativeAdLoaded(
            amn: AdMobNative,
            adBean: AdBean,
            aCallback: AdLoadCallBack?,
            nativeAd: NativeAd
        ) {
            adLog("广告", "NativeAd 广告 onAdLoad")
            // The ad is stored before the success callback runs, so a callback that calls
            // getAdView on amn already sees it.
            amn.adView = nativeAd
            printAdInfo(adBean, nativeAd.responseInfo)
            aCallback?.callback(
                AdResult.SuccessAdResult(amn, adBean, 0, "AdMob 原生广告加载成功")
            )

            amn.globalListener?.onAdLoaded(adBean)
            amn.aListener?.onAdLoaded(adBean)
            // Resets the inherited retry counter only here, so only a successful load clears it.
            amn.retryTimes = 0
        }
    }

    fun getAdView(): NativeAd? {
        return adView
    }

    /**
     * Takes effect for events that have not yet fired, including the success or failure result of
     * a pending load.
     */
    fun setAdCallBack(aCallback: AdLoadCallBack?) {
        this.aCallback = aCallback
    }

    fun setAdListener(aListener: AdListener?) {
        this.aListener = aListener
    }
}
