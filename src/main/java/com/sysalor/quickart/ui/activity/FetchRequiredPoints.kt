/*
 * Asks PointsRepository how many points a consume type costs, passing the model version, duration,
 * resolution and sound options taken from params, with a timeout of 100000.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.PointsRepository

private suspend inline fun NativeMainActivity.fetchRequiredPoints(
    consumeType: String,
    params: Map<String, Any>
): Int? {
    return PointsRepository.getRequiredPointsInternal(
        consumeType = consumeType,
        modelVersion = retryModelVersion(params),
        duration = retryModelOption(params, "duration"),
        resolution = retryModelOption(params, "resolution"),
        isSound = retrySoundOption(params),
        timeout = 100000
    )
}
