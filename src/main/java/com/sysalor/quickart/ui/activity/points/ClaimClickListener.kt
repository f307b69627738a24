/*
 * Click handler that asks the dialog to sign in for today, but does nothing while a sign-in or
 * load is running, and shows a short toast if terms or login are missing.
 */
package com.sysalor.quickart.ui.activity.points

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.sysalor.quickart.R

class ClaimClickListener(
    private val owner: NativeSignInDialog,
    private val loading: Boolean,
    private val termsAccepted: Boolean,
    private val loggedIn: Boolean,
    private val view: LinearLayout
) : View.OnClickListener {
    override fun onClick(v: View) {
        // signing is read from the dialog on each click, while the other three flags are fixed
        // when the listener is built.
        if (owner.signing || loading) return
        if (!termsAccepted || !loggedIn) {
            Toast.makeText(
                view.context,
                R.string.sign_accept_terms_then_sign,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        owner.signToday()
    }
}
