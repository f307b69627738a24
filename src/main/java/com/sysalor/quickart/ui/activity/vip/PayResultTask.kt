/*
 * Runs as a Runnable and routes a purchase result code by kind. A kind other than 0 passes the
 * code to NativeVipActivity.dispatchPurchaseResult. Kind 0 treats target as a PayListener. For
 * that listener, code 0 marks premium active, refreshes points, posts events, logs, reports
 * success, shows a toast and calls back success. Code 1 and every other code except -2 report a
 * failure and call back failure.
 */
package com.sysalor.quickart.ui.activity.vip

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsLogger
import app.helper.AppHelper
import billing.PurchaseCallback
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.event.VipStatusChangeEvent
import com.sysalor.quickart.plugins.PointsPlugin
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PayResultTask(
    val target: PurchaseCallback,
    val resultCode: Int,
    val kind: Int,
) : Runnable {
    override fun run() {
        // The casts assume target matches kind. A NativeVipActivity is expected for nonzero kind
        // and a PayListener for kind 0, otherwise the cast throws.
        if (kind != 0) {
            NativeVipActivity.dispatchPurchaseResult(target as NativeVipActivity, resultCode)
            return
        }
        val listener = target as PayListener
        // -2 is ignored and produces no result callback
        if (resultCode == -2) return
        val product = listener.product
        val sourcePage = listener.sourcePage
        when (resultCode) {
            0 -> {
                androidx.work.impl.model.e_2.j().premiumActive = true
                PointsPlugin.update()
                EventBus.getDefault().post(NativePointsChangedEvent("purchase"))
                EventBus.getDefault().post(VipStatusChangeEvent(true))
                AnalyticsLogger.logEvents(listener.appContext, "${listener.eventPrefix}_展示_点击_成功")

                // The last argument tags the outcome: 1 here, 2 for result code 1, and 3 for any
                // other code, such as 5.
                AppHelper.reportSubscribeEvent(
                    product,
                    "subscribe_success",
                    sourcePage,
                    "",
                    1
                )
                Toast.makeText(listener.appContext, R.string.payment_succeeded, Toast.LENGTH_SHORT).show()
                // If the weak reference is cleared or the activity is below CREATED, the
                // retain-popup handling is skipped, but the success callback below still runs.
                listener.activityRef.get()
                    ?.takeIf { it.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }
                    ?.lifecycleScope?.launch {
                        NativeVipRetainPopupManager.payListenerHandle()
                    }
                // runCatching drops any exception thrown by the listener, so it never leaves
                // run(). The two failure branches below do the same.
                runCatching {
                    listener.onPayResult(true, "", resultCode)
                }
            }

            // Result code 1 reports failure type 2 and passes its own message to the callback.
            1 -> {
                AppHelper.reportSubscribeEvent(
                    product,
                    "subscribe_failed",
                    sourcePage,
                    "",
                    2
                )
                runCatching {
                    listener.onPayResult(false, "\u7528\u6237\u53d6\u6d88", resultCode)
                }
            }

            else -> {
                AppHelper.reportSubscribeEvent(
                    product,
                    "subscribe_failed",
                    sourcePage,
                    "",
                    3
                )
                runCatching {
                    listener.onPayResult(false, "\u652f\u4ed8\u5931\u8d25", resultCode)
                }
            }
        }
    }
}
