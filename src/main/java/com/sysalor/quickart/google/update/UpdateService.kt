/*
 * Lets an activity start Play update checks. Both entry points delegate to the shared facade with
 * this activity's launcher and fragment manager, plus a liveness check. checkUpdate is gated by a
 * remote "update" value and a one-day interval, while checkUpdateForced always checks and shows a
 * checking dialog. The launcher's result decides whether cancelling the update flow closes the
 * app.
 */
package com.sysalor.quickart.google.update

import app.analytics.EventTracker
import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import com.sysalor.quickart.google.update.wrap.UpdateServiceFacade
import androidx.fragment.app.FragmentActivity
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs

class UpdateService(val activity: FragmentActivity) {
    var forceUpdate = false

    /**
     * Registered while the object is being built, because the Activity Result API requires
     * registration before the activity is started, so construct this early.
     */
    val launcher = activity.registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result != null) {
            // Cancelling during a forced update ends the process. Otherwise the cancel is only
            // tracked.
            if (result.resultCode == Activity.RESULT_CANCELED) {
                if (forceUpdate) {
                    EventTracker.track(activity, "aAI更新页面_关闭")
                    System.exit(0)
                } else {
                    EventTracker.track(activity, "aAI更新弹窗_关闭")
                }
            }
        }
    }

    fun checkUpdate(title: String, content: String, upToDateText: String) {
        // 记录的版本号高于 61 时强制更新
        val updateVersion = FirebaseRemoteConfigs.getLong("update", 1L).toInt()
        if (updateVersion > 61) {
            forceUpdate = true
        }

        // 强制更新或距上次检查超过一天时才检查
        val startCheck = forceUpdate || System.currentTimeMillis() - AppPrefs.getLong(0L, "app_version_today_check") > 86400000L
        if (startCheck) {
            UpdateServiceFacade.updateService.check(
                title, content, upToDateText, "", launcher, activity.supportFragmentManager, false
            ) {
                !activity.isFinishing && !activity.isDestroyed
            }
        }
    }

    /**
     * 检查升级
     */
    fun checkUpdateForced(title: String, content: String, upToDateText: String, checkingText: String) {
        // This bypasses both gates and passes fromUser as true, so a checking dialog is shown
        // while the request runs.
        UpdateServiceFacade.updateService.check(
            title,
            content,
            upToDateText,
            checkingText,
            launcher,
            activity.supportFragmentManager,
            true
        ) {
            !activity.isFinishing && !activity.isDestroyed
        }
    }
}
