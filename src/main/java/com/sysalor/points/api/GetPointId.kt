/*
 * Returns the point ID saved in PointsPrefs, or else requests it under PointsApi.mutex so that
 * concurrent callers run at most one request at a time.
 */
package com.sysalor.points.api

import helper.PointsPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun getPointId(passivePointId: String, passivePkgType: String): String? {
    return withContext(Dispatchers.IO) {
        var pointId = PointsPrefs.getPointsString("point_id", "")
        if (pointId.isNotEmpty()) {
            return@withContext pointId
        }
        // Sampled before locking: a caller that waited while another finished a request returns
        // null rather than requesting again, even if that request failed.
        val counter = PointsApi.syncCounter
        PointsApi.mutex.withLock {
            pointId = PointsPrefs.getPointsString("point_id", "")
            if (pointId.isNotEmpty()) {
                pointId
            } else if (PointsApi.syncCounter != counter) {
                // 等锁期间已有其他请求完成，不再重复请求
                null
            } else {
                try {
                    PointsApi.requestPointId(passivePointId, passivePkgType)
                } finally {
                    // Incremented in finally, so a request that throws still advances the counter.
                    PointsApi.syncCounter++
                }
            }
        }
    }
}
