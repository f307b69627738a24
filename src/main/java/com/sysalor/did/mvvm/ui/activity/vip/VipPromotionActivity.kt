/*
 * Hosts the VIP promotion screen: on creation it fills its container with a VipPromotionFragment
 * built from clickPos and records today's date under "SHOW_VIP_PROMOTION". Purchase outcomes
 * arrive through paySuccess, payCancel and payFail. Success marks the purchase in preferences and
 * in resultIntent, while cancel or failure may open the redeem page. Leaving goes through
 * onBackPressed, which either returns resultIntent or first shows the free-trial page, and that
 * page's result comes back into onBackPressed through onActivityResult. A restore button
 * re-queries billing off the main thread and updates the app-wide VIP flag.
 */
package com.sysalor.did.mvvm.ui.activity.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityVipPromotionBinding
import com.sysalor.did.mvvm.ui.activity.BaseVipActivity
import com.sysalor.did.mvvm.ui.fragment.VipPromotionFragment
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.ClickUtil
import com.sysalor.did.utils.SPUtil

import com.sysalor.googlepay.GoogleBilling

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipPromotionActivity : BaseVipActivity(), View.OnClickListener {

    companion object {
        /**
         * Both launchers put the click position under "intent_click_position", the same key
         * BaseVipFragment reads from its arguments. This variant lets the caller match the
         * returned result by requestCode.
         */
        fun startActivityForResult(activity: Activity, requestCode: Int, clickPos: Int) {
            val intent = Intent(activity, VipPromotionActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startActivity(context: Context?, clickPos: Int) {
            val intent = Intent(context, VipPromotionActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            context?.startActivity(intent)
        }
    }

    private var binding: ActivityVipPromotionBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipPromotionBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initView()
        showVipSubInfo()
        // The day is formatted as year-month-day, so any number of opens on the same day store the
        // same value.
        SPUtil.setSP("SHOW_VIP_PROMOTION", AppUtil.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd"))
    }

    private fun showVipSubInfo() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, VipPromotionFragment.newInstance(clickPos))
            .commitAllowingStateLoss()
    }

    private fun initView() {
        binding?.ivClose?.setOnClickListener(this)
        binding?.tvRestore?.setOnClickListener(this)
    }

    /**
     * Persists the success flag and also adds it to resultIntent before finishing, so later
     * launches and the caller can both see the purchase.
     */
    override fun paySuccess() {
        SPUtil.setSP("sp_pay_success", true)
        resultIntent.putExtra("result_pay_success", true)
        finish()
    }

    override fun payCancel() {
        showVipRedeem()
    }

    override fun payFail() {
        showVipRedeem()
    }

    /**
     * Does not call super, so the back key never closes the page directly. A VIP user gets
     * resultIntent back. A non-VIP user may first be sent to the free-trial page (request 100101,
     * position -1) while this page stays open underneath.
     */
    override fun onBackPressed() {
        if (App.getApp().isVip) {
            setResult()
            return
        }
        if (viewModel.showFreeTrial()) {
            VipFreeTrialActivity.startActivityForResult(this, 100101, -1)
        } else {
            setResult()
        }
    }

    private fun setResult() {
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onClick(v: View?) {
        // Drops a repeat tap on the same view id when ClickUtil judges it too fast.
        if (ClickUtil.isFastDoubleClick(v?.id)) return
        when (v?.id) {
            R.id.iv_close -> onBackPressed()
            R.id.tv_restore -> restore()
        }
    }

    /**
     * isRedeem runs inside a coroutine, so the redeem page (request 100003, position -2) opens
     * only after the check finishes and only when it returns true.
     */
    private fun showVipRedeem() {
        lifecycleScope.launch {
            if (viewModel.isRedeem()) {
                VipPayRedeemActivity.startActivityForResult(
                    this@VipPromotionActivity,
                    100003,
                    -2
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results from either child page are ignored, and this page stays open. For the
        // free trial, an OK result re-runs onBackPressed, so a VIP user now gets the success flag
        // and closes, while a non-VIP user faces the same free-trial check again. For redeem, the
        // page closes only if the user became VIP.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100101) {
                if (App.getApp().isVip) {
                    SPUtil.setSP("sp_pay_success", true)
                    resultIntent.putExtra("result_pay_success", true)
                }
                onBackPressed()
            }
            if (requestCode == 100003) {
                if (App.getApp().isVip) {
                    SPUtil.setSP("sp_pay_success", true)
                    resultIntent.putExtra("result_pay_success", true)
                    onBackPressed()
                }
            }
        }
    }

    private fun restore() {
        lifecycleScope.launch {
            // The billing query runs on Dispatchers.IO, and its result is written to App's isVip
            // so later checks in onBackPressed see it.
            val isVip = withContext(Dispatchers.IO) {
                GoogleBilling.queryVip()
            }
            App.getApp().isVip = isVip
            when (isVip) {
                true -> {
                    Toast.makeText(
                        this@VipPromotionActivity,
                        R.string.bp158,
                        Toast.LENGTH_LONG
                    ).show()
                    // A found subscription shows bp158 and closes the page; otherwise bp157 is
                    // shown and the page stays open.
                    finish()
                }
                else -> {
                    Toast.makeText(
                        this@VipPromotionActivity,
                        R.string.bp157,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onDestroy() {
        // Releases the view binding so this activity no longer holds the destroyed layout.
        binding = null
        super.onDestroy()
    }

    override fun pageName(): Int {
        return R.string.anal_promotion
    }
}
