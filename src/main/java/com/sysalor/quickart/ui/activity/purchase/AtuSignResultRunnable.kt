/*
 * Applies the result of an auto top-up signing request on the purchase activity and reports
 * success or failure to the caller through onResult. On success it marks the activity signed,
 * refreshes its views and logs events. On failure it logs a status and may show AutoPayDialog.
 */
package com.sysalor.quickart.ui.activity.purchase

import app.analytics.EventTracker
import com.sysalor.quickart.ui.activity.autotopup.AutoPayDialog

class AtuSignResultRunnable(
    private val activity: NativeInAppPurchaseActivity,
    private val resultCode: Int,
    private val product: IapProductEntity,
    private val action: String,
    private val source: Int,
    private val settingType: Int,
    private val onResult: (Boolean) -> Unit,
    private val errorMessage: String?
) : Runnable {
    override fun run() {
        // A finishing or destroyed activity gets no update, and onResult is not called.
        if (activity.isFinishing || activity.isDestroyed) return

        when (resultCode) {
            0 -> {
                activity.isSignedAtu = true
                activity.updateAtuViews()
                activity.logEventAtu(product, "atu_success", action, source, 1)
                // settingType 0 and 2 log the same event, and any value other than 0, 1 or 2 logs
                // none.
                when (settingType) {
                    1 -> EventTracker.logEvent(activity, "自动充值服务_设置_展示_点击_成功")
                    2 -> EventTracker.logEvent(activity, "自动充值设置_展示_点击_成功")
                    0 -> EventTracker.logEvent(activity, "自动充值设置_展示_点击_成功")
                }
                onResult(true)
            }
            1 -> {
                // A non-empty message logs status 3 and shows AutoPayDialog, while a null or empty
                // one logs status 2 without the dialog.
                if (!errorMessage.isNullOrEmpty()) {
                    activity.logEventAtu(product, "atu_failed", action, source, 3)
                    onResult(false)
                    AutoPayDialog(activity).show()
                } else {
                    activity.logEventAtu(product, "atu_failed", action, source, 2)
                    onResult(false)
                }
            }
            -2 -> { }
            else -> {
                // Codes other than 0, 1 and -2 log status 3. Code -2 does nothing: it neither logs
                // nor calls onResult.
                activity.logEventAtu(product, "atu_failed", action, source, 3)
                onResult(false)
            }
        }
    }
}
