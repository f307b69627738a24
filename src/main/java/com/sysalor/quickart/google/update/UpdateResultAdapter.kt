package com.sysalor.quickart.google.update

import analytics.AnalyticsLogger
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * One adapter for both update callbacks: as a Tasks success listener it hands the update info to
 * an UpdateCheckCallback; as an activity-result callback it handles the end of the update flow
 * started for an UpdateChecker (a cancelled forced update exits the app).
 */
class UpdateResultAdapter(private val target: Any) :
    OnSuccessListener<AppUpdateInfo>, ActivityResultCallback<ActivityResult> {

    override fun onSuccess(info: AppUpdateInfo) {
        (target as UpdateCheckCallback).invoke(info)
    }

    override fun onActivityResult(result: ActivityResult) {
        val checker = target as UpdateChecker
        // Only cancellation is handled; other result codes are ignored.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            if (checker.forceUpdate) {
                AnalyticsLogger.logEvent(checker.activity, "aAI更新页面_关闭")
                // During a forced update, cancelling the update flow exits the whole process.
                System.exit(0)
            } else {
                AnalyticsLogger.logEvent(checker.activity, "aAI更新弹窗_关闭")
            }
        }
    }
}
