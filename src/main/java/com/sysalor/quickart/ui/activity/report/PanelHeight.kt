/*
 * Gives the panel height: 592 dp converted to pixels, capped at the screen height.
 */
package com.sysalor.quickart.ui.activity.report

internal fun NativeReportBottomSheet.panelHeight(): Int {
    val maxScreenHeight = context.resources.displayMetrics.heightPixels
    val desired = dpToPx(592)
    return minOf(maxScreenHeight, desired)
}
