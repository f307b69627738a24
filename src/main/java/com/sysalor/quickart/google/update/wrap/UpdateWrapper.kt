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
        hp128: String,
        hp129: String,
        hp132: String,
        hp131: String,
        launcher: ActivityResultLauncher<IntentSenderRequest>,
        fragmentManager: FragmentManager?,
        showChecking: Boolean,
        hostAlive: () -> Boolean,
    ) {
        updater.startCheck(hp128, hp129, hp132, hp131, launcher, fragmentManager, showChecking, hostAlive)
    }
}
