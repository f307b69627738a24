/*
 * Routes ad operations to an ad loader chosen by each ad's advertiser key. Every call that takes a
 * result looks up the loader from that result's adBean advertiser and passes the call on. If no
 * loader is found, the call does nothing. `load` checks the global switch and a non-empty config
 * list, picks one loader from the first bean, and then loads every bean through it. Before each
 * bean loads, it takes a per-placement permit from AdThreadManager, and it gives that permit back
 * when the bean's result arrives. Problems go back through `resultCallback` as an EmptyAdResult
 * with code 2 and are not thrown.
 */
package com.sysalor.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.AdThreadManager
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.util.Utils
import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE
import kotlinx.coroutines.flow.flowOf

class Api {

    /**
     * Every method here that passes a call on finds its loader through this lookup by advertiser
     * key.
     */
    private fun getAdManager(advertiser: String?): AdLoader? {
        return Utils.getAdLoader(advertiser)
    }

    /**
     * A null result or a missing adBean gives a null advertiser, which is then passed to the
     * lookup above.
     */
    private fun getAdManager(result: AdResult.SuccessAdResult?): AdLoader? {
        val advertiser = result?.adBean?.advertiser
        return getAdManager(advertiser)
    }

    /**
     * Does nothing when no loader is found, so a stale or foreign result is ignored.
     */
    fun destroy(result: AdResult.SuccessAdResult?) {
        getAdManager(result)?.destroy(result)
    }

    /**
     * Emits one EmptyAdResult with a blank AdBean and code 2, the same shape `load` uses for its
     * own early exits.
     */
    fun emptyAdResult(message: String) =
        flowOf(AdResult.EmptyAdResult(AdBean(), 2, message))

    /**
     * Joins each placement's beans in the order the ids are given. Ids for which AdPlacement
     * returns null add nothing. For example, ("a", "b") with only "b" configured gives just b's
     * beans, and a repeated id repeats its beans.
     */
    fun getAdBeans(vararg adPlacementIds: String): List<AdBean> {
        return mutableListOf<AdBean>().apply {
            adPlacementIds.forEach {
                val adBeans = AdPlacement.getAdBeans(it)
                adBeans?.run {
                    addAll(adBeans)
                }
            }
        }
    }

    fun getAdView(
        result: AdResult.SuccessAdResult?,
        nativeAdView: AdContentView,
    ): View? {
        return getAdManager(result)?.getAdView(result, nativeAdView)
    }

    /**
     * Does exactly the same as getAdView and getNativeAdView; only the name differs.
     */
    fun getBannerAdView(
        result: AdResult.SuccessAdResult?,
        nativeAdView: AdContentView,
    ): View? {
        return getAdManager(result)?.getAdView(result, nativeAdView)
    }

    fun getNativeAdView(
        result: AdResult.SuccessAdResult?,
        nativeAdView: AdContentView,
    ): View? {
        return getAdManager(result)?.getAdView(result, nativeAdView)
    }

