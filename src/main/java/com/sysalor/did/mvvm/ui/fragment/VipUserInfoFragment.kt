/*
 * Shows the VIP user screen on top of BaseVipFragment, which supplies the shared viewModel and the
 * layout and page hooks. The view binding exists from initView until onDestroyView. Only when the
 * host activity's intent carries click position 101003 is a cancel-subscription text shown,
 * underlined. Tapping it reads the purchase info, picks a store URL, logs an analytics event and
 * opens the URL with ACTION_VIEW.
 */
package com.sysalor.did.mvvm.ui.fragment

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.sysalor.did.R
import com.sysalor.did.analytics.analysis
import com.sysalor.did.databinding.FragmentVipUserInfoBinding
import kotlinx.coroutines.launch

class VipUserInfoFragment : BaseVipFragment() {

    companion object {
        fun newInstance(): VipUserInfoFragment {
            return VipUserInfoFragment()
        }
    }

    /**
     * Nullable because it only lives between initView and onDestroyView, so every use goes through
     * safe calls.
     */
    private var binding: FragmentVipUserInfoBinding? = null

    override fun initView(rootView: View) {
        binding = FragmentVipUserInfoBinding.bind(rootView)
        initCancelSubscription()

        activity?.intent?.getBooleanExtra("intent_pay_success", false)
    }

    override fun initData() {

    }

    private fun initCancelSubscription() {
        val intExtra = activity?.intent?.getIntExtra(
            "intent_click_position",
            0
        )
        // Any other value leaves the view's layout visibility as it is and attaches no listener,
        // including the 0 default when the activity or extra is absent.
        if (intExtra == 101003) {
            binding?.tvCancelSubscription?.visibility = View.VISIBLE
            binding?.tvCancelSubscription?.paint?.run {
                // OR-ing adds the underline while keeping the paint's existing flags.
                flags = flags or Paint.UNDERLINE_TEXT_FLAG
            }
            binding?.tvCancelSubscription?.setOnClickListener {
                lifecycleScope.launch {
                    // The context is read again when the coroutine runs, and the click does
                    // nothing if the fragment is no longer attached.
                    val context = this@VipUserInfoFragment.context ?: return@launch

                    val vipPurchaseInfo = viewModel.getVipPurchaseInfo()

                    // A positive endTime fills the deep-link template with productId and package
                    // name; 0 or less falls back to the generic subscription page.
                    val url = if (vipPurchaseInfo.endTime > 0) {
                        String.format(
                            getString(R.string.url_play_store_subscription_deeplink),
                            vipPurchaseInfo.productId,
                            context.packageName
                        )
                    } else {
                        getString(R.string.url_play_store_subscription)
                    }

                    context.analysis(
                        R.string.anal_vip_subscription_manager_click
                    )
                    Intent(Intent.ACTION_VIEW).run {
                        data = Uri.parse(url)
                        startActivity(this)
                    }
                }
            }
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_vip_user_info

    override fun pageName(): Int = R.string.anal_vip_user

    override fun paySuccess() {

    }

    override fun payCancel() {
    }

    override fun payFail() {

    }

    override fun onDestroyView() {
        // Cleared before super so no views are referenced once the view hierarchy is gone.
        binding = null
        super.onDestroyView()
    }
}
