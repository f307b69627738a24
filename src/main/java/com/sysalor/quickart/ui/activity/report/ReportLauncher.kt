/*
 * Logs a report click and opens the report UI for the given generate path.
 */
package com.sysalor.quickart.ui.activity.report

import android.content.Context
import android.content.Intent
import com.sysalor.quickart.utils.AnalyticsHelper
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.findActivity

object ReportLauncher {
    fun launch(context: Context, generatePath: String) {
        AnalyticsHelper.logAnalyticsEvent("aAI举报_点击")
        val activity = context.findActivity()
        // When an activity can be found from the context, the bottom sheet is shown in place.
        if (activity != null) {
            NativeReportBottomSheet(activity, generatePath).show()
            return
        }
        // Otherwise a standalone activity starts, and the new-task flag lets a non-activity
        // context start it.
        val intent = Intent(context, NativeReportActivity::class.java)
            .putExtra("generate_path", generatePath)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
