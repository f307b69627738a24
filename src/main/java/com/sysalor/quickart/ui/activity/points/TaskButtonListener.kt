/*
 * Maps an action code to a dialog operation: 0 marks the rating prompt, dismisses and calls
 * handleClick, 1 signs in today, and any other code only dismisses.
 */
package com.sysalor.quickart.ui.activity.points

import android.view.View
import com.sysalor.quickart.plugins.handleClick

class TaskButtonListener(private val dialog: NativeSignInDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                dialog.ratingPrompted = true
                dialog.dismiss()
                handleClick(dialog.host, "1", "TEXT2VIDEO", null, "")
            }
            1 -> dialog.signToday()
            else -> dialog.dismiss()
        }
    }
}
