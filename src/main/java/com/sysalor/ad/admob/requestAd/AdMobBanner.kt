/*
 * Loads one AdMob banner into an AdView that it owns, destroying and replacing any earlier view on
 * each load. The load runs through runOnIdleUiThread. The callback and listener are kept in
 * fields, so setAdCallBack and setAdListener can redirect events that arrive later. SDK events go
 * to both globalListener and the stored listener. A failure reports a FailAdResult and then calls
 * retry, while a success reports a SuccessAdResult carrying this banner and resets retryTimes.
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
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdMobBanner : AdRequest() {

    companion object {
        /**
         * Used in place of the bean's id whenever AdConfigure reports debug mode.
         */
        private const val TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
    }

    /**
     * Readable from outside, but only load assigns it, so callers get the most recently created
     * banner view.
     */
    var adView: AdView? = null
        private set
    private var aCallback: AdLoadCallBack? = null
    private var aListener: AdListener? = null

    override fun load(context: Context, adBean: AdBean, back: AdLoadCallBack?, listener: AdListener?) {
        runOnIdleUiThread {
            aCallback = back
            aListener = listener
            val adId = if (AdConfigure.instance.isDebug) {
                TEST_BANNER_ID
            } else {
                adBean.id
            }
            // Destroys the previous view before replacing it, so a repeated load does not leave
            // the old banner alive.
            adView?.destroy()
            adView = AdView(context)
            adView?.apply {
                adUnitId = adId
                setAdSize(AdSize.BANNER)
            }
            val adListener: com.google.android.gms.ads.AdListener = object : com.google.android.gms.ads.AdListener() {
                override fun onAdClicked() {
                    adLog("广告", "Banner 广告 onAdClicked")
                    globalListener?.onAdClick(adBean)
                    aListener?.onAdClick(adBean)
                }

                override fun onAdClosed() {
                    adLog("广告", "Banner 广告 onAdClosed")
                    globalListener?.onAdClose(adBean)
                    aListener?.onAdClose(adBean)
                }

                /**
                 * 加载失败
                 */
                override fun onAdFailedToLoad(error: LoadAdError) {
                    adLog("广告", "Banner 广告 onAdFailedToLoad")
                    // Hands the SDK error message to the stored callback before the listeners are
                    // told and retry runs.
                    aCallback?.callback(
                        AdResult.FailAdResult(
                            adBean,
                            2,
                            error.message
                        )
                    )
                    globalListener?.onAdLoadedFail(adBean)
                    aListener?.onAdLoadedFail(adBean)
                    // Retries with the current callback and the original listener, so the fields
                    // are reassigned by the next load.
                    retry(context, adBean, aCallback, listener)
                }

                /**
                 * 加载成功
                 */
                override fun onAdLoaded() {
                    adLog("广告", "Banner 广告 onAdLoaded")
                    printAdInfo(adBean, adView?.responseInfo)
                    // The success result carries this AdMobBanner, whose adView holds the loaded
                    // banner, with code 0.
                    aCallback?.callback(
                        AdResult.SuccessAdResult(
                            this@AdMobBanner,
                            adBean,
                            0,
                            "AdMob横幅广告加载成功"
                        )
                    )
                    globalListener?.onAdLoaded(adBean)
                    aListener?.onAdLoaded(adBean)

                    // Clears retryTimes after a success, so the retry count for a later failure
                    // starts from zero.
                    retryTimes = 0
                }
            }
            // The listener is attached before loadAd, so no event from this request goes
            // unhandled.
            adView?.adListener = adListener
            val adParams = com.google.android.gms.ads.AdRequest.Builder().build()
            adView?.loadAd(adParams)
        }
    }

    /**
     * Replaces the stored callback; the callbacks in load read this field.
     */
    fun setAdCallBack(callback: AdLoadCallBack?) {
        this.aCallback = callback
    }

    /**
     * Replaces the stored listener that the SDK event handlers forward to.
     */
    fun setAdListener(listener: AdListener?) {
        this.aListener = listener
    }
}
