package com.sysalor.quickart.google.update

/** Delayed retry of AppUpdater.registerInstallListener (kind 1: the retry itself). */
class RegisterInstallListenerRunnable(private val updater: AppUpdater, private val kind: Int) : Runnable {
    override fun run() {
        updater.registerInstallListener(kind == 1)
    }
}
