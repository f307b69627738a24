package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Required points for the given consume type. Falls back to 100000 if the read fails.
 */
internal suspend fun fetchRequiredPoints(consumeType: String): Int =
    withContext(Dispatchers.IO) {
        // Any exception yields 100000 rather than 0, so a failed read never reports zero cost.
        runCatching { NativePointsRepository.getRequiredPointsDefault(consumeType) }
            .getOrDefault(100000)
    }
