/*
 * Asks the points repository how many points a retry with this config costs, passing each config
 * field plus a trailing 0.
 */
package com.sysalor.quickart.ui.activity.aivideo

import com.sysalor.quickart.ui.activity.points.NativePointsRepository

/** Points required to retry with the given config; 0 when the lookup fails. */
private suspend fun fetchRetryPoints(config: RetryPointConfig): Int {
    // The fields are unpacked into locals and passed positionally, in the order the repository
    // expects.
    val consumeType = config.consumeType
    val modelVersion = config.modelVersion
    val duration = config.duration
    val resolution = config.resolution
    val sound = config.sound
    return runCatching {
        NativePointsRepository.getRequiredPointsInternal(
            consumeType,
            modelVersion,
            duration,
            resolution,
            sound,
            0,
        )
    }.getOrDefault(0)
}
