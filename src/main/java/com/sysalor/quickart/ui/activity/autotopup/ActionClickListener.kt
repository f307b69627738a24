/*
 * Routes a click on a dialog's button to one of three dialog types by an action code: 0 closes an
 * AutoPayDialog, 1 slides an AutoTopUpRemindDialog's container up and closes it once the animation
 * ends, and any other code closes an AtuEntryDialog. The target must be the dialog type that
 * matches the code, or the cast throws.
 */
package com.sysalor.quickart.ui.activity.autotopup

import android.app.Dialog
import android.view.View
import android.view.animation.DecelerateInterpolator

class ActionClickListener(private val target: Dialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (target as AutoPayDialog).dismiss()

            1 -> (target as AutoTopUpRemindDialog).apply {
                // The shown flag lets repeated taps start the exit only once; the timer is
                // cancelled first so it cannot act on a dialog that is already leaving.
                if (!shown) {
                    shown = true
                    timer?.cancel()
                    timer = null
                    slideContainer.animate()
                        .translationY(-slideContainer.height.toFloat())
                        .setDuration(300)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction { dismiss() }
                        .start()
                }
            }

            else -> (target as AtuEntryDialog).dismiss()
        }
    }
}
