/*
 * Builds the intent that opens NativeVipSaleActivity, packing each launch option into a
 * string-keyed extra that the activity reads back by the same keys. The static createIntent holds
 * all the mapping logic. The instance start method only forwards its arguments to createIntent and
 * launches the result.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.content.Intent

class NativeVipSaleLauncher {
    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            from: String = "",
            action: String = "",
            showCancelSubscription: Boolean = false,
            type: String? = null,
            useFirstOpenConfig: Boolean = false,
            vipOpenFirstConfigPathPre: String = "",
            vipOpenFirstConfigJson: String = "",
            fromGuideSkip: Boolean = false,
            adPagePath: String = "",
            returnToCaller: Boolean = false
        ): Intent {
            val intent = Intent(context, NativeVipSaleActivity::class.java)
            // Picks the source label: type wins over from. For example, type "subrecall" gives the
            // fixed recall label whatever from is, while type null with from "  " gives "VIP".
            // Because this equals is Kotlin's nullable-receiver extension, a null type is simply
            // false here.
            val fromValue = when {
                type.equals("SUBRECALL", ignoreCase = true) -> "订阅召回"
                from.isBlank() -> "VIP"
                else -> from
            }
            // The key strings must match the ones the activity reads, or the value falls back to
            // whatever default it uses there.
            intent.putExtra("key_from", fromValue)
            intent.putExtra("key_action", action)
            intent.putExtra("key_show_cancel_subscription", showCancelSubscription)
            intent.putExtra("key_use_first_open_config", useFirstOpenConfig)
            intent.putExtra("key_vip_open_first_config_path_pre", vipOpenFirstConfigPathPre)
            intent.putExtra("key_vip_open_first_config_json", vipOpenFirstConfigJson)
            intent.putExtra("key_from_guide_skip", fromGuideSkip)
            intent.putExtra("key_ad_page_path", adPagePath)
            intent.putExtra("key_return_to_caller", returnToCaller)
            return intent
        }
    }

    /**
     * Has no returnToCaller parameter, so intents built here always carry false for
     * key_return_to_caller. A non-Activity context may need FLAG_ACTIVITY_NEW_TASK, which is not
     * set here.
     */
    fun start(
        context: Context,
        from: String = "",
        action: String = "",
        showCancelSubscription: Boolean = false,
        type: String? = null,
        useFirstOpenConfig: Boolean = false,
        vipOpenFirstConfigPathPre: String = "",
        vipOpenFirstConfigJson: String = "",
        fromGuideSkip: Boolean = false,
        adPagePath: String = ""
    ) {
        context.startActivity(
            createIntent(
                context = context,
                from = from,
                action = action,
                showCancelSubscription = showCancelSubscription,
                type = type,
                useFirstOpenConfig = useFirstOpenConfig,
                vipOpenFirstConfigPathPre = vipOpenFirstConfigPathPre,
                vipOpenFirstConfigJson = vipOpenFirstConfigJson,
                fromGuideSkip = fromGuideSkip,
                adPagePath = adPagePath
            )
        )
    }
}
