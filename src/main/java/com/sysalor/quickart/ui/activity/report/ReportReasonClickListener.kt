/*
 * Forwards its fixed reason index to the sheet's selectReason on each tap.
 */
package com.sysalor.quickart.ui.activity.report

import android.view.View

class ReportReasonClickListener(
    private val sheet: NativeReportBottomSheet,
    private val reasonIndex: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.selectReason(reasonIndex)
    }
}
