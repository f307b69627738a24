package com.sysalor.quickart.google.update.wrap

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import com.sysalor.quickart.google.update.AppUpdateCallback
import com.sysalor.quickart.google.update.UpdateServiceImpl

object UpdateServiceWrap {
    /**
     * One shared update manager serves every call, and its callback is bound to that same manager.
     */
    private val updateService = UpdateServiceImpl().apply {
        installListener = AppUpdateCallback(this)
    }

    /** Whether screens may start an update check on their own (the main screen turns it off). */
    var autoCheckEnabled = true
        private set

    fun setAutoCheckEnabled(enabled: Boolean) {
        autoCheckEnabled = enabled
    }

    /** The install-state listener bound to the shared update manager. */
    val installStateListener: AppUpdateCallback
        get() = updateService.installListener!!

    fun check(
        title: String,
        content: String,
        upToDateText: String,
        checkingText: String,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        fragmentManager: FragmentManager?,
        silent: Boolean,
        // 默认宿主永远存活
        hostAlive: () -> Boolean = { true }
    ) {
        // All arguments are forwarded unchanged and in the same order. When the caller omits
        // hostAlive, the host is treated as always alive.
        updateService.check(title, content, upToDateText, checkingText, launcher, fragmentManager, silent, hostAlive)
    }
}
