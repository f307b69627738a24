/*
 * Handles actions from the payment-failure retain prompt: action 1 restarts payment for the failed
 * product when paying is currently allowed, setting the pay source to 3, and any other action does
 * nothing.
 */
package com.sysalor.quickart.ui.activity.vip

import com.sysalor.quickart.ui.model.VipProductBean

internal class PaymentFailRetainListener(
    private val activity: NativeVipActivity,
    private val failProduct: VipProductBean,
) : (Int) -> Unit {
    override fun invoke(action: Int) {
        when (action) {
            // 1: the user chose to pay for the failed product again
            1 -> {
                if (!activity.isCanClickPay) return
                activity.paySourceType = 3
                activity.logEventSubscribe(failProduct, "subscribe_init", 3, 0)
                activity.startPay(failProduct)
            }
        }
    }
}
