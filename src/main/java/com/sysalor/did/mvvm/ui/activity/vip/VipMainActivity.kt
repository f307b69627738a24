/*
 * Hosts the VIP purchase screen. On creation it reads the free-plan extras and shows either a
 * subscription-offer fragment or a user-info fragment in fl_container, chosen by App.app.isVip.
 * Purchase outcomes arrive through the paySuccess, payCancel and payFail overrides. Success
 * records a flag in SPUtil and resultIntent, while cancel or failure may open a redeem screen.
 * Back, close and successful results from the redeem (100002) and free-trial (100101) screens all
 * lead to onBackPressed, which either offers a free trial or returns RESULT_OK with resultIntent
 * and finishes.
 */
package com.sysalor.did.mvvm.ui.activity.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityVipMainBinding
import com.sysalor.did.mvvm.ui.activity.BaseVipActivity
import com.sysalor.did.mvvm.ui.fragment.VipSubInfoFragment
import com.sysalor.did.mvvm.ui.fragment.VipUserInfoFragment
import com.sysalor.did.utils.ClickUtil
import com.sysalor.did.utils.SPUtil
import com.sysalor.googlepay.GoogleBilling
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipMainActivity : BaseVipActivity(), View.OnClickListener {
    companion object {
        /**
         * The count and week keys must match the ones read in onCreate, which fall back to 0 and
         * false when an extra is missing.
         */
        fun startActivityForResult(activity: Activity, requestCode: Int, clickPos: Int, freePlanCount: Int, isWeek: Boolean) {
            val intent = Intent(activity, VipMainActivity::class.java).apply {
                putExtra("intent_click_position", clickPos)
                putExtra("intent_free_plan_count", freePlanCount)
                putExtra("intent_free_plan_is_week", isWeek)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Nullable so onDestroy can drop the view tree, and every use goes through safe calls.
     */
    private var binding: ActivityVipMainBinding? = null
    var freePlanCount = 0
    var isWeek = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVipMainBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // Read before initFragment, because showVipSubInfo passes both values to
        // VipSubInfoFragment.
        freePlanCount = intent.getIntExtra("intent_free_plan_count", 0)
        isWeek = intent.getBooleanExtra("intent_free_plan_is_week", false)

        initView()
        initFragment()
    }

    private fun initView() {
        binding?.ivClose?.setOnClickListener(this)
        binding?.tvRestore?.setOnClickListener(this)
    }

    private fun initFragment() {
        // The flag is checked only once, at creation. Later changes reach the screen through
        // paySuccess and restore.
        if (App.app.isVip) {
            showVipUserInfo()
        } else {
            showVipSubInfo()
        }
    }

    override fun paySuccess() {
        SPUtil.setSP("sp_pay_success", true)
        resultIntent.putExtra("result_pay_success", true)

        // The lifetime query runs in lifecycleScope, so it is cancelled if the activity is
        // destroyed first. A lifetime VIP closes the screen, and anyone else is switched to the
        // user-info fragment.
        lifecycleScope.launch {
            if (GoogleBilling.queryLifetimeVip()) {
                finish()
            } else {
                // Writes to this activity's own launching intent, not to resultIntent.
                intent.putExtra("intent_pay_success", true)
                showVipUserInfo()
            }
        }
    }

    override fun payCancel() {
        showVipRedeem()
    }

    override fun payFail() {
        showVipRedeem()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // VIP users leave at once with RESULT_OK. Non-VIP users may instead get the free-trial
        // screen, and this activity stays open behind it.
        if (App.app.isVip) {
            setResult()
        } else {
            if (viewModel.showGeneralSubscriptionFreeTrial()) { // 跳转免费试用
                VipFreeTrialActivity.startActivityForResult(this, 100101, -1, "VipPromotionActivity")
            } else {
                setResult()
            }
        }
    }

    private fun setResult() {
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onClick(v: View?) {
        // Repeated taps on the same view id within the debounce window are dropped.
        if (ClickUtil.isFastDoubleClick(v?.id)) {
            return
        }

        when (v?.id) {
            R.id.iv_close -> {
                onBackPressed()
            }
            R.id.tv_restore -> {
                restore()
            }
        }
    }

    private fun showVipSubInfo() {
        binding?.tvRestore?.visibility = View.GONE
        supportFragmentManager
          .beginTransaction()
          .replace(R.id.fl_container, VipSubInfoFragment.newInstance(clickPos, freePlanCount, isWeek))
          .commitAllowingStateLoss()
    }

    private fun showVipUserInfo() {
        binding?.tvRestore?.visibility = View.GONE
        supportFragmentManager
          .beginTransaction()
          .replace(R.id.fl_container, VipUserInfoFragment.newInstance())
          .commitAllowingStateLoss()
    }

    private fun showVipRedeem() {
        lifecycleScope.launch {
            // The redeem screen opens only when isRedeem returns true.
            if (viewModel.isRedeem()) {
                VipPayRedeemActivity.startActivityForResult(this@VipMainActivity, 100002, -2)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Both request codes are handled the same way. Because isVip is then true,
            // onBackPressed takes the setResult path, returns RESULT_OK and finishes.
            if (requestCode == 100002 && App.app.isVip) {
                SPUtil.setSP("sp_pay_success", true)
                resultIntent.putExtra("result_pay_success", true)
                onBackPressed()
            }
            if (requestCode == 100101 && App.app.isVip) {
                SPUtil.setSP("sp_pay_success", true)
                resultIntent.putExtra("result_pay_success", true)
                onBackPressed()
            }
        }
    }

    private fun restore() {
        lifecycleScope.launch {
            // The query runs on the IO dispatcher, and its result overwrites App.app.isVip either
            // way, so a false result clears an earlier true.
            val isVip = withContext(Dispatchers.IO) {
                GoogleBilling.queryVip()
            }
            App.app.isVip = isVip
            if (isVip) {
                showVipUserInfo()
                Toast.makeText(this@VipMainActivity, R.string.bp158, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@VipMainActivity, R.string.bp157, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy so the binding does not outlive the views.
        binding = null
        super.onDestroy()
    }

    override fun pageName(): Int {
        return R.string.anal_buy
    }
}
