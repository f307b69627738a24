package common

import com.sysalor.ad.AdLoad

/**
 * Preloads the native ad placements on the ad executor: starts each placement's load in order and
 * discards the results (each cached ad is kept by the ad module's cache).
 */
class TimeoutRunnable(private val placements: Array<out String>) : Runnable {
    override fun run() {
        placements.forEach { placement ->
            AdLoad.load(AdLoad.context, placement, false, { })
        }
    }
}
