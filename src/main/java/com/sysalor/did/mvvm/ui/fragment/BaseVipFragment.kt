/*
 * Base for purchase fragments: it reads the click position from its arguments and starts purchases
 * through GoogleBilling with itself as the callback. It turns each callback code into analytics
 * events and into a call to the subclass hook paySuccess, payCancel or payFail. Subclasses supply
 * pageName for analytics and may override viewLoading to show progress. Billing is unbound on
 * every onStop.
 */
package com.sysalor.did.mvvm.ui.fragment

import android.os.Bundle

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.analytics.AnalyticsMap
import com.sysalor.did.analytics.analysis
import com.sysalor.did.analytics.resToString
import com.sysalor.did.mvvm.viewmodel.SubscriptionVipViewModel
import com.sysalor.googlepay.GoogleBilling
import billing.PurchaseCallback as PurchaseListener

import java.lang.ref.WeakReference

import kotlinx.coroutines.launch

abstract class BaseVipFragment : BaseFragment(), PurchaseListener {

    /**
     * Scoped to the host activity, so the fragments and the activity share one
     * SubscriptionVipViewModel instance.
     */
    val viewModel by activityViewModels<SubscriptionVipViewModel>()

    open var isVipPage: Boolean = true

    var clickPos: Int = 0

    abstract fun paySuccess()
    abstract fun payCancel()
    abstract fun payFail()
    abstract fun pageName(): Int

    open fun viewLoading(show: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the arguments or the key are absent.
        clickPos = arguments?.getInt("intent_click_position", 0) ?: 0
    }

    override fun onStop() {
        GoogleBilling.unbind()
        super.onStop()
    }

    /**
     * Code 0 means success, 1 means cancel, and -2 means a purchase in progress, which only shows
     * loading. Any other code counts as failure. Every branch except -2 hides loading after its
     * hook runs.
     */
    override fun onPurchases(code: Int, message: String?, data: String?) {
        when (code) {
            0 -> {
                // Negative click positions get no per-position event
                if (clickPos != -2 && clickPos != -1 && clickPos != -3) {
                    analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(clickPos), R.string.anal_success.resToString())
                }
                // Success is logged per page name and again in the aggregate anal_vip_all event,
                // alongside the per-position event above.
                analysis(R.string.anal_vip.resToString(), pageName().resToString(), R.string.anal_success.resToString())
                analysis(R.string.anal_vip_all.resToString(), R.string.anal_success.resToString())
                paySuccess()
                viewLoading(false)
            }
            1 -> {
                payCancel()
                viewLoading(false)
            }

            -2 -> {
                viewLoading(true)
            }
            else -> {
                payFail()
                viewLoading(false)
            }
        }
    }

    /**
     * Logs the click at the same three levels used for success, then launches billing. An existing
     * VIP goes through payUpgrade, which takes no skuType, while others use pay. The activity is
     * wrapped in a WeakReference so billing does not keep it alive.
     */
    fun pay(skuId: String, skuType: String) {
        // Negative click positions get no per-position event
        if (clickPos != -2 && clickPos != -1 && clickPos != -3) {
            analysis(R.string.anal_vip.resToString(), AnalyticsMap.from(clickPos), R.string.anal_click.resToString())
        }
        analysis(R.string.anal_vip.resToString(), pageName().resToString(), R.string.anal_click.resToString())
        analysis(R.string.anal_vip_all.resToString(), R.string.anal_click.resToString())
        lifecycleScope.launch {
            if (App.getApp().isVip) {
                GoogleBilling.payUpgrade(WeakReference(requireActivity()), skuId, this@BaseVipFragment)
            } else {
                GoogleBilling.pay(WeakReference(requireActivity()), skuId, skuType, this@BaseVipFragment)
            }
        }
    }
}
