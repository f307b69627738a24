/*
 * One report option's label, and whether selecting it opens free-text input.
 */
package com.sysalor.quickart.ui.activity.report

data class ReportReason(
    val reason: String,
    val canInput: Boolean
)
