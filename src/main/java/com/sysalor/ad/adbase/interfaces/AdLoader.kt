/*
 * Declares the load, show, view and lifecycle operations of an ad source, all with default bodies
 * so implementations override only what they support. loadByStrategy is the one default with
 * behavior: it configures an AdRequest, wires its drop callback to report an empty result, then
 * starts the load either inline or on the main thread.
 */
package com.sysalor.ad.adbase.interfaces

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.sysalor.ad.ad.requestAd.AdRequest
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.AdResult.SuccessAdResult
import com.sysalor.ad.adbase.bean.AdBean

/**
 * 接口作用：加载广告和显示广告
 */
interface AdLoader {

    /**
     * The default does nothing, so loadResult is never called unless an implementation overrides
     * this.
     */
    fun load(context: Context, adBean: AdBean, loadResult: ((AdResult) -> Unit)?, adListener: AdListener?, isRunOnMainThread: Boolean = true) {

    }

    fun loadByStrategy(request: AdRequest, context: Context, adBean: AdBean, back: AdLoadCallBack?, adListener: AdListener?, useRunOnIdleUiThread: Boolean = true) {
        request.useRunOnIdleUiThread = useRunOnIdleUiThread
        // A dropped load reaches back as an EmptyAdResult with code 2; with a null back the drop
        // is silent.
        request.onDropped = { back?.callback(AdResult.EmptyAdResult(adBean, 2, "UI thread busy: load dropped")) }
        val runnable = { request.load(context, adBean, back, adListener) }
        // The request schedules itself when it runs on the idle UI thread; otherwise load on the main thread
        if (useRunOnIdleUiThread)
            // Called inline, on whatever thread invoked loadByStrategy.
            runnable()
        else
            runOnMainThread(runnable)
    }

    /**
     * 显示开屏广告
     */
    fun showSplash(activity: Activity, container: ViewGroup?, adResult: SuccessAdResult, adListener: AdListener) {

    }

    fun showRewardedVideo(activity: Activity, adResult: SuccessAdResult, adListener: AdListener) {

    }

    fun showRewardedInterstitialAd(activity: Activity, adResult: SuccessAdResult, adListener: AdListener) {

    }

    fun showInterstitialAd(activity: Activity, adResult: SuccessAdResult, adListener: AdListener) {

    }

    /**
     * 处理广告展示控件
     */
    fun getAdView(successAdResult: SuccessAdResult?, adView: AdContentView): View? {
        // Null by default, meaning no ad view is supplied.
        return null
    }

    fun pause(successAdResult: SuccessAdResult?) {

    }

    fun resume(successAdResult: SuccessAdResult?) {

    }

    fun destroy(successAdResult: SuccessAdResult?) {

    }

    /**
     * Runs inline on the main looper; from any other thread it posts to a new main-looper Handler,
     * so the work happens after the caller returns.
     */
    private fun runOnMainThread(function: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function()
        } else {
            Handler(Looper.getMainLooper()).post { function() }
        }
    }
}
