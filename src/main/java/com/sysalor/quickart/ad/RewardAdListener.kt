/*
 * Extends AdBroadcast with "reward" to log expose, completion and click events through
 * RewardAdService, and to end a caller's suspended Boolean wait. The rewarded flag is a shared
 * Ref. A reward before the close makes onAdClose resume true; a close without a reward, or a
 * failed load, resumes false.
 */
package com.sysalor.quickart.ad

import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdBroadcast
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class RewardAdListener(
    val rewarded: Ref.BooleanRef,
    val continuation: CancellableContinuation<Boolean>
) :
    AdBroadcast("reward") {
    override fun onAdShow(adBean: AdBean) {
        super.onAdShow(adBean)
        RewardAdService.logRewardEvent("ad_expose")
    }

    override fun onAdRewarded(adBean: AdBean) {
        super.onAdRewarded(adBean)
        rewarded.element = true
        RewardAdService.logRewardEvent("ad_completion")
    }

    override fun onAdClick(adBean: AdBean) {
        super.onAdClick(adBean)
        RewardAdService.logRewardEvent("ad_click")

    }

    override fun onAdClose(adBean: AdBean) {
        super.onAdClose(adBean)
        if (continuation.isActive) {
            // isActive lets only the first of close or load failure resume, since a second resume
            // would throw.
            continuation.resume(rewarded.element)
        }
    }

    override fun onAdLoadedFail(adBean: AdBean) {
        super.onAdLoadedFail(adBean)
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }
}
