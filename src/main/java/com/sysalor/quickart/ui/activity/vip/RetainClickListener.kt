/*
 * Handles the retain dialog's buttons: each click dismisses the dialog and reports an action code
 * to it, and rapid repeat taps are ignored.
 */
package com.sysalor.quickart.ui.activity.vip

import android.view.View

import app.analytics.EventTracker

import com.sysalor.quickart.utils.AppHelper

class RetainClickListener(
    private val dialog: NativeVipRetainDialog,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Type 0 reports action 0 without tracking; any other type logs a click event first and
        // reports action 1.
        when (clickType) {
            0 -> {
                if (!AppHelper.isRapidClick()) {
                    dialog.dismiss()
                    dialog.onAction(0)
                }
            }

            else -> {
                if (!AppHelper.isRapidClick()) {
                    EventTracker.track(dialog.context, "VIP_订阅挽留_展示_点击")
                    dialog.dismiss()
                    dialog.onAction(1)
                }
            }
        }
    }
}
