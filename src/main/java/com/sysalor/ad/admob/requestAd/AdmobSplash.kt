/*
 * Loads an AdMob app-open ad for an AdBean. It follows the same flow as the rewarded interstitial
 * loader: choose the unit id, build an SDK callback that closes over the arguments, and post
 * AppOpenAd.load through runOnIdleUiThread. Results go to the load callback first, then
 * globalListener, then adListener.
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
import com.google.android.gms.ads.appopen.AppOpenAd

class AdmobSplash : AdRequest() {

    companion object {
        private const val ADMOB_APP_OPEN_TEST_ID = "ca-app-pub-3940256099942544/9257395921"
    }

    override fun load(context: Context, adBean: AdBean, back: AdLoadCallBack?, adListener: AdListener?) {
        // When AdConfigure reports debug, the fixed app-open test id is loaded instead of
        // adBean.id.
        val id: String = if (AdConfigure.instance.isDebug) {
            ADMOB_APP_OPEN_TEST_ID
        } else {
            adBean.id
        }

        val splashAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(splashAd: AppOpenAd) {
                printAdInfo(adBean, splashAd.responseInfo)
                back?.callback(AdResult.SuccessAdResult(splashAd, adBean, 0, "Admob 开屏广告加载成功"))
                globalListener?.onAdLoaded(adBean)
                adListener?.onAdLoaded(adBean)
                // Resets the inherited retry counter once a load succeeds.
                retryTimes = 0
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // The failure carries the SDK's own error message as its text, while the rewarded
                // interstitial loader maps the error code instead.
                back?.callback(AdResult.FailAdResult(adBean, 2, loadAdError.message))
                globalListener?.onAdLoadedFail(adBean)
                adListener?.onAdLoadedFail(adBean)
                retry(context, adBean, back, adListener)
            }
        }
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        runOnIdleUiThread {
            AppOpenAd.load(
                context,
                id,
                adRequest,
                splashAdLoadCallback
            )
        }
    }
}
