package com.sysalor.quickart.google.update

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import kotlin.reflect.AppStatics
import com.sysalor.quickart.ui.dialog.BaseDialogFragment
import com.sysalor.quickart.ui.dialog.VersionUpdateDialog
import com.sysalor.quickart.utils.AppPrefs
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.jvm.internal.Ref

/**
 * Handles the update info of one AppUpdater.startCheck: closes the checking dialog (kept on
 * screen for at least a second), then starts the flexible update flow when an update is
 * available, shows the install dialog when one is already downloaded, or, for a check the user
 * asked for, says that the app is up to date (upToDateText).
 */
class UpdateCheckCallback(
    private val hostAlive: () -> Boolean,
    private val showChecking: Boolean,
    private val startTime: Long,
    private val progressDialog: Ref.ObjectRef<BaseDialogFragment?>,
    private val updater: AppUpdater,
    private val content: String,
    private val fragmentManager: FragmentManager?,
    private val title: String,
    private val launcher: ActivityResultLauncher<IntentSenderRequest>,
    private val upToDateText: String,
) : (AppUpdateInfo) -> Unit {

    override fun invoke(info: AppUpdateInfo) {
        // The day's check is done whatever the answer.
        AppPrefs.putLong(System.currentTimeMillis(), "app_version_today_check")
        progressDialog.element?.let { dialog ->
            val shown = System.currentTimeMillis() - startTime
            Handler(Looper.getMainLooper()).postDelayed(
                { dialog.dismissAllowingStateLoss() }, (MIN_CHECKING_MS - shown).coerceAtLeast(0L)
            )
        }
        if (!hostAlive()) return
        when {
            info.installStatus() == InstallStatus.DOWNLOADED -> {
                fragmentManager?.let { VersionUpdateDialog(content).show(it) }
            }
            info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                updater.registerInstallListener(false)
                if (showChecking) updater.pagePromptShown = true else updater.updatePromptShown = true
                AppUpdateManagers.create(AppStatics.context()).startUpdateFlowForResult(
                    info, launcher, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                )
            }
            showChecking -> Toast.makeText(AppStatics.context(), upToDateText, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val MIN_CHECKING_MS = 1000L
    }
}
