/*
 * AdLoad is a single shared entry point for loading, showing and releasing ads. It keeps the
 * foreground Activity, which serves as the default for the load and show methods. Load requests
 * narrow step by step: one placement id becomes an id array, the array becomes a list of AdBean,
 * and the list overload either answers from AdManager's cache or hands off to Api. The show
 * methods sort full-screen results by ad type, and they do nothing when no Activity is available.
 * The expected order is register, load, show or get a view, then unregister.
 */
package com.sysalor.ad

import kotlinx.coroutines.channels.awaitClose
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener

/**
 * 广告加载，此类保存了前台显示的Activity，在任意页面直接调用[AdLoad.load]加载广告<br>
 *
 * 使用步骤：<br>
 *
 * 1.[AdLoad.register]<br>
 * 2.[AdLoad.load]<br>
 * 3.[AdLoad.showFullScreenAd]或
 * [AdLoad.showRewardedVideoAd]或
 * [AdLoad.showInterstitialAd]或
 * [AdLoad.getNativeAdView]或
 * [AdLoad.getBannerAdView]<br>
 * 4.[AdLoad.unregister]
 */
@SuppressLint("StaticFieldLeak")
object AdLoad {

    /**
     * Default arguments read this at call time. It is null before register and after unregister;
     * in that state the show methods skip silently and context falls back to the global one.
     */
    var activity: Activity? = null

    /**
     * 注册Activity
     */
    fun register(activity: Activity) {
        this.activity = activity
    }

    /**
     * 注销Activity，释放引用，防止内存泄漏
     */
    fun unregister() {
        this.activity = null
        // This only asks the runtime to collect; clearing the field is what actually drops the
        // Activity reference.
        System.gc()
    }

    /**
     * 获取context，优先使用[AdLoad]注册的Activity，其次使用全局context
     * @return Activity或Application
     */
    val context: Context
        get() = activity ?: AdConfigure.instance.context

    /**
     * Loads one placement (cache first) as a flow of its first result, which then ends.
     */
    fun loadAd(context: Context? = this.context, adPlacementId: String): kotlinx.coroutines.flow.Flow<AdResult> =
        kotlinx.coroutines.flow.callbackFlow {
            // Passes reload false, so a cached result answers at once. The first callback sends
            // and closes the channel, so the collector gets at most one item and any later
            // callbacks are dropped.
            load(context, adPlacementId, false, { result ->
                trySend(result)
                close()
            })
            // This keeps the producer suspended until close() runs from the callback or the
            // collector cancels. callbackFlow throws if its block returns without awaitClose, and
            // the block is empty because there is nothing to unregister.
            awaitClose { }
        }

