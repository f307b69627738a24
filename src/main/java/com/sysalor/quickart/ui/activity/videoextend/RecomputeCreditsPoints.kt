/*
 * Asks NativePointsRepository for the points a given input requires, off the main thread; any
 * exception yields 0.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun currentRequiredPoints(outputPath: String): Int =
    withContext(Dispatchers.IO) {
        runCatching { NativePointsRepository.getRequiredPoints(outputPath) }.getOrDefault(0)
    }
