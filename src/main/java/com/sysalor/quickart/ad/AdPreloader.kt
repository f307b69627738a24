package com.sysalor.quickart.ad

import com.sysalor.ad.AdManager
import com.sysalor.ad.extensions.adExecutor

/**
 * 广告预加载器
 */
object AdPreloader {

    /**
     * 预加载指定广告位
     */
    fun preloadAds(vararg placements: String) {
        // Nothing is queued while ads are suppressed.
        if (AdsSdk.isAdsSuppressed()) return
        // One task starts every load in argument order; each loaded ad goes into AdManager's cache.
        adExecutor.submit {
            AdManager.instance.preload(*placements)
        }
    }

}
