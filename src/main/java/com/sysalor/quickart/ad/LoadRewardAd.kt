package com.sysalor.quickart.ad

import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.quickart.App
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun loadRewardAd(placement: String): AdResult {
    return suspendCancellableCoroutine { continuation ->
        AdLoad.load(App.getApp(), placement, false, { result: AdResult ->
            if (continuation.isActive) {
                // Resume only while active, so a callback after cancellation, or a repeated one,
                // is dropped instead of throwing.
                continuation.resume(result)
            }
        })
    }
}
