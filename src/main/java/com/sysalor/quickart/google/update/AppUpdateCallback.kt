/*
 * Listens to Play in-app update install states on behalf of an UpdateServiceImpl and reads and
 * writes that owner's flags. On the first state after a click, it tracks the pending click events.
 * On DOWNLOADING it shows one centred toast. On DOWNLOADED it shows the restart dialog, and it
 * sets a persistent download-finished flag to true on DOWNLOADED and back to false on INSTALLED.
 */
package com.sysalor.quickart.google.update

import android.view.Gravity
import android.widget.Toast
import app.analytics.EventTracker
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.dialog.VersionUpdateDialog
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

class AppUpdateCallback(val owner: UpdateServiceImpl) : InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        // Each pending flag is cleared when it is consumed, so a click is tracked once even though
        // many state updates arrive.
        if (owner.dialogDownloadPending) {
            owner.dialogDownloadPending = false
            EventTracker.track(App.app.applicationContext, "aAI更新弹框_点击更新")
        }
        if (owner.pageDownloadPending) {
            owner.pageDownloadPending = false
            EventTracker.track(App.app.applicationContext, "aAI更新页面_点击更新")
        }

        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            // 开始下载时居中提示一次标题
            if (!owner.installHandled) {
                owner.installHandled = true
                val title = owner.title
                // 17: 居中 (the toast library's internals are not in this build: a plain centred toast)
                Toast.makeText(App.app, title, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
            }
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            AppPrefs.saveBoolean("app_download_finish", true)
            // With no fragment manager stored by check, the download still counts as finished but
            // no dialog is shown.
            owner.fragmentManager?.let {
                VersionUpdateDialog(owner.content).show(it)
            }
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
            AppPrefs.saveBoolean("app_download_finish", false)
        }
    }

}
