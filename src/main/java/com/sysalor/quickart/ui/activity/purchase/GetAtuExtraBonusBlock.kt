/*
 * Reads the extra_bonus integer from the auto_top_up_thresholds config, falling back to 0.
 */
package com.sysalor.quickart.ui.activity.purchase

import org.json.JSONObject

internal class GetAtuExtraBonusBlock {

    suspend operator fun invoke(): Int {
        val json = NativeInAppPurchaseRepository.getRemoteConfigString("auto_top_up_thresholds")
        if (json.isBlank()) return 0
        // Malformed JSON throws inside runCatching and also yields 0.
        return runCatching { JSONObject(json).optInt("extra_bonus", 0) }.getOrDefault(0)
    }
}
