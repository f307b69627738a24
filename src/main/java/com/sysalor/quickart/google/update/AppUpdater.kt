/*
 * Checks Google Play for an app update and follows the download and install through a registered
 * listener. startCheck stores the title, the message and the fragment manager on the instance, and
 * InstallStateListener reads them later, so startCheck must run before any install state arrives.
 * It can show a checking dialog, then passes the update info result to an UpdateCheckCallback. The
 * prompt and download flags are shared with the listener, which clears or sets them as states come
 * in.
 */
package com.sysalor.quickart.google.update

import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import kotlin.reflect.AppStatics
import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import com.sysalor.quickart.ui.dialog.CheckingVersionDialog
import com.google.android.play.core.appupdate.AppUpdateManager
import kotlin.jvm.internal.Ref

/**
 * Google Play 应用内更新服务，检查更新并监听下载安装状态。
 */
class AppUpdater {

    /**
     * The listener clears both prompt flags on its next state update, so each click event is
     * logged at most once each time a flag is set.
     */
    var updatePromptShown = false
    var pagePromptShown = false

    var downloadStarted = false

    lateinit var updateTitle: String
    lateinit var updateMessage: String

    var fragmentManager: FragmentManager? = null

    var installListener = InstallStateListener(this)

    // 调用参数：
    // showChecking 为 true 显示检查更新弹窗、为false不显示弹窗
    // hostAlive 宿主是否存活
    fun startCheck(
        title: String,
        content: String,
        upToDateText: String,
        checkingText: String,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        fragmentManager: FragmentManager?,
        showChecking: Boolean,
        hostAlive: () -> Boolean
    ) {
        this.fragmentManager = fragmentManager
        this.updateTitle = title
        this.updateMessage = content
        // The failure listener and the success callback hold this same reference, so both see the
        // same dialog; it stays null when no checking dialog was shown.
        val progressDialog = Ref.ObjectRef<BaseDialogFragment?>()

        val startTime = System.currentTimeMillis()

        if (showChecking && fragmentManager != null) {
            progressDialog.element = CheckingVersionDialog(checkingText).also {
                it.show(fragmentManager)
            }
        }
        val appUpdateManager: AppUpdateManager = AppUpdateManagers.create(AppStatics.context())
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // The success result is handled by the callback; a failure only closes the checking dialog.
        appUpdateInfoTask.addOnFailureListener {
            // The dialog is dismissed only while the host is alive, and state loss is allowed so
            // that a host whose state is already saved does not throw.
            if (hostAlive()) {
                progressDialog.element?.dismissAllowingStateLoss()
            }
        }
        appUpdateInfoTask.addOnSuccessListener(
            UpdateResultAdapter(
                UpdateCheckCallback(
                    hostAlive,
                    showChecking,
                    startTime,
                    progressDialog,
                    this,
                    content,
                    fragmentManager,
                    title,
                    launcher,
                    upToDateText
                )
            )
        )
    }


    /**
     * 向 Google 注册下载状态监听器，监听软件更新的下载进度与安装状态。
     * 注册失败且不是重试时，100ms 后再重试一次。
     */
    fun registerInstallListener(isRetry: Boolean) {
        try {
            AppUpdateManagers.create(AppStatics.context()).registerListener(installListener)
        } catch (e: Exception) {
            // On a retry the exception is dropped and nothing more is tried; on a first call the
            // retry is posted to the main thread after 100 ms.
            if (!isRetry) {
                Handler(Looper.getMainLooper()).postDelayed(
                    RegisterInstallListenerRunnable(this, 1),
                    100
                )
            }
        }
    }
}
