/*
 * Waits for engineIdle to complete but gives up after 10 seconds; withTimeoutOrNull returns null
 * instead of throwing, so the caller continues either way.
 */
package com.sysalor.quickart.ui.activity.aieditor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 等待引擎空闲，带超时。
 */
private class BakeRotationDelayLambda(
    private val engineIdle: CompletableDeferred<Unit>,
) {
    suspend operator fun invoke() {
        // 最多等待 10 秒
        withTimeoutOrNull(10_000L) {
            BakeRotationIdleWaitLambda(engineIdle)()
        }
    }
}
