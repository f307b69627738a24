/*
 * After a two-second delay, preloads the exit function interstitial ad unless e_2.j() reports ads
 * suppressed.
 */
package com.sysalor.quickart.ui.activity

import androidx.work.impl.model.e_2
import com.sysalor.quickart.ad.AdPreloader
import kotlinx.coroutines.delay

internal suspend fun preloadHomeAdPlacements() {
    delay(2000L)
    if (e_2.j().isAdsSuppressed) {
        return
    }
    val placementKeys = listOf(
        "exit_function_interstitial_ad",
    )
    // This guard skips the preload call when the key list is empty.
    if (placementKeys.isNotEmpty()) {
        AdPreloader.preloadAds(*placementKeys.toTypedArray())
    }
}
