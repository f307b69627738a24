/*
 * Turns the callback-based AdLoad.load into a suspend call: the load starts on the main
 * dispatcher, and the caller resumes with the AdResult for the placement.
 */
package com.sysalor.quickart.ad

import android.app.Activity
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import share.intent.AppContext
import kotlin.coroutines.resume

class NativeAdService {
    suspend fun showReward(activity: Activity, placement: String): AdResult {
        val ad = withContext(Dispatchers.Main) {
            // Turns the load callback into a suspending result
            suspendCancellableCoroutine<AdResult> { continuation ->
                AdLoad.load(AppContext.getApp(), placement, false, {
                    // Guards against resuming a coroutine that was cancelled while the load was
                    // pending.
                    if (continuation.isActive) {
                        continuation.resume(it)
                    }
                })
            }
        }
        return ad
    }
}
