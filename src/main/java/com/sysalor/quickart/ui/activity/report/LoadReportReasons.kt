/*
 * Loads report reasons into the sheet's state, falling back to the built-in list, then rebuilds
 * the layout.
 */
package com.sysalor.quickart.ui.activity.report

import kotlin.coroutines.cancellation.CancellationException

internal suspend fun NativeReportBottomSheet.loadReportReasons() {
    // Cancellation is rethrown, and any other failure becomes an empty list.
    val fetched = runCatching {
        repository.getReportReasons()
    }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())

    val reasons = fetched.ifEmpty { NativeReportBottomSheet.reasons }
    state = state.copy(reasons = reasons, selectedIndex = -1)
    buildLayout()
}
