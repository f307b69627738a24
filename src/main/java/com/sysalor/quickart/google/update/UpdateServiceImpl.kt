/*
 * Keeps the state of one update check that the install-state callback and the retry runnable read
 * back. check stores the title, content and fragment manager, optionally shows a checking dialog,
 * and asks the Play update manager for update info. Success goes to UpdateCheckSuccessListener,
 * and failure dismisses the dialog. registerInstallListener attaches installListener, retrying
 * once on failure.
 */
package com.sysalor.quickart.google.update

import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import com.sysalor.quickart.ui.dialog.CheckingVersionDialog
import kotlin.jvm.internal.Ref

class UpdateServiceImpl() {
    /**
     * Both are set on each check. Reading them before the first check throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title: String
    lateinit var content: String
    var installHandled = false

    // 弹窗中点击了更新, 待上报事件
    var dialogDownloadPending = false

    // 页面中点击了更新, 待上报事件
    var pageDownloadPending = false

    var installListener : AppUpdateCallback? = null

    var fragmentManager: FragmentManager? = null

    fun check(
        title: String,
        content: String,
        upToDateText: String,
        checkingText: String,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        fragmentManager: FragmentManager?,
        fromUser: Boolean, // 是否显示`检查中`弹窗
        hostAlive: () -> Boolean
    ) {
        this.fragmentManager = fragmentManager
        this.title = title
        this.content = content

        // This holder is shared with both listeners so either one can dismiss the same dialog. It
        // stays empty when no dialog was shown.
        val checkingDialog = Ref.ObjectRef<BaseDialogFragment>()
        val currentTime = System.currentTimeMillis()
        if (fromUser) {
            if (fragmentManager != null) {
                val dialog: BaseDialogFragment = CheckingVersionDialog(checkingText)
                checkingDialog.element = dialog
                dialog.show(fragmentManager)
            }
        }


        val appUpdateManager = AppUpdateManagers.create(App.app)
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        // The success result is handled here; on failure the checking dialog is closed.
        appUpdateInfo.addOnSuccessListener(UpdateCheckSuccessListener(
            hostAlive, fromUser, currentTime, checkingDialog, this, content, fragmentManager, title, launcher, upToDateText))
        // Dismissal is skipped once the host activity is finishing or destroyed.
        appUpdateInfo.addOnFailureListener {
            if (hostAlive()) {
                checkingDialog.element?.dismissAllowingStateLoss()
            }
        }
    }


    // 注册失败时 100ms 后重试一次
    fun registerInstallListener(retry: Boolean) {
        // A null installListener also fails here and lands in the catch block.
        try {
            val appUpdateManager = AppUpdateManagers.create(App.app)
            appUpdateManager.registerListener(this.installListener!!)
        }catch (e: Exception) {
            // The single retry runs 100 ms later on the main looper. UpdateRunnable type 1 calls
            // back with retry set to true, so a second failure is dropped.
            if (!retry) {
                Handler(Looper.getMainLooper()).postDelayed(UpdateRunnable(this, 1), 100)
            }
        }

    }
}
