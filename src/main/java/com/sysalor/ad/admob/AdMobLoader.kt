/*
 * Adapts the ad framework's AdLoader contract to Google Mobile Ads objects. load chooses an
 * AdRequest implementation from the adBean.adType string and passes it to loadByStrategy. The
 * adObject inside the resulting SuccessAdResult is then checked by runtime type in the show,
 * getAdView, pause, resume and destroy methods. Each full-screen show method wires a
 * FullScreenContentCallback that forwards events to the caller's listener and to the global
 * listener, adds a paid-event listener that sends revenue to analAdValue, and only then calls
 * show. The global listener is read from AdConfigure on every access, so a listener registered
 * later still receives events.
 */
package com.sysalor.ad.admob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.ad.requestAd.EmptyAd
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoadCallBackImpl
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.admob.requestAd.AdMobBanner
import com.sysalor.ad.admob.requestAd.AdMobInterstitial
import com.sysalor.ad.admob.requestAd.AdMobNative
import com.sysalor.ad.admob.requestAd.AdMobRewardedVideo
import com.sysalor.ad.admob.requestAd.AdmobAdListener
import com.sysalor.ad.admob.requestAd.AdmobRewardedInterstitial
import com.sysalor.ad.admob.requestAd.AdmobSplash
import com.sysalor.ad.admob.requestAd.analAdValue
import com.sysalor.ad.admob.requestView.AdmobBannerView
import com.sysalor.ad.admob.requestView.AdmobNativeView
import com.sysalor.ad.exception.AdLoadFailException
import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/*
 * @theme admob Loader方法
 */
class AdMobLoader : AdLoader {

    /**
     * 广告指针回收
     *
     * @param adResult
     */
    override fun destroy(adResult: AdResult.SuccessAdResult?) {
        // A null adResult gives a null adObject, so no branch matches and the call does nothing.
        // The branch is chosen by runtime type: framework wrappers for banner and native, raw SDK
        // objects for the full-screen formats.
        val adObject = adResult?.adObject

        // Listeners are cleared before the view is destroyed, so no late event from the teardown
        // reaches the framework.
        if (adObject is AdMobBanner) {  //admob banner 广告
            adLog("广告", "销毁AdMob 横幅广告")

            // 关闭所有监听
            adObject.setAdListener(null)
            adObject.setAdCallBack(null)
            adObject.adView?.removeAllViews()
            // Installs a fresh AdmobAdListener in place of the old one instead of passing null,
            // which detaches whatever listener the banner had set on the view.
            adObject.adView?.setAdListener(AdmobAdListener())
            adObject.adView?.setOnPaidEventListener(null)
            adObject.adView?.setOnClickListener(null)
            adObject.adView?.destroy()
        } else if (adObject is AdMobNative) {   //admob 原生广告
            adLog("广告", "销毁AdMob 原生广告")

            adObject.setAdListener(null)
            adObject.setAdCallBack(null)
            // An empty lambda replaces the mute listener, so any later mute event does nothing.
            adObject.getAdView()?.setMuteThisAdListener {}
            adObject.getAdView()?.setOnPaidEventListener(null)
            adObject.getAdView()?.destroy()
        } else if (adObject is InterstitialAd) {    //admob 插屏广告
            adLog("广告", "销毁AdMob 插屏广告")

            // Full-screen SDK objects get no destroy call here. Only their content callback and
            // paid listener are detached, so later SDK events no longer reach the listeners
            // captured by the show methods.
            adObject.fullScreenContentCallback = null
            adObject.setOnPaidEventListener(null)
        } else if (adObject is AppOpenAd) {  //admob 开屏广告
            adLog("广告", "销毁AdMob 开屏广告监听")

            adObject.fullScreenContentCallback = null
            adObject.setOnPaidEventListener(null)
        } else if (adObject is RewardedAd) {    //admob 激励视频广告
            adLog("广告", "销毁 激励视频广告监听")

            adObject.fullScreenContentCallback = null
            adObject.setOnPaidEventListener(null)
        } else if (adObject is RewardedInterstitialAd) {    //admob 插屏激励广告
            adLog("广告", "销毁 激励插屏广告监听")

            adObject.fullScreenContentCallback = null
            adObject.setOnPaidEventListener(null)
        }
    }

