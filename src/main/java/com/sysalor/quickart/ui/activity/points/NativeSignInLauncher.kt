/*
 * Shows the sign-in dialog for a host activity one request at a time, using the shared
 * showState.pending flag as a lock that the launched coroutine clears when it finishes.
 */
package com.sysalor.quickart.ui.activity.points

import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.activity.BaseActivity
import kotlinx.coroutines.launch

object NativeSignInLauncher {
    @JvmStatic
    fun showSignIn(
        host: BaseActivity,
        autoSign: Boolean,
        onSigned: () -> Unit,
    ) {
        // Skip when a dialog is already showing or the guard's condition holds
        if (NativeSignInDialog.showState.pending || signInShowGuard()) {
            return
        }
        NativeSignInDialog.showState.pending = true
        host.lifecycleScope.launch {
            host.showSignInDialogWhenReady(autoSign, onSigned)
        }.invokeOnCompletion {
            // This runs on normal completion, failure or cancellation, so the lock is released
            // even when the activity's scope is cancelled.
            NativeSignInDialog.showState.pending = false
        }
    }

    @JvmStatic
    fun showSignInSimple(activity: BaseActivity) {
        showSignIn(activity, autoSign = false, onSigned = {})
    }
}
