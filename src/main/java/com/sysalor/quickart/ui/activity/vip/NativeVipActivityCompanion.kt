/*
 * Starts NativeVipActivity with the source, action and cancel-subscription flag as extras. A
 * "SUBRECALL" event, matched ignoring case, replaces the source with a fixed tag. Otherwise a
 * blank source defaults to "VIP", and a null event never matches.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.content.Intent

object NativeVipActivityCompanion {
    fun launch(
        context: Context,
        from: String = "",
        action: String = "",
        showCancelSubscription: Boolean = false,
        event: String? = null
    ) {
        val intent = Intent(context, NativeVipActivity::class.java)

        var fromTemp = from

        if (event.equals("SUBRECALL", true)) {
            fromTemp = "订阅召回"
        } else {
            if (fromTemp.isBlank()) {
                fromTemp = "VIP"
            }
        }

        intent.putExtra("key_from", fromTemp)
        intent.putExtra("key_action", action)
        intent.putExtra("key_show_cancel_subscription", showCancelSubscription)
        context.startActivity(intent)
    }
}
