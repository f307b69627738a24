/*
 * Routes a click by kind: 1 dismisses a NativeAccountLoginDialog, 0 runs its performLogin, and any
 * other value forwards to NativeLanguageSplashActivity.onHeaderConfirmClick; the target must match
 * the kind or the cast throws.
 */
package com.sysalor.quickart.ui.activity.setting

import android.view.View

class SettingClickListener(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (kind == 1) {
            ((target as NativeAccountLoginDialog)).dismiss()
            return
        }
        if (kind != 0) {
            NativeLanguageSplashActivity.onHeaderConfirmClick(target as NativeLanguageSplashActivity, view)
            return
        }
        (target as NativeAccountLoginDialog).performLogin()
    }
}
