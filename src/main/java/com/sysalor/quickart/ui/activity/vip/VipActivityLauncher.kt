/*
 * Starts the VIP screen, passing its source, action and cancel-subscription flag as intent extras.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.content.Intent

object VipActivityLauncher {
    fun launch(
        context: Context,
        from: String = "",
        action: String = "",
        showCancelSubscription: Boolean = false,
        recallType: String? = null
    ) {
        val intent = Intent(context, NativeVipActivity::class.java).apply {
            // A SUBRECALL recall type, in any letter case, overrides any given source, and a blank
            // source falls back to VIP; a null recallType never matches.
            val finalFrom = when {
                recallType.equals("SUBRECALL", ignoreCase = true) -> "订阅召回"
                from.isBlank() -> "VIP"
                else -> from
            }
            putExtra("key_from", finalFrom)
            putExtra("key_action", action)
            putExtra("key_show_cancel_subscription", showCancelSubscription)
        }
        context.startActivity(intent)
    }
}
