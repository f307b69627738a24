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
        @Suppress("UNCHECKED_CAST")
        if (SignInDialog.dialogGuard.a || (SignInDialog.dialogGuard.b as () -> Boolean).invoke()) {
            return
        }
        // Set before launching, so a repeat call made before the coroutine starts returns early.
        SignInDialog.dialogGuard.a = true
        host.lifecycleScope.launch {
            showSignInDialog(host, autoSign, onSigned)
        }.invokeOnCompletion {
            // invokeOnCompletion runs whether the coroutine finishes, throws or is cancelled, so
            // the flag is always cleared.
            SignInDialog.dialogGuard.a = false
        }
    }

    @JvmStatic
    fun showSignInSimple(activity: BaseActivity) {
        showSignIn(activity, autoSign = false, onSigned = {})
    }
}
