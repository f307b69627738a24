/*
 * Turns ad-event broadcasts into calls on one ad listener. A caller gets a receiver from
 * registerAdReceiver, which registers it for nine actions built from its tag, then installs the
 * listener with addAdListener. Each incoming broadcast is matched by action to one listener
 * callback and passes along the AdBean carried in the intent's "ad_bean" extra. The tag scopes the
 * action names, so receivers with different tags ignore each other's events.
 */
package com.sysalor.ad.adbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE

/**
 * 广告监听广播接收者
 */
class AdBroadcastReceiver : BroadcastReceiver() {

    /**
     * Only one listener is held: each addAdListener call replaces the previous one, and events
     * that arrive before any call are dropped.
     */
    private var adListener: AdListener? = null

    /**
     * Prefix of every action name; it is set before registration so the filter and onReceive build
     * identical strings.
     */
    private var adTag: String = ""

    companion object {
        @JvmStatic
        fun registerAdReceiver(
            contextWrapper: Context,
            adTag: String
        ): AdBroadcastReceiver {
            val br = AdBroadcastReceiver()

            br.adTag = adTag

            val intentFilter = IntentFilter().apply {
                //展示
                addAction("${adTag}.com.sysalor.ad.onAdShow")
                //关闭
                addAction("${adTag}.com.sysalor.ad.onAdClose")
                //点击
                addAction("${adTag}.com.sysalor.ad.onAdClick")
                //加载成功
                addAction("${adTag}.com.sysalor.ad.onAdLoaded")
                //获得奖励
                addAction("${adTag}.com.sysalor.ad.onAdRewarded")
                //加载失败
                addAction("${adTag}.com.sysalor.ad.onAdLoadedFail")
                //不喜欢
                addAction("${adTag}.com.sysalor.ad.onAdDisLike")
                //关闭广告跳过广告
                addAction("${adTag}.com.sysalor.ad.onAdSkip")
                // 广告到时间了
                addAction("${adTag}.com.sysalor.ad.onTimeOver")
                // Priority only affects ordered broadcasts.
                priority = 1000
            }
            try {
                // From API 33 (TIRAMISU) on, RECEIVER_NOT_EXPORTED keeps the receiver from being
                // reached by other apps; older versions use the plain call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Newer Android versions require an export flag for runtime-registered receivers.
                    contextWrapper.registerReceiver(
                        br,
                        intentFilter,
                        Context.RECEIVER_NOT_EXPORTED
                    )

                } else {
                    contextWrapper.registerReceiver(br, intentFilter)
                }
            } catch (e: Throwable) {
                // A failed registration is only logged and the receiver is still returned, so the
                // result alone does not show that it will get no events.
                adLogE("广告", e.message)
                adLogE("广告", e.localizedMessage)
            }

            return br
        }
    }

    /**
     * Builds a fresh NormalAdListener, lets the lambda configure it as its receiver, then installs
     * it.
     */
    fun addAdListener(onAdListener: NormalAdListener.() -> Unit) {
        NormalAdListener().also {
            onAdListener(it)
            adListener = it
        }
    }

    fun addAdListener(onAdListener: NormalAdListener) {
        this.adListener = onAdListener
    }

    override fun onReceive(currentContext: Context?, serviceIntent: Intent?) {
        try {
            // A null intent, a missing extra or an extra of another type falls back to a default
            // AdBean, so callbacks always get a non-null bean.
            val adBean = serviceIntent?.getSerializableExtra("ad_bean") as? AdBean ?: AdBean()
            // Actions outside the nine are ignored, and a null action matches none of them.
            when (serviceIntent?.action) {
                "${adTag}.com.sysalor.ad.onAdShow" -> {
                    adListener?.onAdShow(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdClose" -> {
                    adListener?.onAdClose(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdClick" -> {
                    adListener?.onAdClick(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdLoaded" -> {
                    adListener?.onAdLoaded(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdRewarded" -> {
                    adListener?.onAdRewarded(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdLoadedFail" -> {
                    adListener?.onAdLoadedFail(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdDisLike" -> {
                    adListener?.onAdDisLike(adBean)
                }
                "${adTag}.com.sysalor.ad.onAdSkip" -> {
                    adListener?.onAdSkip(adBean)
                }

                "${adTag}.com.sysalor.ad.onTimeOver" -> {
                    adListener?.onTimeOver(adBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            adLog(
                "广告",
                "广告-crash:${e}"
            )
        }
    }
}
