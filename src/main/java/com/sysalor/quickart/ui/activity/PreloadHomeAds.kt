/*
 * After waiting 2 seconds, preloads the exit_function_interstitial_ad placement, and skips it
 * entirely when AdFreeState reports the user as ad-free.
 */
package com.sysalor.quickart.ui.activity

import adfree.AdFreeState
import com.sysalor.quickart.ad.NativeAdPreloader
import kotlinx.coroutines.delay

private suspend inline fun preloadHomeAds() {
    delay(2_000)
    if (!AdFreeState.getInstance().isAdFree()) {
        val placements = listOf("exit_function_interstitial_ad")
        if (placements.isNotEmpty()) {
            NativeAdPreloader.preloadPlacements(*placements.toTypedArray())
        }
    }
}
