/*
 * Reads the points balance status on the IO dispatcher, suspending the caller.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointBalanceStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The current points balance status. */
internal suspend fun fetchPointStatus(): PointBalanceStatus =
    withContext(Dispatchers.IO) {
        // Any exception from the repository call reaches the caller uncaught.
        NativePointsRepository.getPointBalanceStatus(true)
    }
