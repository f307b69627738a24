/*
 * True only while the tracked dialog is showing and its host activity is neither finishing nor
 * destroyed.
 */
package com.sysalor.quickart.ui.activity.points

internal val signInShowGuard = {
    val d = NativeSignInDialog.activeDialog?.get()
    d != null && d.isShowing && !d.host.isFinishing && !d.host.isDestroyed
}
