/*
 * Reads extra_bonus from the auto_top_up_thresholds remote config JSON. A blank string, a parse
 * failure or a missing key all give 0.
 */
package com.sysalor.quickart.ui.activity.purchase

import org.json.JSONObject

/** 自动补点额外赠送点数量（来自 RC `auto_top_up_thresholds.extra_bonus`） */
internal suspend fun atuExtraBonus(): Int {
    val json = NativeInAppPurchaseRepository.getRemoteConfigString("auto_top_up_thresholds")
    return if (json.isNotBlank()) {
        kotlin.runCatching { JSONObject(json).optInt("extra_bonus", 0) }.getOrDefault(0)
    } else {
        0
    }
}
