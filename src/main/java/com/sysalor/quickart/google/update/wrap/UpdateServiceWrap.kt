package com.sysalor.quickart.google.update.wrap

import androidx.activity.result.d
import androidx.fragment.app.b0_2
import com.sysalor.quickart.google.update.AppUpdateCallback
import com.sysalor.quickart.google.update.AppUpdateManager3

object UpdateServiceWrap {
    /**
     * One shared update manager serves every call, and its callback is bound to that same manager.
     */
    private val updateService = AppUpdateManager3().apply {
        appId = ""
        appVersion = ""
        callback = AppUpdateCallback(this)
    }

    fun check(
        hp128: String,
        hp129: String,
        hp132: String,
        hp131: String,
        launcher: d,
        fragmentManager: b0_2?,
        silent: Boolean,
        // 默认宿主永远存活
        hostAlive: () -> Boolean = { true }
    ) {
        // All arguments are forwarded unchanged and in the same order. When the caller omits
        // hostAlive, the host is treated as always alive.
        updateService.check(hp128, hp129, hp132, hp131, launcher, fragmentManager, silent, hostAlive)
    }
}
