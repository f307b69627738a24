/*
 * Runs the host's sign-in dialog call in the activity's lifecycleScope, so the coroutine is
 * cancelled when the activity is destroyed.
 */
package com.sysalor.quickart.ui.activity.points

import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.ui.activity.BaseActivity
import kotlinx.coroutines.launch

fun showSignInDialog(host: BaseActivity, onSigned: () -> Unit = {}) {
    host.lifecycleScope.launch {
        host.showSignInDialogWhenReady(false, onSigned)
    }
}
