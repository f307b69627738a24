/*
 * Reads thresholds_options from the auto_top_up_thresholds config, defaulting to 100.
 */
package com.sysalor.quickart.ui.activity.purchase

import org.json.JSONObject

internal class GetAutoTopUpThresholdBlock {

    suspend operator fun invoke(): Int {
        val json = NativeInAppPurchaseRepository.getRemoteConfigString("auto_top_up_thresholds")
        // Only an empty string returns early; whitespace or bad JSON fails parsing and still
        // returns 100.
        if (json.isEmpty()) return 100
        return runCatching {
            JSONObject(json).optInt("thresholds_options", 100)
        }.getOrDefault(100)
    }
}
