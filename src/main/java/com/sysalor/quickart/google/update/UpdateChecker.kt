/*
 * Schedules Play update checks for one activity. checkUpdate checks at most once in 24 hours
 * unless forceUpdate is set, while checkUpdateForced always checks and shows the checking dialog.
 * Both pass the same launcher to UpdateWrapper.
 */
package com.sysalor.quickart.google.update

import androidx.activity.result.contract.ActivityResultContracts
import com.sysalor.quickart.google.update.wrap.UpdateWrapper
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.utils.AppPrefs

/**
 * 版本更新
 */
class UpdateChecker(val activity: BaseActivity) {
    var forceUpdate = false

    /**
     * Registered while the object is built, so the checker must be created before the activity
     * reaches STARTED, as the Activity Result API requires.
     */
    val updateLauncher =
        activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), UpdateResultAdapter(this))

    fun checkUpdate(title: String, content: String, upToDateText: String) {
        val versionCode = AppPrefs.getVersionCode()

        // A stored version code above 71, such as 72, sets forceUpdate, and nothing here clears
        // it, so every later call on this instance checks.
        if (versionCode > 71) {
            forceUpdate = true
        }

        // 每隔 24h 更新检查
        if (forceUpdate || System.currentTimeMillis() - AppPrefs.getLong(
                0L, "app_version_today_check"
            ) > 24 * 60 * 60 * 1000
        ) {
            // Passes an empty string where the forced variant passes checkingText, and false so no
            // checking dialog is shown.
            UpdateWrapper.launchCheck(
                title,
                content,
                upToDateText,
                "",
                updateLauncher,
                activity.supportFragmentManager,
                false,
                CheckUpdateCallback(this)
            )
        }
    }

    /**
     * 不检查间隔时间，显示检查弹窗并检查更新
     */
    fun checkUpdateForced(
        title: String,
        content: String,
        upToDateText: String,
        checkingText: String
    ) {

        UpdateWrapper.launchCheck(
            title,
            content,
            upToDateText,
            checkingText,
            updateLauncher,
            activity.supportFragmentManager,
            true,
            CheckUpdateForcedCallback(this)
        )
    }
}
