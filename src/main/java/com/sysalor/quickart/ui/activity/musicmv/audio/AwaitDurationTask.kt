/*
 * Suspends until the wrapped deferred completes and returns its Long value; if the deferred
 * failed, await rethrows its error.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import kotlinx.coroutines.Deferred

/**
 * 等待 deferred 完成并返回时长。
 */
internal class AwaitDurationTask(private val deferred: Deferred<Long>) {
    suspend operator fun invoke() = deferred.await()
}
