/*
 * Fetches the point balance from NativePointsRepository on the IO dispatcher, reporting 0 if the
 * call throws.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun currentPointBalance(): Int =
    withContext(Dispatchers.IO) {
        runCatching { NativePointsRepository.getPointBalance() }.getOrDefault(0)
    }