    /**
     * 加载广告 - 带并发控制
     * @param context 上下文
     * @param adBeans 广告配置列表
     * @param resultCallback 加载结果回调
     * @param adListener 广告事件监听器
     */
    fun load(
        context: Context,
        adBeans: List<AdBean>,
        resultCallback: ((AdResult) -> Unit)?,
        adListener: AdListener?,
    ) {
        // The catch turns any exception from the checks, the loader lookup or a direct loader.load
        // call into one EmptyAdResult.
        try {
            // 广告全局开关
            if (!AdConfigure.instance.openAd) {
                adLog("广告", "广告已全局关闭")
                resultCallback?.invoke(
                    AdResult.EmptyAdResult(AdBean(), 2, "广告已全局关闭")
                )
                return
            }
            //广告配置为空
            if (adBeans.isEmpty()) {
                adLog("广告", "广告配置列表为空")
                resultCallback?.invoke(
                    AdResult.EmptyAdResult(AdBean(), 2, "广告配置列表为空")
                )
                return
            }

            //第一个广告对象
            val adBean = adBeans.first()
            val advertiser = adBean.advertiser
            //获取加载器
            val manager = getAdManager(advertiser)
            if (manager == null) {
                val errMsg = "无法获取广告提供商实例: ${adBean.advertiser}"
                adLogE("广告", errMsg)
                resultCallback?.invoke(
                    AdResult.EmptyAdResult(adBean, 2, errMsg)
                )
                return
            }
            adLog("广告", "开始加载广告: ${adBean.placement} (${adBean.advertiser})")
            // The callback can run once per bean, so a list of three beans can give up to three
            // results: rejections reported at once, plus whatever each loader returns later.
            adBeans.forEach { adBean ->
                // 尝试获取加载许可
                val acquired = AdThreadManager.instance.tryAcquireLoadPermit(adBean.placement)
                if (!acquired) {
                    // 无法获取许可，立刻回调失败
                    adLogE("广告", "无法获取加载许可 (并发数已达上限): ${adBean.placement}. ${AdThreadManager.instance.getStatistics()}")
                    resultCallback?.invoke(
                        AdResult.EmptyAdResult(
                            adBean,
                            2,
                            "Load rejected: concurrent limit exceeded"
                        )
                    )
                    return@forEach
                }
                //加载具体的广告
                manager.load(
                    context,
                    adBean,
                    { result ->
                        try {
                            // 记录加载结果
                            when (result) {
                                is AdResult.SuccessAdResult -> adLog(
                                    "广告",
                                    "广告加载成功: ${adBean.placement}"
                                )

                                is AdResult.FailAdResult -> adLogE(
                                    "广告",
                                    "广告加载失败: ${adBean.placement} - ${result.msg}"
                                )

                                else -> adLog("广告", "广告加载结果: ${result.msg}")
                            }
                            resultCallback?.invoke(result)
                        } finally {
                            // Because this is in `finally`, the permit comes back even if the
                            // caller's resultCallback throws; otherwise the placement would stay
                            // counted as loading.
                            AdThreadManager.instance.releaseLoadPermit(adBean.placement)
                        }
                    },
                    object : AdListener {
                        override fun onAdClick(adBean: AdBean) {
                            adListener?.onAdClick(adBean)
                        }

                        override fun onAdClose(adBean: AdBean) {
                            adListener?.onAdClose(adBean)
                        }

                        override fun onAdDisLike(adBean: AdBean) {
                            adListener?.onAdDisLike(adBean)
                        }

                        override fun onAdLoaded(adBean: AdBean) {
                            adListener?.onAdLoaded(adBean)
                        }

                        override fun onAdLoadedFail(adBean: AdBean) {
                            adListener?.onAdLoadedFail(adBean)
                        }

                        override fun onAdRewarded(adBean: AdBean) {
                            adListener?.onAdRewarded(adBean)
                        }

                        override fun onAdShow(adBean: AdBean) {
                            adListener?.onAdShow(adBean)
                        }

                        override fun onAdSkip(adBean: AdBean) {
                            adListener?.onAdSkip(adBean)
                        }

                        override fun onTimeOver(adBean: AdBean) {
                            adListener?.onTimeOver(adBean)
                        }

                        override fun onValue(adId: String, revenue: Double) {
                            adListener?.onValue(adId, revenue)
                        }

                    }
                )
            }

        } catch (e: Throwable) {
            // The failure carries a blank AdBean, not the bean that failed. Beans started before
            // the exception can still send their own results after this one.
            adLogE("广告", "广告加载异常: ${e.message}", e)
            resultCallback?.invoke(
                AdResult.EmptyAdResult(AdBean(), 2, "加载异常: ${e.message}")
            )
        }
    }

    /**
     * Passes pause on to the loader that produced the result; does nothing when none is found.
     */
    fun pause(result: AdResult.SuccessAdResult?) {
        getAdManager(result)?.pause(result)
    }

    /**
     * Passes resume on to the same loader as pause, with the same no-loader case.
     */
    fun resume(result: AdResult.SuccessAdResult?) {
        getAdManager(result)?.resume(result)
    }


    /**
     * If no loader matches the advertiser, nothing is shown and adListener receives no event.
     */
    fun showInterstitialAd(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener,
    ) {
        getAdManager(successResult)?.showInterstitialAd(activity, successResult, adListener)
    }

    fun showRewardedInterstitialAd(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener,
    ) {
        getAdManager(successResult)?.showRewardedInterstitialAd(
            activity,
            successResult,
            adListener
        )
    }

    fun showRewardedVideo(
        activity: Activity,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener,
    ) {
        getAdManager(successResult)?.showRewardedVideo(activity, successResult, adListener)
    }

    /**
     * A null adContainerLayout is passed to the loader unchanged.
     */
    fun showSplash(
        activity: Activity,
        adContainerLayout: ViewGroup?,
        successResult: AdResult.SuccessAdResult,
        adListener: AdListener,
    ) {
        getAdManager(successResult)?.showSplash(
            activity,
            adContainerLayout,
            successResult,
            adListener
        )
    }
}
