/*
 * Reads the model version, duration, resolution and sound choice from the retry request
 * parameters, then asks NativePointsRepository for the points required for the consume type.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

internal suspend fun NativeMainActivity.hasEnoughPointsForRetryUnitOrTotalPoints(
    consumeType: String,
    requestParameters: Map<String, Any>
): Int {
    val modelVersion = retryModelVersion(requestParameters)
    val duration = retryModelOption(requestParameters, "duration")
    val resolution = retryModelOption(requestParameters, "resolution")
    val soundType = retrySoundOption(requestParameters)
    // A fallback of 100000 points is passed on every call.
    return NativePointsRepository.getRequiredPointsInternal(
        key = consumeType,
        materialName = modelVersion,
        durationName = duration,
        resolutionName = resolution,
        requiresSound = soundType,
        fallbackPoints = 100000
    )
}