    override fun getAdView(adResult: AdResult.SuccessAdResult?, adView: AdContentView): View? {
        // If adResult is null, adType is null and the when falls to else, returning null.
        val adType = adResult?.adBean?.adType

        val view = when (adType) {
            "banner" -> {
                adLog("广告", "Banner 广告 onAdShow")

                //显示广告
                adView.adListener?.onAdShow(adResult!!.adBean)
                //显示广告
                globalListener?.onAdShow(adResult!!.adBean)

                // onAdShow has already been reported by this point, so listeners see a show even
                // if the view builder returns null.
                AdmobBannerView().getAdView(adResult, adView)
            }
            "native" -> {
                adLog("广告", "Native 广告 onAdShow")

                //显示广告
                globalListener?.onAdShow(adResult!!.adBean)
                //显示广告
                adView.adListener?.onAdShow(adResult!!.adBean)

                AdmobNativeView().getAdView(adResult, adView)
            }
            else -> null
        }
        return view
    }

    override fun showInterstitialAd(activity: Activity, adResult: AdResult.SuccessAdResult, adListener: AdListener) {
        // This is a safe cast. If adObject is not an InterstitialAd, every later `?.` call is
        // skipped: nothing is shown and no listener is called.
        val interstitialAd = adResult.adObject as? InterstitialAd

        // The callback is installed before show is called, so the SDK has it in place for the
        // show, click and dismiss events of this display.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdClicked() {
                super.onAdClicked()
                adListener.onAdClick(adResult.adBean)
                globalListener?.onAdClick(adResult.adBean)
            }

