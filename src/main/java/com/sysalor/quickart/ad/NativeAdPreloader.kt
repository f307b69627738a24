package com.sysalor.quickart.ad

import com.sysalor.ad.extensions.adExecutor
import common.NativeAdPreloadRunnable
import share.intent.AppContext

abstract class NativeAdPreloader {
    companion object {
        @JvmStatic
        fun preloadPlacements(vararg placement: String) {
            // 订阅用户不需要预加载原生广告
            if (!AppContext.isSubscriber()) {
                // All placements go to one NativeAdPreloadRunnable on adExecutor. Subscribers skip
                // preloading entirely.
                adExecutor.submit(NativeAdPreloadRunnable(placement))
            }
        }
    }
}
