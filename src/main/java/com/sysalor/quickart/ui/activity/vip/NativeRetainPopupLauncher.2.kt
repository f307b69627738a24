package com.sysalor.quickart.ui.activity.vip

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.ui.dialog.BaseDialog
import kotlinx.coroutines.M_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import analytics.logEvents

/**
 * Loads a product off the main thread, then shows one of two retain dialogs that share a single
 * action handler.
 */
class NativeRetainPopupLauncher(
    private val activity: AppCompatActivity,
    private val type: Type,
    private val eventPrefix: String,
    private val sourcePage: String,
) {
    enum class Type { PAY_FAIL, IMPORT_FAILED }

    fun show(
        canShowNow: () -> Boolean,
        onShown: () -> Unit,
        onClose: () -> Unit,
        onPayClick: () -> Unit,
        onSettled: () -> Unit,
        onPayResult: (Boolean, String, Int) -> Unit,
    ) {
        // onSettled runs after every return path of showInternal, whether or not a dialog
        // appeared, but not if the scope is cancelled first.
        activity.lifecycleScope.launch {
            showInternal(canShowNow, onShown, onClose, onPayClick, onPayResult)
            onSettled()
        }
    }

    private suspend fun showInternal(
        canShowNow: () -> Boolean,
        onShown: () -> Unit,
        onClose: () -> Unit,
        onPayClick: () -> Unit,
        onPayResult: (Boolean, String, Int) -> Unit,
    ) {
        // A null product ends the flow without showing anything.
        val product = withContext(M_2.b) {
            loadProduct(activity)
        } ?: return
        // The activity may have finished while the product was loading, so its state is checked
        // again after resuming.
        if (activity.isFinishing || activity.isDestroyed) return
        if (androidx.work.impl.model.e_2.j().d() || !canShowNow()) return

        // 1 means the pay button was pressed, anything else closes the popup
        val onAction: (Int) -> Unit = { action ->
            if (action == 1) {
                onPayClick()
                activity.pay(
                    product = product,
                    privilegeSource = eventPrefix,
                    sourcePage = eventPrefix,
                    dismissDialog = false,
                    closeActivity = false,
                    payResult = { success, errCode, payResult ->
                        onPayResult(success, errCode, payResult)
                    }
                )
            } else {
                onClose()
            }
        }

        val dialog: BaseDialog = when (type) {
            Type.PAY_FAIL -> {
                NativeVipRetainDialog(
                    activity = activity,
                    product = product,
                    eventPrefix = eventPrefix,
                    onAction = onAction,
                )
            }

            Type.IMPORT_FAILED -> {
                ImportFailed(
                    activity = activity,
                    product = product,
                    eventPrefix = eventPrefix,
                    onAction = onAction,
                )
            }
        }

        dialog.show()
        // Exposure events and onShown fire only if show() actually left the dialog showing.
        if (!dialog.isShowing) return
        if (type == Type.PAY_FAIL) {
            activity.logEvents("${eventPrefix}_展示")
        }
        // A failure while building or sending the exposure event is swallowed so that onShown
        // still runs.
        runCatching {
            val jsonObject = JSONObject()
                .put("source_page", sourcePage)
                .put("action", "")
                .put("tab_type", "\u666e\u901a\u8ba2\u9605")
            EnjoyAnalytics.logEvent("subscription_page_expose", jsonObject)
        }
        onShown()
    }
}
