/*
 * Handles a tap by signing in today through the dialog, or by showing a short toast when not ready
 * or not logged in.
 */
package com.sysalor.quickart.ui.activity.points

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

class RewardClickListener(
    private val host: NativeSignInDialog,
    private val isBusy: Boolean,
    private val isReady: Boolean,
    private val isLoggedIn: Boolean,
    private val anchorView: LinearLayout,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // signing is read live on each tap, while the other flags stay as they were at
        // construction.
        if (host.signing || isBusy) return
        if (!isReady || !isLoggedIn) {
            Toast.makeText(anchorView.context, 2131820972, Toast.LENGTH_SHORT).show()
            return
        }
        host.signToday()
    }
}
