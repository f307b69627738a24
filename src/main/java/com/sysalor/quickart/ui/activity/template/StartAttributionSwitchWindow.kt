/*
 * Waits for the advertising attribution window to finish and then clears the policy's shared
 * check-time marker. If attribution was detected, it picks template local types from the stored
 * attribution record, saves them on the fragment and reloads the home templates. If nothing was
 * detected, it logs an analytics event instead.
 */
package com.sysalor.quickart.ui.activity.template

import analytics.AnalyticsLogger
import com.sysalor.quickart.attribution.AttributionStore
import com.sysalor.quickart.attribution.AttributionTemplatePolicy

/**
 * 等待归因窗口结果；检测到归因后切换模板分类并重新加载首页模板。
 */
suspend fun startAttributionSwitchWindow(
    fragment: TemplateFragment,
    windowStartElapsedMillis: Long,
    windowStartWallMillis: Long
) {
    val detected = AttributionTemplatePolicy.awaitAdvertisingAttributionWithinWindow(
        windowStartElapsedMillis,
        windowStartWallMillis
    )
    // Clears the shared marker only when no start time was given or this window set it, so a
    // marker left by a different window start stays.
    if (windowStartElapsedMillis == 0L || AttributionTemplatePolicy.lastCheckTime == windowStartElapsedMillis) {
        AttributionTemplatePolicy.lastCheckTime = 0L
    }
    // A fragment with no context stops here, after the marker reset but before any logging or
    // reload.
    val context = fragment.context ?: return
    if (!detected) {
        AnalyticsLogger.logEvent(context, "adjust_attribution_missing_3s")
        return
    }
    val record = AttributionStore.loadRecord()
    // A failed record or null data counts as not paid, so such users get only the first template
    // type.
    val paidUser = record.isSuccessful && record.data?.isPaidUser == true
    fragment.currentTemplateLocalTypes = if (paidUser) {
        listOf("Template2025", "Template_viddo2026")
    } else {
        listOf("Template2025")
    }
    fragment.loadHomeTemplateData(fragment.currentTemplateLocalTypes, true, true)
}
