/*
 * Shows a subscription offer screen that may include a free trial, and records in shared
 * preferences the date it was shown. onCreate saves that date, then fills the texts, and loads the
 * product on an IO thread before returning to the main thread to update the views. Tapping the
 * start area pays for whatever product the view model currently holds. A successful payment closes
 * the screen, while a cancelled or failed one may open the redeem screen, whose OK result closes
 * this one too.
 */
package com.sysalor.did.mvvm.ui.activity.vip

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.databinding.ActivityVipFreeTrialBinding
import com.sysalor.did.mvvm.ui.activity.BaseVipActivity
import com.sysalor.did.pay.ProductStrategy
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.SPUtil
import com.sysalor.googlepay.GoogleBilling
import com.sysalor.googlepay.data.Product

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipFreeTrialActivity : BaseVipActivity(), View.OnClickListener {
    companion object {
        /**
         * Callers get the outcome through onActivityResult with their own requestCode; the click
         * position is only passed along as an extra.
         */
        fun startActivityForResult(activity: Activity, requestCode: Int, clickPos: Int) {
            val intent = Intent(activity, VipFreeTrialActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Also stores the caller's page name under the extra key that onCreate compares against
         * "VipPromotionActivity".
         */
        fun startActivityForResult(activity: Activity, requestCode: Int, clickPos: Int, beforePageName: String) {
            val intent = Intent(activity, VipFreeTrialActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            intent.putExtra("", beforePageName)
            activity.startActivityForResult(intent, requestCode)
        }

        const val REQUEST_FREE_PROMOTION_CODE = 100101
    }

    /**
     * Every use goes through a safe call, so the lifecycle hooks do nothing while it is null.
     */
    private var anim: ObjectAnimator? = null
    /**
     * Cleared in onDestroy; each access uses a safe call, so view updates that run afterwards do
     * nothing.
     */
    private var binding: ActivityVipFreeTrialBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The binding is inflated and set as content before super.onCreate runs.
        binding = ActivityVipFreeTrialBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        super.onCreate(savedInstanceState)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val currentDate = AppUtil.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
        Log.e("test", "testst----setTime:$currentDate")
        // The value is today's date string, overwritten each time the screen is created.
        SPUtil.setSP("SHOW_VIP_FREE_TRIAL", currentDate)//已展示过VIP free trial
        // The launcher that omits the page name leaves this extra absent; getStringExtra then
        // returns null, which equals nothing, so only the general-subscription flag is skipped.
        if (intent.getStringExtra("") == "VipPromotionActivity") {
            SPUtil.setSP("SHOW_GENERAL_SUBSCRIPTION_VIP_FREE_TRIAL", currentDate)
        }
        // initVipInfo only launches a coroutine and returns, so setFreeTrailMessage fills tvDesc
        // first. If the product later has no offer, setNoOfferMessage overwrites that text.
        initFlashAnim()
        initVipInfo()
        initListener()
        setFreeTrailMessage()
    }

    /**
     * If the strategy returns no id pair or the query finds no product, nothing is selected and
     * the placeholder texts stay.
     */
    private fun initVipInfo() {
        lifecycleScope.launch {
            var offerProduct: Product? = null
            withContext(Dispatchers.IO) {
                val resultPair = ProductStrategy.getInstance().productStrategy("detainmant_guide_app_pay_id")
                resultPair?.let {
                    offerProduct = GoogleBilling.queryProduct(it.first, it.second)
                }
            }
            offerProduct?.let {
                // Selecting the product is what gives onClick something to pay for; until then a
                // tap on start does nothing.
                viewModel.selectProduct(it)
                binding?.tvFreeTrialInfo?.visibility = if (it.hasFreeTrialPeriod()) View.VISIBLE else View.GONE
                binding?.tvFreeTrialInfo?.text = viewModel.getFreeTrialStr(it)
                getPayInfoSecond(it)
            }
        }
    }

    private fun getPayInfoSecond(product: Product) {
        // Despite its name, monthCount holds the cycle length in days, which the view model turns
        // into a period label.
        val monthCount = product.cycleUnit.toDays(product.cycleCount)
        var timeType = viewModel.getTimeTypeByDays(monthCount)
        if (timeType.isNotEmpty()) {
            timeType = timeType
        }
        // Only one of the two branches can match. An offer of any type other than "freeTrial"
        // leaves tvStartDesc unchanged.
        if (product.offer == null) {
            //常规购买
            val priceStr = product.price
            setNoOfferMessage(priceStr, timeType)
            binding?.tvStartDesc?.text = getString(R.string.bp138)
        }

        if (product.offer?.type == "freeTrial") {
            // Fills the string's placeholders with the price and the period label.
            val desText = App.app.getString(R.string.bz192, product.price, timeType)
            binding?.tvStartDesc?.text = desText + " " + getString(R.string.bp138)
        }
    }

    override fun pageName(): Int {
        return R.string.anal_free_trial
    }

    private fun initFlashAnim() {
    }

    private fun setNoOfferMessage(price: String, timeType: String) {
        val content = getString(R.string.bz194, price, timeType)
        val spanStr = SpannableStringBuilder(content)
        // This finds the first occurrence of the price in the formatted text. For example, if the
        // price sits at index 5 with length 5, both spans cover [5, 10).
        val startIndex = content.indexOf(price)
        val endIndex = startIndex + price.length
        val foregroundColorSpan =
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF00C699))
        // The second argument is true, so the size is 20dp rather than 20px.
        val absoluteSizeSpan = AbsoluteSizeSpan(20, true)
        spanStr.setSpan(foregroundColorSpan,
            if (startIndex >= 0) startIndex else 0,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.setSpan(absoluteSizeSpan,
            if (startIndex >= 0) startIndex else 0,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanStr.replace(if (startIndex >= 0) startIndex else 0, endIndex, price)
        // tvDesc is shared with setFreeTrailMessage, and whichever runs last decides what it
        // shows.
        binding?.tvDesc?.text = spanStr
    }

    private fun initListener() {
        binding?.ivClose?.setOnClickListener(this)
        binding?.clStart?.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (anim?.isRunning == true) {
            anim?.resume()
        }
    }

    override fun onPause() {
        anim?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Listeners are removed before cancel so the cancel and end callbacks cannot reach a
        // finishing activity.
        anim?.removeAllListeners()
        anim?.cancel()
        anim = null
        binding = null

        super.onDestroy()
    }

    /**
     * Highlights the day count inside the free-trial sentence the same way setNoOfferMessage
     * highlights the price.
     */
    private fun setFreeTrailMessage() {
        val dayCount = getString(R.string.bp152)
        var joinStr = getString(R.string.bz193, dayCount)
        val spanStr = SpannableStringBuilder(joinStr)

        val startIndex = joinStr.indexOf(dayCount)
        val endIndex = startIndex + dayCount.length
        val foregroundColorSpan =
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF00C699))
        val absoluteSizeSpan = AbsoluteSizeSpan(20, true)
        spanStr.setSpan(
            foregroundColorSpan,
            if (startIndex >= 0) startIndex else 0,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(
            absoluteSizeSpan,
            if (startIndex >= 0) startIndex else 0,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanStr.replace(if (startIndex >= 0) startIndex else 0, endIndex, getString(R.string.bp152))
        binding?.tvDesc?.text = spanStr

    }

    override fun paySuccess() {
        // Closes through onBackPressed so the same fade transition is used.
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Must follow super, which finishes the activity; the returning screen fades in and there
        // is no exit animation.
        overridePendingTransition(R.anim.anim_alpha_in, 0)
    }

    override fun payCancel() {
        showVipRedeem()
    }

    override fun payFail() {
        showVipRedeem()
    }

    private fun showVipRedeem() {
        if (viewModel.isRedeem()) {
            // The request code must match the one checked in onActivityResult.
            VipPayRedeemActivity.startActivityForResult(this, 100001, -2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes only if all three hold: the result came from the redeem screen, it was OK, and
        // the user is now VIP.
        if (resultCode == RESULT_OK && requestCode == 100001 && App.app.isVip()) {
            onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> onBackPressed()
            R.id.cl_start -> {
                val offerProduct = viewModel.currentProduct.value
                offerProduct?.let {
                    pay(it.id, it.type)
                }
            }
        }
    }

    override fun viewLoading(show: Boolean) {
        super.viewLoading(show)
        // lifecycleScope runs on the main dispatcher, so the visibility change stays on the UI
        // thread whichever thread calls viewLoading.
        lifecycleScope.launch {
            binding?.includeLoading?.root?.isVisible = show
        }
    }

}
