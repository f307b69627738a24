/*
 * Starts an auto top-up purchase flow for one product and threshold, and reports results through a
 * wrapped PurchaseListener. Any exception is captured in the returned Result.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.app.Activity
import app.billing.BillingUtils
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppPrefs
import billing.PurchaseCallback
import java.lang.ref.WeakReference

internal class SignAutoPayBlock(
    private val activity: Activity,
    private val productId: String,
    private val threshold: Int,
    private val listener: PurchaseCallback,
) {
    suspend operator fun invoke(): Result<Unit> = runCatching {
        val userId = AppPrefs.getUserId()
        val signToken = AppPrefs.getSignToken()
        // Joins the stored user id and sign token with '#'.
        val userInfo = "$userId#$signToken"
        val events = AnalyticsUtils.getDeviceUuid() + "#"
        // Success here only means this launch call returned without throwing; the activity is
        // passed as a WeakReference.
        BillingUtils.launchAutoTopUpPurchase(
            WeakReference(activity),
            productId,
            userInfo,
            events,
            threshold,
            PurchaseCallbackWrapper(listener),
        )
    }
}
