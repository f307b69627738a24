/*
 * Show listener that logs one fixed two-part analytics event every time its dialog appears.
 */
package com.sysalor.quickart.ui.dialog

import analytics.AnalyticsLogger
import android.content.Context
import android.content.DialogInterface

class LimitShowListener(val context: Context) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        AnalyticsLogger.logEvents(context, "进程上限", "弹窗_展示")
    }
}
