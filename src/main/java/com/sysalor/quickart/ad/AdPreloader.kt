package com.sysalor.quickart.ad

import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdConfigure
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
        // One task starts every load in argument order; results are discarded.
        adExecutor.submit {
            placements.forEach { placement ->
                AdLoad.load(AdConfigure.instance.context, placement, false, { })
            }
        }
    }

}
