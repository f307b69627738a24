/*
 * Handles clicks on the buttons of a payment-failure retain dialog. Action 0 dismisses the dialog
 * and reports action 0, while any other action logs a click event, dismisses the dialog and
 * reports action 1. Both paths ignore rapid repeat clicks.
 */
package com.sysalor.quickart.ui.activity.vip

import app.analytics.EventTracker
import android.view.View
import com.sysalor.quickart.utils.AppHelper

class RetainDialogClickListener(
    val dialog: PaymentFailRetainDialog,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // 0 closes the dialog, any other action confirms payment
        when (action) {
            0 -> {
                if (AppHelper.isRapidClick()) return
                dialog.dismiss()
                dialog.onAction(0)
            }

            else -> {
                if (AppHelper.isRapidClick()) return
                EventTracker.logEvent(
                    dialog.context,
                    "VIP_支付挽留_展示_点击",
                )
                dialog.dismiss()
                dialog.onAction(1)
            }
        }
    }
}
