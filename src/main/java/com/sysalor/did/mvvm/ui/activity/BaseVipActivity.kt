/*
 * An abstract paywall activity that logs analytics when the page is shown, when a purchase is
 * started and when it succeeds. Each of these records up to three events: one keyed by the source
 * click position, one by the subclass's `pageName`, and one overall "vip_all" event. `pay` starts
 * the Google billing flow in `lifecycleScope` and passes this activity as the callback.
 * `onPurchases` then maps the result code to the loading state and to the `payCancel`,
 * `paySuccess` or `payFail` hooks. Billing is unbound in `onStop`, and a back press returns
 * `RESULT_OK` with `resultIntent`.
 */
package com.sysalor.did.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope

import com.sysalor.did.R
import com.sysalor.did.analytics.AnalyticsMap
import com.sysalor.did.analytics.analysis
import com.sysalor.did.analytics.resToString
import com.sysalor.did.mvvm.viewmodel.SubscriptionVipViewModel
import com.sysalor.googlepay.GoogleBilling
import billing.PurchaseCallback as PurchaseListener

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

abstract class BaseVipActivity : BaseActivity(), PurchaseListener {
    /**
     * This value changes only through `viewLoading`; subclasses override `viewLoading` to show an
     * indicator.
     */
    open var isShowLoading = false

    val viewModel by viewModels<SubscriptionVipViewModel>()

    /**
     * Subclasses can add extras here; the intent is handed back to the caller on back press.
     */
    val resultIntent = Intent()

    open fun pay(skuId: String, productType: String) {
        // Positions -1, -2 and -3 skip the per-source event. For example, `clickPos` 5 logs an
        // event with `AnalyticsMap.from(5)`, and the default 0 is still logged.
        if (clickPos != -2 && clickPos != -1 && clickPos != -3) {
            analysis(
                R.string.anal_vip.resToString(),
                AnalyticsMap.from(clickPos),
                R.string.anal_click.resToString()
            )
        }
        analysis(R.string.anal_vip.resToString(), pageName().resToString(), R.string.anal_click.resToString())
        analysis(R.string.anal_vip_all.resToString(), R.string.anal_click.resToString())

        //google支付
        lifecycleScope.launch {
            // The activity goes in as a `WeakReference` for the billing flow and, separately, as
            // the `PurchaseListener` that receives `onPurchases`.
            GoogleBilling.pay(WeakReference(this@BaseVipActivity), skuId, productType, this@BaseVipActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This reads the same extra already read in `BaseActivity.onCreate`, so the value is the
        // same.
        clickPos = intent.getIntExtra("intent_click_position", 0)

        if (clickPos != -2 && clickPos != -1 && clickPos != -3) {
            analysis(
                R.string.anal_vip.resToString(),
                AnalyticsMap.from(clickPos),
                R.string.anal_page_show.resToString()
            )
        }
        analysis(R.string.anal_vip.resToString(), pageName().resToString(), R.string.anal_page_show.resToString())
        analysis(R.string.anal_vip_all.resToString(), R.string.anal_page_show.resToString())
    }

    override fun onStop() {
        GoogleBilling.unbind()
        super.onStop()
    }

    /**
     * 显示|隐藏加载指示器
     * @param show Boolean
     */
    open fun viewLoading(show: Boolean) {
        isShowLoading = show
    }

    /**
     * Code 0 means success, -2 keeps the loading indicator on, 1 means cancelled, and -1 or any
     * other code is treated as a failure.
     */
    override fun onPurchases(code: Int, message: String?, data: String?) {
        when (code) {
            0 -> {
                if (clickPos != -2 && clickPos != -1 && clickPos != -3) {
                    analysis(
                        R.string.anal_vip.resToString(),
                        AnalyticsMap.from(clickPos),
                        R.string.anal_success.resToString()
                    )
                }
                analysis(R.string.anal_vip.resToString(), pageName().resToString(), R.string.anal_success.resToString())
                analysis(R.string.anal_vip_all.resToString(), R.string.anal_success.resToString())

                // Loading is hidden before `paySuccess`, so a subclass may finish the activity
                // inside its hook.
                viewLoading(false)
                paySuccess()
            }

            -2 -> {
                viewLoading(true)
            }

            1 -> { // 付款取消
                viewLoading(false)
                payCancel()
            }

            -1 -> { // 付款失败
                viewLoading(false)
                payFail()
            }

            else -> { // 其他错误
                viewLoading(false)
                payFail()
            }
        }
    }

    override fun onBackPressed() {
        // This replaces the default back behaviour and always returns `RESULT_OK`, even when no
        // purchase happened.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    abstract fun payCancel()

    abstract fun paySuccess()

    abstract fun payFail()

    /**
     * Returns a string resource id that `resToString` turns into the page-name analytics label.
     */
    abstract fun pageName(): Int
}
