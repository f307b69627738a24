package com.sysalor.quickart.google.update.wrap

import com.sysalor.quickart.google.update.AppUpdater

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager

/** Holds the one AppUpdater that the splash checks go through. */
object UpdateWrapper {
    @JvmStatic
    val updater = AppUpdater()

    @JvmStatic
    fun launchCheck(
        title: String,
        content: String,
        upToDateText: String,
        checkingText: String,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        fragmentManager: FragmentManager?,
        showChecking: Boolean,
        hostAlive: () -> Boolean,
    ) {
        updater.startCheck(title, content, upToDateText, checkingText, launcher, fragmentManager, showChecking, hostAlive)
    }
}
