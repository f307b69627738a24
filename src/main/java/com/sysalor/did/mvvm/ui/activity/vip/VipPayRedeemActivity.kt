/*
 * Shows a subscription offer screen and lets the user buy the product it displays. On creation, a
 * coroutine looks up a product through ProductStrategy and GoogleBilling off the main thread, then
 * stores it in the shared viewModel and fills the price, period and trial views. Tapping the start
 * area pays for whatever viewModel.currentProduct holds, so a tap before that lookup finishes does
 * nothing. A successful payment closes the page, and the close icon does the same.
 */
package com.sysalor.did.mvvm.ui.activity.vip

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityVipPayRedeemBinding
import com.sysalor.did.mvvm.ui.activity.BaseVipActivity
import com.sysalor.did.pay.ProductStrategy
import com.sysalor.googlepay.GoogleBilling
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**模拟vip订阅失败页面*/
class VipPayRedeemActivity : BaseVipActivity(), View.OnClickListener {
    companion object {
        const val REQUEST_VIP_MAIN_CODE = 100002
        const val REQUEST_VIP_PROMOTION_CODE = 100003
        const val REQUEST_FREE_TRIAL_CODE = 100001
        /**
         * Opens the page without expecting a result; the click position travels as the
         * "intent_click_position" extra.
         */
        fun startActivity(activity: Activity, clickPos: Int) {
            val intent = Intent(activity, VipPayRedeemActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            activity.startActivity(intent)
        }

        /**
         * The caller's onActivityResult receives the given requestCode, such as one of the
         * REQUEST_ constants above.
         */
        fun startActivityForResult(activity: Activity, requestCode: Int, clickPos: Int) {
            val intent = Intent(activity, VipPayRedeemActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var anim: ObjectAnimator? = null
    private var binding: ActivityVipPayRedeemBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // orientation is left unset on API 26
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        binding = ActivityVipPayRedeemBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        window.setLayout(-1, -1)
        initVipInfo()
        initListener()
    }

    private fun initVipInfo() {
        lifecycleScope.launch {
            // The lookup and query run on IO; if either yields null, nothing is selected and the
            // views keep their layout defaults.
            withContext(Dispatchers.IO) {
                ProductStrategy.getInstance()
                    .productStrategy("payment_fail_guide_app_pay_id")?.let {
                        GoogleBilling.queryProduct(it.first, it.second)
                    }
            }?.let {
                // Selecting first makes this product the one the start click pays for.
                viewModel.selectProduct(it)
                if (it.offer == null) {
                    // The base period in days is turned into a period label by the viewModel.
                    val d = it.cycleUnit.toDays(it.cycleCount)
                    binding?.tvFreeTrial?.visibility = View.GONE
                    binding?.tvPrice?.text = it.price
                    binding?.tvTime?.text = viewModel.getTimeTypeByDays(d)
                    binding?.tvFreeTrialInfo?.visibility = View.GONE
                } else {
                    // Stays 0 when the offer has no cycleUnit, so a free trial would then show 0.
                    var d = 0
                    it.offer.let { o ->
                        o?.cycleUnit?.let { u ->
                            d = u.toDays(o.cycleCount)
                        }
                    }
                    // For a free trial, the price view shows the trial length in days; for
                    // "offer", it shows the offer price. Any other type leaves both texts
                    // untouched but still shows the info line.
                    when (it.offer?.type) {
                        "freeTrial" -> {
                            binding?.tvFreeTrial?.visibility = View.VISIBLE
                            binding?.tvPrice?.text = d.toString()
                            binding?.tvTime?.text = getString(R.string.bp154)
                        }
                        "offer" -> {
                            binding?.tvFreeTrial?.visibility = View.GONE
                            binding?.tvPrice?.text = it.offer?.price
                            binding?.tvTime?.text = viewModel.getTimeTypeByDays(d)
                        }
                    }
                    binding?.tvFreeTrialInfo?.visibility = View.VISIBLE
                    binding?.tvFreeTrialInfo?.text = viewModel.getPayInfoSecond(it)
                }
            }
        }
    }

    private fun initListener() {
        binding?.let {
            it.ivClose.setOnClickListener(this)
            it.clStart.setOnClickListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only an animator that is currently running is resumed; onPause pauses it.
        if (anim?.isRunning == true) {
            anim?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        anim?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Later coroutine results reach the views through binding?., so once binding is null they
        // change nothing.
        binding = null
    }


    override fun payFail() {

    }

    override fun payCancel() {

    }

    /**
     * Payment failure and cancel leave the page open; only success leaves it.
     */
    override fun paySuccess() {
        onBackPressed()
    }

    override fun pageName(): Int {
        return R.string.anal_payment_recovery
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                onBackPressed()
            }
            R.id.cl_start -> {
                viewModel.currentProduct.value?.let {
                    pay(it.id, it.type)
                }
            }
        }
    }

    override fun viewLoading(show: Boolean) {
        super.viewLoading(show)
        // lifecycleScope runs on the main thread, so the loading view changes safely even when
        // this is called from another thread.
        lifecycleScope.launch {
            binding?.includeLoading?.root?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

}
