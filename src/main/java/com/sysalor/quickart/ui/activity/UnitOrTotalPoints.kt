/*
 * Reads the model version, duration, resolution and sound choices from the retry params and passes
 * them with consumeType to NativePointsRepository.getRequiredPointsInternal.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

private suspend fun NativeStudioFragment.unitOrTotalPoints(
    consumeType: String,
    params: MutableMap<String, Any>
): Int {
    val model = retryModelVersion(params)
    val duration = retryModelOption(params, "duration")
    // The "resolution" option is passed as the definition argument.
    val definition = retryModelOption(params, "resolution")
    val soundOption = retrySoundOption(params)
    return NativePointsRepository.getRequiredPointsInternal(
        consumeType,
        model,
        duration,
        definition,
        soundOption,
        100000
    )
}
