/*
 * Shows a rewarded video for a placement and suspends until its listener resumes with a Boolean
 * result; it also logs reward events with fixed ad attributes.
 */
package com.sysalor.quickart.ad

import logging.AiLogger
import android.app.Activity
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object RewardAdService {
    /**
     * Uses a cached ad if one exists, otherwise waits up to 10 seconds for loadRewardAd; a timeout
     * or a non-success result returns false without showing anything.
     */
    suspend fun showReward(activity: Activity, adPlacementId: String): Boolean {
        val adResult = AdManager.instance.getCache(adPlacementId)
            ?: (withTimeoutOrNull(10000) {
                loadRewardAd(adPlacementId)
            } as? AdResult.SuccessAdResult)
            ?: return false

        return suspendCancellableCoroutine<Boolean> { continuation ->
            val rewarded = Ref.BooleanRef()
            AdLoad.showRewardedVideoAd(
                activity,
                adResult,
                RewardAdListener(rewarded, continuation)
            )
        }
    }

    fun logRewardEvent(message: String) {
        // Every event carries the same three fixed parameters; only the event name varies.
        AiLogger.logEvent(message, hashMapOf<String, String>().also {
            it["ad_id"] = "task_excitation_ad"
            it["ad_format"] = "普通激励"
            it["source_page"] = "普通激励"
        })
    }
}
