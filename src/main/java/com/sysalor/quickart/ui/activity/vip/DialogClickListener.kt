/*
 * Handles clicks on a VipTextHelper dialog, with kind choosing the branch. For users who are not
 * VIP, a click dismisses the dialog and reports an action code through onAction.
 */
package com.sysalor.quickart.ui.activity.vip

import analytics.AnalyticsLogger

class DialogClickListener(
    val dialog: VipTextHelper,
    val kind: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                // If AppPrefs.isVip() is true, the click does nothing and the dialog stays open.
                if (!com.sysalor.quickart.utils.AppPrefs.isVip()) {
                    dialog.dismiss()
                    dialog.onAction(0)
                }
            }
            else -> {
                // Any kind other than 0 (for example 1 or 7) takes this path and logs an event
                // named from eventPrefix before reporting action 1.
                if (!com.sysalor.quickart.utils.AppPrefs.isVip()) {
                    AnalyticsLogger.logEvents(dialog.context, "${dialog.eventPrefix}_展示_点击")
                    dialog.dismiss()
                    dialog.onAction(1)
                }
            }
        }
    }
}
