/*
 * Handles the two NativeVipRetainDialog buttons, ignoring a click when AppPrefs.isFastClick flags
 * it as a rapid repeat. It dismisses the dialog before passing 0 or 1 to onAction. Every clickType
 * other than 0 also logs an analytics event prefixed with eventPrefix.
 */
package com.sysalor.quickart.ui.activity.vip

import android.view.View
import com.sysalor.quickart.utils.AppPrefs
import analytics.AnalyticsLogger

class VipOptionClickListener(
    private val dialog: NativeVipRetainDialog,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                if (!AppPrefs.isFastClick()) {
                    dialog.dismiss()
                    dialog.onAction(0)
                }
            }
            else -> {
                if (!AppPrefs.isFastClick()) {
                    AnalyticsLogger.logEvents(
                        dialog.context,
                        "${dialog.eventPrefix}_展示_点击"
                    )
                    dialog.dismiss()
                    dialog.onAction(1)
                }
            }
        }
    }
}