    /**
     * 广告加载，此函数加载数据是一个占位广告位
     *
     * @param context [Context]
     * @param adPlacementId 广告位ID
     * @param reload 是否重新加载，true：直接加载，false：优先使用缓存
     * @param callback 回调数据
     */
    fun load(
        context: Context? = this.context,
        adPlacementId: String,
        reload: Boolean = false,
        callback: ((AdResult) -> Unit)? = null,
        adListener: AdListener? = null
    ) {
        // The default context never yields null because the getter falls back, so this branch only
        // runs when a caller passes null explicitly. Only the callback hears of the failure, with
        // code 2; adListener is not told.
        if (context != null) {
            load(
                context,
                arrayOf(adPlacementId),
                reload,
                callback,
                adListener
            )
        } else {
            callback?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * 广告加载，此函数加载数据是一个占位广告位
     *
     * @param context [Context]
     * @param adPlacementIds 广告位ID
     * @param reload 是否重新加载，true：直接加载，false：优先使用缓存
     * @param callback 回调数据
     */
    fun load(
        context: Context? = this.context,
        adPlacementIds: Array<String>,
        reload: Boolean = false,
        callback: ((AdResult) -> Unit)? = null,
        adListener: AdListener? = null
    ) {
        if (context != null) {
            // Spreads the ids into Api's vararg lookup. The resulting bean list, possibly empty,
            // goes to the list overload.
            load(
                context,
                api().getAdBeans(*adPlacementIds).toMutableList(),
                reload,
                callback,
                adListener
            )
        } else {
            callback?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * 广告加载，此函数调用者自行指定广告位POJO，需要传递AdBeans
     *
     * @param context [Context]
     * @param adBeans 广告位数据
     * @param reload 是否重新加载，true：直接加载，false：优先使用缓存
     * @param callback 回调数据
     */
    fun load(
        context: Context? = this.context,
        adBeans: List<AdBean>,
        reload: Boolean = false,
        callback: ((AdResult) -> Unit)? = null,
        adListener: AdListener? = null
    ) {
        if (context != null) {
            // With reload true the cache is skipped entirely, and even an empty list is passed
            // straight to Api.
            if (reload) {
                api().load(context, adBeans, callback, adListener)
            } else {
                if (adBeans.isNotEmpty()) {
                    // Only the first bean's placement is looked up in the cache. With beans for
                    // "a" and "b", a cached "a" is returned and "b" is never tried; a miss on "a"
                    // loads the whole list through Api.
                    AdManager.instance.getCache(adBeans[0].placement).let {
                        if (it != null) {
                            callback?.invoke(it)
                            return
                        } else {
                            api().load(context, adBeans, callback, adListener)
                        }
                    }
                } else {
                    // This is reached only on the cache path; an empty list never reaches Api
                    // here.
                    callback?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "AdBeans is null"))
                }
            }
        } else {
            callback?.invoke(AdResult.EmptyAdResult(AdBean(), 2, "context is null"))
        }
    }

    /**
     * 用于释放广告相关资源
     */
    fun destroy(adResult: AdResult.SuccessAdResult?) {
        // Destroy, pause and resume each forward the nullable result to a fresh Api, so the null
        // handling is left to Api.
        api().destroy(adResult)
    }

    fun pause(adResult: AdResult.SuccessAdResult?) {
        api().pause(adResult)
    }

    fun resume(adResult: AdResult.SuccessAdResult?) {
        api().resume(adResult)
    }

    /**
     * 全屏广告：开屏、插屏、激励视频、激励插屏
     */
    fun showFullScreenAd(
        activity: Activity? = this.activity,
        adResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        // Matches exact, case-sensitive type strings. Any other type is ignored and adListener is
        // never called. Splash ads are shown with a null container.
        when (adResult.adBean.adType) {
            "splash" -> {
                showSplashAd(activity, null, adResult, adListener)
            }
            "interstitial" -> {
                showInterstitialAd(activity, adResult, adListener)
            }
            "rewardedvideo" -> {
                showRewardedVideoAd(activity, adResult, adListener)
            }
            "rewardedInterstitial" -> {
                showRewardedInterstitialAd(activity, adResult, adListener)
            }
            else -> {

            }
        }
    }

    fun addExcludePlacement(adPlacement: String) {
        AdPlacement.addExcluded(adPlacement)
    }

    fun removeExcludePlacement(adPlacement: String) {
        AdPlacement.removeExcluded(adPlacement)
    }

    /**
     * 是否含有广告配置
     */
    fun hasAdConfig(adPlacement: String): Boolean {
        // A null lookup, meaning no configuration at all, counts as false, the same as an empty
        // list.
        return AdPlacement.getAdBeans(adPlacement)?.isNotEmpty() ?: false
    }

    /**
     * 适用于横幅广告，原生广告
     *
     * @param adResult 广告数据
     * @param nativeAdView 广告内容视图
     */
    fun getNativeAdView(
        adResult: AdResult.SuccessAdResult?,
        nativeAdView: AdContentView
    ): View? {
        return getAdView(adResult, nativeAdView)
    }

    /**
     * 适用于横幅广告，原生广告
     *
     * @param adResult 广告数据
     * @param nativeAdView 广告内容视图
     */
    fun getBannerAdView(
        adResult: AdResult.SuccessAdResult?,
        nativeAdView: AdContentView
    ): View? {
        return getAdView(adResult, nativeAdView)
    }

    /**
     * 广告是否可用
     * @param adPlacementId 广告ID
     */
    fun isAvailable(adPlacementId: String): Boolean {
        // Returns false while no strategy has been set on AdConfigure yet.
        return AdConfigure.instance.getAdStrategy()?.isAvailable(adPlacementId) ?: false
    }

    /**
     * 广告是否有配置
     * @param adPlacementId 广告ID
     */
    fun isConfigured(adPlacementId: String): Boolean {
        return AdConfigure.instance.getAdStrategy()?.isConfigured(adPlacementId) ?: false
    }

    /**
     * 广告是否被忽略展示
     *
     * @param adPlacementId 广告ID
     * @return true：忽略，false：不忽略
     */
    fun isIgnored(adPlacementId: String): Boolean {
        return AdPlacement.isIgnored(adPlacementId)
    }

    fun showRewardedVideoAd(
        activity: Activity? = this.activity,
        adResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        // With no Activity the ad is not shown and the listener receives nothing, so callers
        // waiting on it get no signal.
        if (activity != null) {
            api().showRewardedVideo(activity, adResult, adListener)
        }
    }

    fun showSplashAd(
        activity: Activity?,
        viewGroup: ViewGroup?,
        adResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        if (activity != null) {
            api().showSplash(activity, viewGroup, adResult, adListener)
        }
    }

    /**
     * 返回广告视图
     */
    fun getAdView(
        adResult: AdResult.SuccessAdResult?,
        nativeAdView: AdContentView
    ): View? {
        // Both the native and the banner helpers end here; building the view is entirely up to
        // Api.
        return api().getAdView(adResult, nativeAdView)
    }

    /**
     * 用于移除以前的广告，防止内存泄漏
     */
    fun removeAdView(viewGroup: ViewGroup?) {
        viewGroup?.run {
            removeAllViews()
            // Set to GONE so the emptied container takes no layout space until addAdView makes it
            // visible again.
            visibility = View.GONE
        }
    }

    /**
     * 设置和显示广告视图，比如Banner、Native等
     */
    fun addAdView(viewGroup: ViewGroup?, view: View?) {
        try {
            if (view != null) {
                // A View can have only one parent, and adding one that is still attached throws
                // IllegalStateException, so it is detached first. The cast assumes the parent is a
                // ViewGroup; a failing cast is caught below.
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }

                viewGroup?.removeAllViews()
                viewGroup?.visibility = View.VISIBLE
                // The ad fills the container's width and takes its own content height.
                viewGroup?.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } catch (e: Throwable) {
            // Any failure is only logged, so the container may be left empty but visible.
            e.printStackTrace()
        }
    }

    /**
     * 插屏广告
     */
    fun showInterstitialAd(
        activity: Activity? = this.activity,
        adResult: AdResult.SuccessAdResult,
        adListener: AdListener
    ) {
        if (activity != null) {
            api().showInterstitialAd(activity, adResult, adListener)
        }
    }

    fun showRewardedInterstitialAd(activity: Activity? = this.activity, adResult: AdResult.SuccessAdResult, adListener: AdListener) {
        if (activity != null) {
            api().showRewardedInterstitialAd(activity, adResult, adListener)
        }
    }

    /**
     * Each call builds a new Api, so this object keeps no Api between calls.
     */
    private fun api(): Api {
        return Api()
    }
}
