/*
 * Looks up a consume type's point cost from PointsRepository, while coroutine cancellation still
 * passes through.
 */
package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.points.PointsRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * 读取该消费类型所需的积分。
 *
 * 失败回退到 100000。
 */
internal suspend fun AIEditorActivity.requiredPoints(consumeType: String): Int = try {
    PointsRepository.getRequiredPoints(consumeType)
} catch (e: CancellationException) {
    // Rethrown so cancellation is not swallowed into the fallback cost.
    throw e
} catch (_: Throwable) {
    100000
}
