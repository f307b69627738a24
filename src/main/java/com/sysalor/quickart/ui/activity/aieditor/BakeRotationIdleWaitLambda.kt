/*
 * Suspends until engineIdle completes and has no timeout of its own.
 */
package com.sysalor.quickart.ui.activity.aieditor

import kotlinx.coroutines.CompletableDeferred

/**
 * 等待 engineIdle 完成；超时由外层 BakeRotationDelayLambda 负责。
 */
internal class BakeRotationIdleWaitLambda(
    private val engineIdle: CompletableDeferred<Unit>,
) {
    suspend operator fun invoke() {
        engineIdle.await()
    }
}
