package com.sysalor.quickart.ad

import com.sysalor.ad.AdLoad
import com.sysalor.ad.extensions.getAdExecutor
import com.sysalor.quickart.App

/**
 * 广告预加载器
 */
object AdPreloader {

    /**
     * 预加载指定广告位
     */
    fun preloadAds(vararg placements: String) {
        // Nothing is queued while ads are suppressed.
        if (App.getApp().isAdsSuppressed()) return
        val adExecutor = getAdExecutor()
        // One task starts every load in argument order; results are discarded.
        adExecutor.submit {
            placements.forEach { placement ->
                AdLoad.load(App.getApp(), placement, false, { })
            }
        }
    }

}
