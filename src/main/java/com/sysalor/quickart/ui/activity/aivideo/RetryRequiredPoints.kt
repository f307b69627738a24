/*
 * Looks up the points a retried task needs from NativePointsRepository using the fields of a
 * RetryPointConfig, returning 100000 whenever that lookup throws.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * 按重试配置查询所需点数，查询失败时回退为 100000。
 */
suspend fun requiredPointsOrDefault(pointConfig: RetryPointConfig): Int {
    return try {
        NativePointsRepository.getRequiredPointsInternal(
            consumeType = pointConfig.consumeType,
            modelVersion = pointConfig.modelVersion,
            duration = pointConfig.duration,
            resolution = pointConfig.resolution,
            needSound = pointConfig.sound,
            defaultPoints = 100000,
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine still stops instead of receiving the
        // fallback.
        throw e
    } catch (e: Throwable) {
        // requiredPointsOrDefault: catch-all except cancellation -> fallback
        100000
    }
}
