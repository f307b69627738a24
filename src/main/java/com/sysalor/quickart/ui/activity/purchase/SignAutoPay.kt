/*
 * Starts the auto top-up purchase flow for productId with the given threshold. Any exception is
 * returned inside the Result instead of being thrown.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.app.Activity
import app.billing.BillingUtils
import billing.PurchaseCallback
import com.sysalor.quickart.utils.AnalyticsHelper
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.AppPrefs
import java.lang.ref.WeakReference

/** 签约自动补点；thresholdPoints 为补点阈值 */
internal suspend fun signAutoPay(
    activity: Activity,
    productId: String,
    thresholdPoints: Int,
    listener: PurchaseCallback,
) = runCatching {
    // The user id joins the device uuid and the point id with '#'.
    val appUserId = "${AnalyticsUtils.getDeviceUuid()}#${AppHelper.getPointId()}"
    // The nonce is the analytics uuid followed by a trailing '#'.
    val obfuscatedAccountNonce = "${AnalyticsHelper.getAnalyticsUuid()}#"
    BillingUtils.launchAutoTopUpPurchase(
        WeakReference(activity),
        productId,
        appUserId,
        obfuscatedAccountNonce,
        thresholdPoints,
        listener,
    )
}
