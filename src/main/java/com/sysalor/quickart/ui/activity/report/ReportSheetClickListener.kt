package com.sysalor.quickart.ui.activity.report

import android.view.View

class ReportSheetClickListener(
    private val sheet: NativeReportBottomSheet,
    private val mode: Int,
) : View.OnClickListener {
    /**
     * Mode is set when the listener is built, so one class serves both the panel and outside
     * clicks.
     */
    override fun onClick(v: View?) {
        // Mode 0 forwards the click to the panel, any other mode closes the sheet
        when (mode) {
            0 -> sheet.hideKeyboard()
            else -> sheet.dismiss()
        }
    }
}
