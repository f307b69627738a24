/*
 * Turns an action code into a dialog call: 0 signs in for today, and any other code dismisses.
 */
package com.sysalor.quickart.ui.activity.points

import android.view.View

class DialogActionListener(
    private val owner: NativeSignInDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.signToday()
            1 -> owner.dismiss()
            else -> owner.dismiss()
        }
    }
}
