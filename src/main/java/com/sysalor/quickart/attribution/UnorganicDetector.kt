/*
 * Sets a shared detection level from the stored attribution and the "Unorganic_detection"
 * remote-config value. Only paid users can get a non-zero level. A config value outside 0..3, or a
 * failed read, gives 0.
 */
package com.sysalor.quickart.attribution

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.atomic.AtomicInteger

object UnorganicDetector {
    /**
     * Stays 0 until updateDetectionLevel runs, and can be read from any thread.
     */
    val detectionLevel = AtomicInteger(0)
    fun updateDetectionLevel() {
        val record = AttributionStorage.loadState()
        if ((record.data?.isPaidUser == true)) {
            val config = try {
                FirebaseRemoteConfig.getInstance().getLong("Unorganic_detection")
            } catch (e: Throwable) {
                0L
            }
            val curConfig = config.toInt()
            detectionLevel.set(if (curConfig in 0..3) curConfig else 0)
        } else {
            detectionLevel.set(0)
        }
    }
}
