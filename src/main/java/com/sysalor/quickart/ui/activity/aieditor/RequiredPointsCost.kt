package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import kotlin.coroutines.cancellation.CancellationException

/** 查询 consumeType 所需积分, 失败时返回 100000. */
internal suspend fun AIEditorActivity.requiredPointsCost(consumeType: String): Int {
    // Any Throwable other than cancellation maps to 100000 instead of reaching the caller.
    return try {
        NativePointsRepository.getRequiredPointsDefault(consumeType)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        100_000
    }
}
