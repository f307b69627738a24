/*
 * Reacts to Play install state updates for one AppUpdater and uses its fields as shared state.
 * Each update first logs and clears any pending prompt-click flags, then handles the status. The
 * first DOWNLOADING shows a centred toast with the update title. DOWNLOADED stores
 * "app_download_finish" as true and shows a VersionUpdateDialog when a fragment manager is set,
 * and INSTALLED sets that preference back to false. Any other status gets only the flag handling.
 */
package com.sysalor.quickart.google.update

import analytics.AnalyticsLogger
import android.view.Gravity
import android.widget.Toast
import kotlin.reflect.AppStatics
import com.sysalor.quickart.ui.dialog.VersionUpdateDialog
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

class InstallStateListener(val updateService: AppUpdater) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        // 📍 1. 上报“点击更新” (只上报一次)
        if (updateService.updatePromptShown) {
            updateService.updatePromptShown = false
            AnalyticsLogger.logEvent(AppStatics.context().applicationContext, "aAI更新弹框_点击更新")
        }
        if (updateService.pagePromptShown) {
            updateService.pagePromptShown = false
            AnalyticsLogger.logEvent(AppStatics.context().applicationContext, "aAI更新页面_点击更新")
        }

        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            // 只在第一次开始下载时提示一次
            if (!updateService.downloadStarted) {
                updateService.downloadStarted = true
                // 居中显示短时提示
                // (the toast library is not in this build: a plain centred toast, as in AppUpdateCallback)
                // Requires that startCheck has set updateTitle; reading a lateinit before that
                // throws.
                Toast.makeText(AppStatics.context(), updateService.updateTitle, Toast.LENGTH_SHORT)
                    .apply { setGravity(Gravity.CENTER, 0, 0) }.show()
            }
        }
        // 📍 2. 监听“下载完成”状态
        else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            AppPrefs.putValue("app_download_finish", true)
            updateService.fragmentManager?.let {
                // updateMessage is also lateinit, so this step also needs startCheck to have run
                // first.
                VersionUpdateDialog(updateService.updateMessage).show(it)
            }
        }
        // 📍 3. 监听“安装完成”状态
        else if (state.installStatus() == InstallStatus.INSTALLED) {
            AppPrefs.putValue("app_download_finish", false)
        }
    }
}
