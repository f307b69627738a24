/*
 * Writes two preferences on each call: hasAtuProduct, derived from the one_time_payment remote
 * config, and atuThreshold, the auto top-up threshold.
 */
package com.sysalor.quickart.ui.activity

import app.billing.BillingUtils
import com.sysalor.quickart.ui.activity.purchase.PurchaseManager
import com.sysalor.quickart.utils.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject

internal suspend fun loadAtuConfig(activity: NativeMainActivity): Unit = with(activity) {
    runCatching {
        resetAutoPayCountersForNewLaunchDay()
        val oneTimePaymentJson = runCatching {
            FirebaseRemoteConfig.getInstance().getString("one_time_payment")
        }.getOrDefault("")
        AppPrefs.putBoolean("hasAtuProduct", hasAtuProduct(oneTimePaymentJson))

        // With a one-time payment, BillingUtils supplies the threshold. Otherwise it is
        // thresholds_options from remote config, or 100 when that config is blank or lacks the
        // key.
        val threshold = if (PurchaseManager.checkOneTimePayment()) {
            BillingUtils.queryAutoPayThreshold2()
        } else {
            val thresholdsJson = runCatching {
                FirebaseRemoteConfig.getInstance().getString("auto_top_up_thresholds")
            }.getOrDefault("")
            thresholdsJson.takeIf { it.isNotBlank() }
                ?.let { JSONObject(it).optInt("thresholds_options", 100) } ?: 100
        }
        // Non-positive values become 100; for example, thresholds_options 0 stores 100.
        AppPrefs.putInt(if (threshold > 0) threshold else 100, "atuThreshold")
    }.onFailure {
        AppPrefs.putBoolean("hasAtuProduct", false)
        AppPrefs.putInt(100, "atuThreshold")
    }
}
