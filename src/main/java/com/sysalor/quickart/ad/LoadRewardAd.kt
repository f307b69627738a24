/*
 * Wraps the callback-based AdLoad.load in a suspend call that returns the first AdResult delivered
 * while the caller is still active. Once the caller is cancelled, any later result is dropped.
 */
package com.sysalor.quickart.ad

import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.AdConfigure
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun loadRewardAd(placement: String): AdResult {
    return suspendCancellableCoroutine { continuation ->
        AdLoad.load(AdConfigure.instance.context, placement, false, { result: AdResult ->
            if (continuation.isActive) {
                continuation.resume(result)
            }
        })
    }
}
