/*
 * Shows a product popup for one of two strategies and can start a purchase from it. show runs
 * showInternal in a coroutine on the activity's lifecycle scope. showInternal loads and parses the
 * strategy's product off the main thread, checks the caller's gate, the image and the activity
 * state, then builds the dialog with an OnAction. OnAction calls onPayClick, reports a
 * subscribe_init event and launches billing with a PayListener when pos is 1; any other pos calls
 * onClose.
 */
package com.sysalor.quickart.ui.activity.vip

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.billing.BillingUtils
import app.helper.AppHelper
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.SubscriptionVipProductUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeRetainPopupLauncher(
    private val activity: AppCompatActivity,
    private val type: Type,
    private val eventPrefix: String,
    private val sourcePage: String,
) {
    /**
     * strategyId is the key passed to SubscriptionVipProductUtils.getVipProductJson, so each Type
     * loads its own product.
     */
    enum class Type(val strategyId: String) {
        RETAIN("detainmant_guide_app_pay_id"),
        PAY_FAIL("payment_fail_guide_app_pay_id")
    }

    /**
     * Default for onPayResult in show, for callers that don't need the purchase outcome.
     */
    private class IgnoreResult : (Boolean, String, Int) -> Unit {
        override fun invoke(flag: Boolean, text: String, code: Int) {
            // do nothing
        }
    }

    /**
     * An inner class, so it reads the launcher's activity, eventPrefix and sourcePage rather than
     * taking them as arguments.
     */
    private inner class OnAction(
        private val onPayClick: () -> Unit,
        private val product: VipProductBean,
        private val onPayResult: (Boolean, String, Int) -> Unit,
        private val onClose: () -> Unit,
    ) : (Int) -> Unit {
        override fun invoke(pos: Int) {
            if (pos == 1) {
                onPayClick()
                val bean = product
                AppHelper.reportSubscribeEvent(
                    bean,
                    "subscribe_init",
                    sourcePage,
                    "",
                    0
                )
                // Built before the coroutine so one instance both receives billing's callback and
                // reports a launch that throws.
                val payListener = PayListener(
                    activity = activity,
                    product = bean,
                    eventPrefix = eventPrefix,
                    sourcePage = sourcePage,
                    onPayResult = onPayResult
                )
                activity.lifecycleScope.launch {
                    val accountId = withContext(Dispatchers.IO) {
                        // Read on Dispatchers.IO and joined with '#', so a prefix "ab" and suffix
                        // "12" give "ab#12".
                        AppPrefs.getAccountIdPrefix() + '#' + AppPrefs.fetchAccountIdSuffix()
                    }
                    // The device UUID always gets a trailing '#', so "u1" becomes "u1#".
                    val deviceId = AnalyticsUtils.getDeviceUuid() + '#'
                    runCatching {
                        BillingUtils.launchPurchase(
                            activity = WeakReference(activity),
                            productId = bean.id,
                            productType = bean.payType,
                            accountId = accountId,
                            profileId = deviceId,
                            purchaseListener = payListener
                        )
                    }.onFailure { error ->
                        // a purchase that cannot be started is reported through the listener
                        payListener.onPurchases(Int.MIN_VALUE, error.message, null)
                    }
                }
            } else {
                onClose()
            }
        }
    }

    fun show(
        canShowNow: () -> Boolean,
        onShown: () -> Unit,
        onClose: () -> Unit,
        onPayClick: () -> Unit,
        onSettled: () -> Unit,
        onPayResult: (Boolean, String, Int) -> Unit = IgnoreResult(),
    ) {
        activity.lifecycleScope.launch {
            try {
                showInternal(
                    canShowNow = canShowNow,
                    onShown = onShown,
                    onClose = onClose,
                    onPayClick = onPayClick,
                    onPayResult = onPayResult
                )
            } finally {
                // Runs on every exit: after the popup is shown, after any early return in
                // showInternal, or when it throws or is cancelled.
                onSettled()
            }
        }
    }

    private suspend fun showInternal(
        canShowNow: () -> Boolean,
        onShown: () -> Unit,
        onClose: () -> Unit,
        onPayClick: () -> Unit,
        onPayResult: (Boolean, String, Int) -> Unit,
    ) {
        val product = withContext(Dispatchers.IO) {
            // A failure to fetch or parse becomes null, and the elvis return then ends
            // showInternal without showing anything.
            runCatching {
                NativeVipRepository.parseProduct(
                    SubscriptionVipProductUtils.getVipProductJson(type.strategyId)
                )
            }.getOrNull()
        } ?: return
        // The gate is checked only after the product has loaded, so it reflects the state at
        // display time.
        if (canShowNow().not()) return
        val imageUrl = product.disPlayFile
        if (imageUrl.isBlank()) return

        // In any of these states the popup is skipped and onShown is not called, though onSettled
        // still runs.
        if (activity.isFinishing || activity.isDestroyed || activity.supportFragmentManager.isStateSaved) return

        // If the dialog can't be built, the launcher returns without showing it.
        val popup = runCatching {
            VipPopupDialog.new(
                activity = activity,
                imageUrl = imageUrl,
                closeAble = true,
                security = false,
                onAction = OnAction(
                    onPayClick = onPayClick,
                    product = product,
                    onPayResult = onPayResult,
                    onClose = onClose
                )
            )
        }.getOrNull() ?: return

        popup.show()
        // Reached only if popup.show() returns without throwing.
        onShown()
    }
}
