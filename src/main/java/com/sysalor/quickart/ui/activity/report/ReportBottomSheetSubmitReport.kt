/*
 * Sends a report for the chosen reason, clears the busy flag and tips dialog, then reacts to the
 * outcome.
 */
package com.sysalor.quickart.ui.activity.report

import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.dialog.TipsDialogManager
import com.sysalor.quickart.utils.AnalyticsHelper
import kotlinx.coroutines.CancellationException

internal suspend fun NativeReportBottomSheet.submitReport(reason: ReportReason) {
    val success = try {
        runCatching {
            repository.submitReport(generatePath, reason, inputText)
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
    } finally {
        isSubmitting = false
        TipsDialogManager.dismissForContext(context)
    }

    // Success shows a toast and closes the sheet; failure shows a toast and rebuilds the layout
    // for another attempt.
    if (success) {
        AnalyticsHelper.logAnalyticsEvent("aAI举报_成功")
        Toast.makeText(context, R.string.report_success, Toast.LENGTH_LONG).show()
        dismiss()
    } else {
        AnalyticsHelper.logAnalyticsEvent("aAI举报_失败")
        Toast.makeText(context, R.string.report_failed, Toast.LENGTH_LONG).show()
        buildLayout()
    }
}