            //关闭当前全屏
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                adListener.onAdClose(adResult.adBean)
                globalListener?.onAdClose(adResult.adBean)
            }

            //全屏展示失败
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                // A failure to display is reported through onAdLoadedFail, the same method used
                // for a failed load.
                adListener.onAdLoadedFail(adResult.adBean)
                globalListener?.onAdLoadedFail(adResult.adBean)
            }

            //全屏展示成功
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                adListener.onAdShow(adResult.adBean)
                globalListener?.onAdShow(adResult.adBean)
            }
        }

        // Each paid event passes the SDK's AdValue, the ad's responseInfo and the bean's placement
        // to analAdValue.
        interstitialAd?.setOnPaidEventListener { adValue ->
            onInterstitialPaidEvent(interstitialAd, adResult, adValue)
        }

        interstitialAd?.show(activity)
    }

    override fun showRewardedInterstitialAd(activity: Activity, adResult: AdResult.SuccessAdResult, adListener: AdListener) {
        // Follows the same pattern as showInterstitialAd. If adObject is of another type, the call
        // does nothing.
        val rewardedInterstitialAd = adResult.adObject as? RewardedInterstitialAd

        rewardedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                super.onAdClicked()
                adListener.onAdClick(adResult.adBean)
                globalListener?.onAdClick(adResult.adBean)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                adListener.onAdClose(adResult.adBean)
                globalListener?.onAdClose(adResult.adBean)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                adListener.onAdLoadedFail(adResult.adBean)
                globalListener?.onAdLoadedFail(adResult.adBean)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                adListener.onAdShow(adResult.adBean)
                globalListener?.onAdShow(adResult.adBean)
            }
        }

        // Revenue is routed the same way as for interstitials, through a companion helper that
        // reads this ad's responseInfo.
        rewardedInterstitialAd?.setOnPaidEventListener { adValue ->
            onRewardedInterstitialPaidEvent(rewardedInterstitialAd, adResult, adValue)
        }

        // The reward listener is passed directly to show. this@AdMobLoader is handed to the static
        // helper so it can reach this instance's private globalListener.
        rewardedInterstitialAd?.show(activity, OnUserEarnedRewardListener { item ->
            onRewardedInterstitialReward(
                    adListener,
                    adResult,
                    this@AdMobLoader, item)
        })
    }

    override fun showRewardedVideo(activity: Activity, adResult: AdResult.SuccessAdResult, adListener: AdListener) {
        // Follows the same wiring as the rewarded-interstitial path, but for RewardedAd objects
        // and the video reward helper.
        val rewardedAd = adResult.adObject as? RewardedAd

        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                super.onAdClicked()
                adListener.onAdClick(adResult.adBean)
                globalListener?.onAdClick(adResult.adBean)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                adListener.onAdClose(adResult.adBean)
                globalListener?.onAdClose(adResult.adBean)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                adListener.onAdLoadedFail(adResult.adBean)
                globalListener?.onAdLoadedFail(adResult.adBean)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                adListener.onAdShow(adResult.adBean)
                globalListener?.onAdShow(adResult.adBean)
            }
        }

        rewardedAd?.setOnPaidEventListener { adValue ->
            onRewardedVideoPaidEvent(rewardedAd, adResult, adValue)
        }

        // The reward is delivered through onRewardedVideoReward, which notifies the caller's
        // listener first and then the global listener.
        rewardedAd?.show(activity, OnUserEarnedRewardListener { item ->
            onRewardedVideoReward(
                    adListener,
                    adResult,
                    this@AdMobLoader, item)
        })
    }

    override fun showSplash(activity: Activity, adContainer: ViewGroup?, adResult: AdResult.SuccessAdResult, adListener: AdListener) {
        // A non-AppOpenAd adObject turns every following call into a no-op.
        val appOpenAd = adResult.adObject as? AppOpenAd

        val callback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                super.onAdClicked()
                adListener.onAdClick(adResult.adBean)
                globalListener?.onAdClick(adResult.adBean)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                adListener.onAdClose(adResult.adBean)
                globalListener?.onAdClose(adResult.adBean)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                adListener.onAdLoadedFail(adResult.adBean)
                globalListener?.onAdLoadedFail(adResult.adBean)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                adListener.onAdShow(adResult.adBean)
                globalListener?.onAdShow(adResult.adBean)
            }
        }

        // The callback is built as a local and then attached. It forwards the same four events as
        // the other full-screen formats.
        appOpenAd?.fullScreenContentCallback = callback

        appOpenAd?.setOnPaidEventListener { adValue ->
            onSplashPaidEvent(appOpenAd, adResult, adValue)
        }

        // show is called only after both listeners are attached.
        appOpenAd?.show(activity)

    }

    /**
     * Only the banner's AdView is actually paused. The other formats only log, and a null adResult
     * matches no branch.
     */
    override fun pause(adResult: AdResult.SuccessAdResult?) {
        val adObject = adResult?.adObject

        if (adObject is AdMobBanner) {
            adLog("广告", "暂停 横幅广告")

            adObject.adView?.pause()
        } else if (adObject is AdMobNative) {
            adLog("广告", "暂停 原生广告")

        } else if (adObject is InterstitialAd) {
            adLog("广告", "暂停 插屏广告")
        } else if (adObject is AppOpenAd) {
            adLog("广告", "暂停 开屏广告监听")
        } else if (adObject is RewardedAd) {
            adLog("广告", "暂停 激励视频广告监听")
        } else if (adObject is RewardedInterstitialAd) {
            adLog("广告", "暂停 激励插屏广告监听")
        }
    }

    /**
     * This mirrors pause: only the banner AdView is resumed, and the other types are just logged.
     */
    override fun resume(adResult: AdResult.SuccessAdResult?) {
        val adObject = adResult?.adObject

        if (adObject is AdMobBanner) {
            adLog("广告", "可见可交互 横幅广告")

            adObject.adView?.resume()
        } else if (adObject is AdMobNative) {
            adLog("广告", "可见可交互 原生广告")
        } else if (adObject is InterstitialAd) {
            adLog("广告", "可见可交互 插屏广告")
        } else if (adObject is AppOpenAd) {
            adLog("广告", "可见可交互 开屏广告监听")
        } else if (adObject is RewardedAd) {
            adLog("广告", "可见可交互 激励视频广告监听")
        } else if (adObject is RewardedInterstitialAd) {
            adLog("广告", "可见可交互 激励插屏广告监听")
        }
    }

    /**
     * Type matching is exact and case-sensitive, for example "rewardedvideo" in lower case but
     * "rewardedInterstitial" in camel case. Any other value, such as "Banner", falls through to
     * EmptyAd.
     */
    override fun load(context: Context, adBean: AdBean, function: ((AdResult) -> Unit)?, listener: AdListener?, isRunOnMainThread: Boolean) {
        try {
            val adLoader: AdRequest = when (adBean.adType) {
                "banner" -> {
                    AdMobBanner()
                }
                "native" -> {
                    AdMobNative()
                }
                "splash" -> {   //开屏
                    AdmobSplash()
                }
                "interstitial" -> { //插屏
                    AdMobInterstitial()
                }
                "rewardedvideo" -> {    //激励广告
                    AdMobRewardedVideo()
                }
                "rewardedInterstitial" -> { //插屏激励
                    AdmobRewardedInterstitial()
                }
                else -> {
                    EmptyAd()
                }
            }

            // The optional result function is wrapped in AdLoadCallBackImpl before it is handed to
            // loadByStrategy together with the chosen request.
            loadByStrategy(
                    adLoader,
                    context,
                    adBean,
                    AdLoadCallBackImpl(function),
                    listener
            )
        } catch (e: Exception) {
            // Every Exception from selecting or loading is caught here. Only AdLoadFailException
            // is logged, and in neither case is function or listener called from this block.
            if (e is AdLoadFailException) {
                adLogE("广告", "广告加载失败，跳过本次广告请求")
            }
        }
    }

    //////////全局广告监听//////////
    private val globalListener: NormalAdListener?
        get() = AdConfigure.instance.onGlobalListener

    /**
     * The four paid-event helpers differ only in the SDK type they accept. Each one reads
     * responseInfo from the ad that fired the event and reports it with the placement.
     */
    companion object {
        //////////////////////////////////////AdMob广告监听//////////////////////////////////////
        /**
         * 付费回调
         *
         * @param adResult AdMob 广告实体类
         */
        private fun onInterstitialPaidEvent(ad: InterstitialAd, adResult: AdResult.SuccessAdResult, adValue: AdValue) {
            val adResponseInfo = ad.responseInfo
            // placement comes from the bean in the SuccessAdResult, so revenue is attributed to
            // the configured slot rather than to anything read from the SDK response.
            analAdValue(adValue, adResponseInfo, adResult.adBean.placement)
        }

        /**
         * 付费回调
         */
        private fun onSplashPaidEvent(ad: AppOpenAd, adResult: AdResult.SuccessAdResult, adValue: AdValue) {
            val adResponseInfo = ad.responseInfo
            analAdValue(adValue, adResponseInfo, adResult.adBean.placement)
        }

        /**
         * 付费回调
         */
        private fun onRewardedVideoPaidEvent(ad: RewardedAd, adResult: AdResult.SuccessAdResult, adValue: AdValue) {
            val adResponseInfo = ad.responseInfo
            // The rewarded video ad's own responseInfo is read at the moment the event fires.
            analAdValue(adValue, adResponseInfo, adResult.adBean.placement)
        }

        /**
         * 付费回调
         */
        private fun onRewardedInterstitialPaidEvent(ad: RewardedInterstitialAd, adResult: AdResult.SuccessAdResult, adValue: AdValue) {
            val adResponseInfo = ad.responseInfo
            // The rewarded interstitial ad's own responseInfo is read at the moment the event
            // fires.
            analAdValue(adValue, adResponseInfo, adResult.adBean.placement)
        }

        /**
         * 激励视频激励回调
         *
         * @param adResult AdMob 广告实体类
         * @param adLoader  AdMobLoader
         * @param rewardItem rewardItem
         */
        @JvmStatic
        fun onRewardedVideoReward(adListener: AdListener, adResult: AdResult.SuccessAdResult, adLoader: AdMobLoader, rewardItem: RewardItem?) {
            // The caller's listener is told first, then the global listener of the given loader
            // instance, if one is configured.
            adListener.onAdRewarded(adResult.adBean)
            adLoader.globalListener?.onAdRewarded(adResult.adBean)
        }

        /**
         * 激励插屏激励回调
         *
         * @param adResult AdMob 广告实体类
         * @param adLoader  AdMobLoader
         * @param rewardItem rewardItem
         */
        @JvmStatic
        fun onRewardedInterstitialReward(adListener: AdListener, adResult: AdResult.SuccessAdResult, adLoader: AdMobLoader, rewardItem: RewardItem?) {
            // This follows the same order as the rewarded video reward: the caller's listener
            // first, then the loader's global listener.
            adListener.onAdRewarded(adResult.adBean)
            adLoader.globalListener?.onAdRewarded(adResult.adBean)
        }
    }
}
