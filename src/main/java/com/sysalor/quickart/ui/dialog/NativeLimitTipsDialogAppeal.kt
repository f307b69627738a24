/*
 * Sends an appeal. Only a result of "1" or "2" shows a toast, saves today under appealCacheDate,
 * dismisses the dialog and calls callback with false. Any other result changes nothing.
 */
package com.sysalor.quickart.ui.dialog

import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.report.NativeReportRepository
import com.sysalor.quickart.utils.AppPrefs

internal suspend fun NativeLimitTipsDialog.handleAppealResult(today:String){
    val appealResult = NativeReportRepository(context).sendAppeal()
    if (appealResult == "1" || appealResult == "2") {
        Toast.makeText(
            context,
            R.string.n_appeal_referred,
            Toast.LENGTH_LONG
        ).show()
        // 记录本次申诉日期
        AppPrefs.saveString("appealCacheDate", today)
        dismiss()
        callback?.invoke(false)
    }
}
