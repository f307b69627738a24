/*
 * Holds the loaded reasons and the selected index, where -1 means none.
 */
package com.sysalor.quickart.ui.activity.report

data class NativeReportState(
    val reasons: List<ReportReason> = emptyList(),
    val selectedIndex: Int = -1
)
