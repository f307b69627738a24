/*
 * Clears NativeSignInDialog.showState.pending and ignores the nullable throwable it receives.
 */
package com.sysalor.quickart.ui.activity.points

internal val signInShowErrorHandler = { _: Throwable? ->
    NativeSignInDialog.showState.pending = false
}
