/*
 * Reads thresholds_options from the auto_top_up_thresholds remote config JSON, falling back to
 * 100.
 */
package com.sysalor.quickart.ui.activity.purchase

import org.json.JSONObject

/** 从 Remote Config `auto_top_up_thresholds.thresholds_options` 读取补点阈值，未配置时取 100 */
internal suspend fun autoTopUpThreshold(): Int {
    val json = NativeInAppPurchaseRepository.getRemoteConfigString("auto_top_up_thresholds")
    return if (json.isNotEmpty()) {
        // A whitespace-only string passes isNotEmpty but makes JSONObject throw, so runCatching
        // returns 100.
        runCatching { JSONObject(json).optInt("thresholds_options", 100) }.getOrDefault(100)
    } else {
        100
    }
}
