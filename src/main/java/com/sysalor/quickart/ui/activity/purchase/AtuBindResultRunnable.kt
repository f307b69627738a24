/*
 * Applies the result of binding an auto top-up product on the purchase activity. On success it
 * marks the activity as signed and refreshes its views; in every case it logs a success or failure
 * event with a numeric status.
 */
package com.sysalor.quickart.ui.activity.purchase

import app.analytics.EventTracker

class AtuBindResultRunnable(
    private val activity: NativeInAppPurchaseActivity,
    private val product: IapProductEntity,
    private val errorMessage: String?,
    private val resultCode: Int,
    private val source: Int
) : Runnable {
    override fun run() {
        // Once the activity is finishing or destroyed, nothing is updated and no event is logged.
        if (activity.isFinishing || activity.isDestroyed) return

        when (resultCode) {
            0 -> {
                activity.isSignedAtu = true
                activity.updateAtuViews()
                activity.logEventAtu(product, "atu_success", "内购绑定", source, 1)
                EventTracker.logEvent(activity, "自动充值_单项购买_成功")
            }
            1 -> {
                // An empty message logs status 2, while a null or non-empty message logs status 3.
                if (errorMessage?.isEmpty() == true) {
                    activity.logEventAtu(product, "atu_failed", "内购绑定", source, 2)
                } else {
                    activity.logEventAtu(product, "atu_failed", "内购绑定", source, 3)
                }
            }
            else -> {
                activity.logEventAtu(product, "atu_failed", "内购绑定", source, 3)
            }
        }
    }
}
