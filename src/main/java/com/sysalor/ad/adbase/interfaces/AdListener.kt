/*
 * Callbacks for an ad's lifecycle, from load result through show, click, skip, dislike, close,
 * timeout and reward; all but onValue receive the AdBean.
 */
package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.bean.AdBean

interface AdListener {
    fun onValue(placement: String, d:Double)
    fun onAdShow(adBean: AdBean)
    fun onAdLoaded(adBean: AdBean)
    fun onAdLoadedFail(adBean: AdBean)
    fun onAdClick(adBean: AdBean)
    fun onAdDisLike(adBean: AdBean)
    fun onAdSkip(adBean: AdBean)
    //回调广告的关闭
    fun onAdClose(adBean: AdBean)
    fun onTimeOver(adBean: AdBean)
    fun onAdRewarded(adBean: AdBean)
}
