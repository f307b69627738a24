package com.sysalor.quickart.google.update

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import com.sysalor.quickart.ui.dialog.VersionUpdateDialog
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.jvm.internal.Ref

/**
 * Success listener of UpdateServiceImpl.check: closes the checking dialog (after at least a
 * second on screen), then starts the flexible update flow when an update is available, shows the
 * install dialog when one is already downloaded, or, for a check the user asked for, says that the
 * app is up to date (upToDateText).
 */
class UpdateCheckSuccessListener(
    private val hostAlive: () -> Boolean,
    private val fromUser: Boolean,
    private val startTime: Long,
    private val checkingDialog: Ref.ObjectRef<BaseDialogFragment>,
    private val owner: UpdateServiceImpl,
    private val content: String,
    private val fragmentManager: FragmentManager?,
    private val title: String,
    private val launcher: ActivityResultLauncher<IntentSenderRequest>,
    private val upToDateText: String,
) : OnSuccessListener<AppUpdateInfo> {

    override fun onSuccess(info: AppUpdateInfo) {
        AppPrefs.putLong(System.currentTimeMillis(), "app_version_today_check")
        if (checkingDialog.element != null) {
            val shown = System.currentTimeMillis() - startTime
            Handler(Looper.getMainLooper()).postDelayed(
                UpdateRunnable(checkingDialog, 0), (UpdateCheckCallback.MIN_CHECKING_MS - shown).coerceAtLeast(0L)
            )
        }
        if (!hostAlive()) return
        when {
            info.installStatus() == InstallStatus.DOWNLOADED -> {
                fragmentManager?.let { VersionUpdateDialog(content).show(it) }
            }
            info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                owner.installListener = owner.installListener ?: AppUpdateCallback(owner)
                owner.registerInstallListener(false)
                if (fromUser) owner.pageDownloadPending = true else owner.dialogDownloadPending = true
                AppUpdateManagers.create(App.app).startUpdateFlowForResult(
                    info, launcher, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                )
            }
            fromUser -> Toast.makeText(App.app, upToDateText, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /** Closes the checking dialog held in the ref, if any. */
        @JvmStatic
        fun handle(ref: Ref.ObjectRef<BaseDialogFragment>) {
            ref.element?.dismissAllowingStateLoss()
        }
    }
}
