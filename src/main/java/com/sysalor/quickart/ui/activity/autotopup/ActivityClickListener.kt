package com.sysalor.quickart.ui.activity.autotopup

import com.sysalor.quickart.ui.activity.purchase.IapProductEntity

/**
 * The ATU sign result on the ATU page's UI thread (posted by AutoTopUpPurchaseListener): 0 signed,
 * 1 cancelled by the user, -2 ignored, anything else failed. Logs the atu event, answers the
 * dialog's [callback] and, once signed, shows the signed state.
 */
internal class ActivityClickListener(
    private val activity: NativeAutoTopUpResultActivity,
    private val resultCode: Int,
    private val product: IapProductEntity,
    private val action: String,
    private val threshold: Int,
    private val callback: (Boolean) -> Unit,
    private val message: String?,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (resultCode) {
            0 -> {
                activity.logEventAtu(product, "atu_success", action, threshold, 1)
                callback(true)
                activity.loadSignedState()
            }
            1 -> {
                activity.logEventAtu(product, "atu_failed", action, threshold, 2)
                callback(false)
            }
            -2 -> {}
            else -> {
                activity.logEventAtu(product, "atu_failed", action, threshold, 3)
                callback(false)
            }
        }
    }
}
