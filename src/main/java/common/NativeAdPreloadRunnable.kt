package common

import com.sysalor.ad.AdManager

/**
 * Preloads the native ad placements on the ad executor: starts each placement's load in order, and
 * each loaded ad goes into the ad module's cache (AdManager), which hasCache and the ad views read.
 */
class NativeAdPreloadRunnable(private val placements: Array<out String>) : Runnable {
    override fun run() {
        AdManager.instance.preload(*placements)
    }
}
