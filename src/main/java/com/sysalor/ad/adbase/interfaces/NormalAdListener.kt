/*
 * Adapts the AdListener callbacks into optional lambdas, so a caller supplies only the events it
 * cares about. Each registration method stores one lambda in a private field and replaces any
 * earlier one. Each override invokes that field if it is set and otherwise does nothing. The class
 * is open, so subclasses can override single events instead.
 */
package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.bean.AdBean

open class NormalAdListener : AdListener {

    /**
     * Each handler field starts null, so an event that arrives before its handler is registered is
     * dropped without effect.
     */
    private var onAdClick: ((ad: AdBean) -> Unit)? = null
    private var onAdClose: ((ad: AdBean) -> Unit)? = null
    private var onAdDisLike: ((ad: AdBean) -> Unit)? = null
    private var onAdLoadFail: ((ad: AdBean) -> Unit)? = null
    private var onAdLoaded: ((ad: AdBean) -> Unit)? = null
    private var onAdRewarded: ((ad: AdBean) -> Unit)? = null
    private var onAdShow: ((ad: AdBean) -> Unit)? = null
    private var onAdSkip: ((ad: AdBean) -> Unit)? = null
    private var onAdTimeOver: ((ad: AdBean) -> Unit)? = null
    /**
     * Unlike the other handlers, this one receives a string and a double rather than the ad bean.
     */
    private var onAdValue: ((currency:String,ecpm:Double) -> Unit)? = null

    fun onAdClick(onAdClick: (ad: AdBean) -> Unit) {
        this.onAdClick = onAdClick
    }

    fun onAdClose(adClose: (ad: AdBean) -> Unit) {
        this.onAdClose = adClose
    }

    fun onAdDisLike(onAdDisLike: (ad: AdBean) -> Unit) {
        this.onAdDisLike = onAdDisLike
    }

    fun onAdLoaded(onAdLoaded: (ad: AdBean) -> Unit) {
        this.onAdLoaded = onAdLoaded
    }

    /**
     * Stores the handler in onAdLoadFail, which the onAdLoadedFail override reads.
     */
    fun onAdLoadedFail(onAdLoadedFail: (ad: AdBean) -> Unit) {
        this.onAdLoadFail = onAdLoadedFail
    }

    fun onAdRewarded(onAdRewarded: (ad: AdBean) -> Unit) {
        this.onAdRewarded = onAdRewarded
    }

    fun onAdShow(onAdShow: (ad: AdBean) -> Unit) {
        this.onAdShow = onAdShow
    }

    fun onAdSkip(onAdSkip: (ad: AdBean) -> Unit) {
        this.onAdSkip = onAdSkip
    }

    /**
     * Stores the handler in onAdTimeOver, which the onTimeOver override reads.
     */
    fun onTimeOver(onTimeOver: (ad: AdBean) -> Unit) {
        this.onAdTimeOver = onTimeOver
    }

    fun onValue(onAdValue: (currency: String,ecpm:Double) -> Unit) {
        this.onAdValue = onAdValue
    }

    override fun onAdClick(adBean: AdBean) {
        onAdClick?.invoke(adBean)
    }

    override fun onAdClose(adBean: AdBean) {
        onAdClose?.invoke(adBean)
    }

    override fun onAdDisLike(adBean: AdBean) {
        onAdDisLike?.invoke(adBean)
    }

    override fun onAdLoaded(adBean: AdBean) {
        onAdLoaded?.invoke(adBean)
    }

    override fun onAdLoadedFail(adBean: AdBean) {
        onAdLoadFail?.invoke(adBean)
    }

    override fun onAdRewarded(adBean: AdBean) {
        onAdRewarded?.invoke(adBean)
    }

    override fun onAdShow(adBean: AdBean) {
        onAdShow?.invoke(adBean)
    }

    override fun onAdSkip(adBean: AdBean) {
        onAdSkip?.invoke(adBean)
    }

    override fun onTimeOver(adBean: AdBean) {
        onAdTimeOver?.invoke(adBean)
    }

    /**
     * Passes both values by position, so placement arrives as the lambda's currency argument and d
     * as ecpm.
     */
    override fun onValue(placement: String, d: Double) {
        onAdValue?.invoke(placement,d)
    }
}
