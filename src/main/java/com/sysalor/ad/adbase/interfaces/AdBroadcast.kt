/*
 * Turns each ad listener event into an app-local broadcast, so code can react to ads by
 * registering receivers instead of implementing the listener. Every event method logs, puts the
 * AdBean under INTENT_KEY_AD_BEAN and passes the event's action suffix to sendBroadcast. That
 * method prefixes the instance's tag and sends the intent through the application context taken
 * from AdConfigure. Receivers must therefore register for the same tag joined with the action
 * constant.
 */
package com.sysalor.ad.adbase.interfaces

import android.content.Context
import android.content.Intent
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.util.adLog

//若不喜欢实现AdListener接口可以使用平台的广播
open class AdBroadcast(private var adTag:String): AdListener {
    /**
     * Sends nothing: only the AdBean events below become broadcasts, so placement values don't
     * reach receivers.
     */
    override  fun onValue(placement: String, d: Double) {
    }

    companion object {
        /**
         * Actions start with a dot so that adTag plus the action forms the full name, e.g. tag
         * "home" gives "home.com.sysalor.ad.onAdShow".
         */
        private const val PREFIX = ".com.sysalor.ad."

        const val ACTION_ON_AD_CLICK = "${PREFIX}onAdClick"
        const val ACTION_ON_AD_SHOW = "${PREFIX}onAdShow"
        const val ACTION_ON_AD_LOADED = "${PREFIX}onAdLoaded"
        const val ACTION_ON_AD_CLOSE = "${PREFIX}onAdClose"
        const val ACTION_ON_AD_LOADED_FAIL = "${PREFIX}onAdLoadedFail"
        const val ACTION_ON_AD_TIME_OVER = "${PREFIX}onTimeOver"
        const val ACTION_ON_AD_REWARDED = "${PREFIX}onAdRewarded"
        const val ACTION_ON_AD_DISLIKE = "${PREFIX}onAdDisLike"
        const val ACTION_ON_AD_SKIP = "${PREFIX}onAdSkip"
        /**
         * Extra key under which every event intent carries its AdBean.
         */
        const val INTENT_KEY_AD_BEAN = "ad_bean"
    }
    /**
     * Builds a fresh intent rather than sending the caller's: only its extras are copied, so the
     * action set there is replaced by adTag plus the suffix given here.
     */
    private fun sendBroadcast(action: String, intent: Intent? = null) {
        try {
            AdConfigure.instance.context.applicationContext.also { context ->
                val intent = Intent().also {
                    // Setting the package limits delivery to receivers inside this same app.
                    it.`package` = context.packageName
                    // For tag "splash" and ACTION_ON_AD_CLOSE this gives
                    // "splash.com.sysalor.ad.onAdClose".
                    it.action = adTag + action
                    intent?.also { intent ->
                        it.putExtras(intent)
                    }
                }
                context.sendBroadcast(intent)
            }
        } catch (e: Throwable) {
            adLog("广告", "广播发送异常")
        }
    }

    /**
     * The remaining event methods follow this same pattern, each with its own action constant.
     */
    override  fun onAdShow(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} adShow")
        val intent = Intent()
        intent.action = ACTION_ON_AD_SHOW
        // The AdBean travels as an extra; receivers read it back with INTENT_KEY_AD_BEAN.
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_SHOW, intent)
    }

    override  fun onAdLoaded(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdLoaded")
        val intent = Intent()
        intent.action = ACTION_ON_AD_LOADED
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_LOADED, intent)
    }

    override  fun onAdLoadedFail(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdLoadedFail")
        val intent = Intent()
        intent.action = ACTION_ON_AD_LOADED_FAIL
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_LOADED_FAIL, intent)
    }

    override  fun onAdClick(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdClick")
        val intent = Intent()
        intent.action = ACTION_ON_AD_CLICK
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_CLICK, intent)
    }

    override  fun onAdDisLike(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdDisLike")
        val intent = Intent()
        intent.action = ACTION_ON_AD_DISLIKE
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_DISLIKE, intent)
    }

    override  fun onAdSkip(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdSkip")
        val intent = Intent()
        intent.action = ACTION_ON_AD_SKIP
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_SKIP, intent)
    }

    override  fun onAdClose(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdClose")
        val intent = Intent()
        intent.action = ACTION_ON_AD_CLOSE
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_CLOSE, intent)
    }

    override  fun onTimeOver(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onTimeOver")
        val intent = Intent()
        intent.action = ACTION_ON_AD_TIME_OVER
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_TIME_OVER, intent)
    }

    override  fun onAdRewarded(adBean: AdBean) {
        adLog("广告", "广播类型广告监听 ${adBean.adType} onAdRewarded")
        val intent = Intent()
        intent.action = ACTION_ON_AD_REWARDED
        intent.putExtra(INTENT_KEY_AD_BEAN, adBean)
        sendBroadcast(ACTION_ON_AD_REWARDED, intent)
    }
}
