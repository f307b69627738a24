package com.sysalor.quickart.ui.activity.report

internal suspend fun NativeReportBottomSheet.loadReportReasons() {
    val fetched = runCatching {
        repository.getReportReasons()
    }.getOrDefault(emptyList())

    // A failed or empty fetch falls back to the built-in reasons, and the selection is cleared so
    // no stale index survives.
    val reasons = fetched.ifEmpty { NativeReportBottomSheet.reasons }
    state = state.copy(reasons = reasons, selectedIndex = -1)
    buildLayout()
}
