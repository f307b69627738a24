/*
 * Shows up to three subscription pay options and starts a purchase for the one the user picks.
 * initView fills the free-trial text from the fragment arguments and the host activity's intent.
 * initProduct then loads the product list on the IO dispatcher and fills the three pay slots.
 * setSelect highlights one slot and passes its product to the view model. The start button pays
 * for the view model's current product, and pay results are handed to the host activity.
 */
package com.sysalor.did.mvvm.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.sysalor.did.R
import com.sysalor.did.databinding.FragmentVipSubInfoBinding
import com.sysalor.did.mvvm.model.bean.VipSubItemBean
import com.sysalor.did.mvvm.ui.activity.BaseVipActivity
import com.sysalor.did.mvvm.ui.activity.vip.VipMainActivity
import com.sysalor.did.utils.ClickUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipSubInfoFragment : BaseVipFragment(), View.OnClickListener {
    /**
     * Set in initView and cleared in onDestroyView, so every view access goes through ?. and
     * becomes a no-op once the view is gone.
     */
    private var binding: FragmentVipSubInfoBinding? = null
    /**
     * Stays null until initProduct's load returns, so setSelect does nothing for taps made before
     * then.
     */
    private var productList: List<VipSubItemBean>? = null

    override fun layoutRes(): Int = R.layout.fragment_vip_sub_info

    override fun initView(rootView: View) {
        binding = FragmentVipSubInfoBinding.bind(rootView)
        binding?.tvFreeCount?.text = arguments?.getInt("intent_free_plan_count", 0).toString()
        // Nullable, so when there are no arguments the value is null, and the check below treats
        // null like true.
        val isWeek = arguments?.getBoolean("intent_free_plan_is_week", false)
        val intentExcitationNumber = activity?.intent?.getIntExtra("intent_excitation_number", 0) ?: 0
        // A positive count in the host activity's intent takes priority over the week flag.
        if (intentExcitationNumber > 0) {
            binding?.tvFreeDes?.text = getString(R.string.bp267) + ": "
        } else {
            if (isWeek == false) {
                binding?.tvFreeDes?.text = getString(R.string.bp146)
            } else {
                binding?.tvFreeDes?.text = getString(R.string.bp147)
            }
        }

        // Listeners are attached while the product load is still suspended; early taps are ignored
        // because productList is still null.
        initProduct()
        initListener()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initListener() {
        binding?.clPay2?.setOnClickListener(this)
        binding?.clPay3?.setOnClickListener(this)
        binding?.clPay4?.setOnClickListener(this)
        binding?.clStart?.setOnClickListener(this)
    }

    private fun initProduct() {
        lifecycleScope.launch {
            // Load the subscription products off the main thread, then show one pay option per product
            productList = withContext(Dispatchers.IO) {
                viewModel.getMainSubscriptionVipProductLists()
            }
            // A null or empty list leaves the slots as the layout defines them, with nothing
            // selected.
            if (productList == null) {
                return@launch
            }

            if (productList!!.size < 1) {
                return@launch
            }

            // Product index 0 fills the views ending in 2, index 1 those ending in 3, and index 2
            // those ending in 4. Any products after the third are not shown.
            binding?.clPay2?.visibility = View.VISIBLE
            binding?.tvPay2?.visibility = View.VISIBLE
            binding?.tvPrice2?.visibility = View.VISIBLE
            binding?.tvPay2?.text = productList!![0].title
            binding?.tvPrice2?.text = productList!![0].product.price
            // Each setSelect clears the other slots, so the last recommended product wins: if
            // indices 0 and 2 are both recommended, slot 4 ends up selected.
            if (productList!![0].isRecommend) {
                binding?.ivSubHot2?.visibility = View.VISIBLE
                setSelect(0)
            }

            if (productList!!.size >= 2) {
                binding?.clPay3?.visibility = View.VISIBLE
                binding?.tvPay3?.visibility = View.VISIBLE
                binding?.tvPrice3?.visibility = View.VISIBLE
                binding?.tvPay3?.text = productList!![1].title
                binding?.tvPrice3?.text = productList!![1].product.price
                if (productList!![1].isRecommend) {
                    binding?.ivSubHot3?.visibility = View.VISIBLE
                    setSelect(1)
                }
            }

            if (productList!!.size >= 3) {
                binding?.clPay4?.visibility = View.VISIBLE
                binding?.tvPay4?.visibility = View.VISIBLE
                binding?.tvPrice4?.visibility = View.VISIBLE
                binding?.tvPay4?.text = productList!![2].title
                binding?.tvPrice4?.text = productList!![2].product.price
                if (productList!![2].isRecommend) {
                    binding?.ivSubHot4?.visibility = View.VISIBLE
                    setSelect(2)
                }
            }
        }
    }

    /**
     * A pos at or past the list size is ignored. Otherwise all three slots are cleared and exactly
     * one is marked, so only one option ever looks selected.
     */
    private fun setSelect(pos: Int) {
        productList?.let {
            if (it.size > pos) {
                binding?.clPay2?.isSelected = false
                binding?.tvPay2?.isSelected = false
                binding?.tvPrice2?.isSelected = false
                binding?.clPay3?.isSelected = false
                binding?.tvPay3?.isSelected = false
                binding?.tvPrice3?.isSelected = false
                binding?.clPay4?.isSelected = false
                binding?.tvPay4?.isSelected = false
                binding?.tvPrice4?.isSelected = false
                when (pos) {
                    0 -> {
                        binding?.clPay2?.isSelected = true
                        binding?.tvPay2?.isSelected = true
                        binding?.tvPrice2?.isSelected = true
                    }
                    1 -> {
                        binding?.clPay3?.isSelected = true
                        binding?.tvPay3?.isSelected = true
                        binding?.tvPrice3?.isSelected = true
                    }
                    2 -> {
                        binding?.clPay4?.isSelected = true
                        binding?.tvPay4?.isSelected = true
                        binding?.tvPrice4?.isSelected = true
                    }
                }
                // The start click reads viewModel.currentProduct, not this list.
                viewModel.selectProduct(it[pos].product)
                binding?.tvFreeTrialInfo?.visibility = View.VISIBLE
                // The start description is hidden when firstDes is null or empty.
                binding?.tvStartDesc?.isVisible = !it[pos].firstDes.isNullOrEmpty()
                binding?.tvStartDesc?.text = it[pos].firstDes
                // With an offer, secondDes goes in front of the base text. For example, "3 days"
                // becomes "3 days " followed by the bp138 string.
                val offer = it[pos].product?.offer
                if (offer == null) {
                    binding?.tvFreeTrialInfo?.text = getString(R.string.bp138)
                } else {
                    val des = it[pos].secondDes
                    binding?.tvFreeTrialInfo?.text =
                        "$des ${getString(R.string.bp138)}"
                }
            }
        }
    }

    /**
     * Runs through lifecycleScope, so the activity's loading flag and this overlay are updated
     * together on the main dispatcher.
     */
    override fun viewLoading(show: Boolean) {
        lifecycleScope.launch {
            (activity as BaseVipActivity).isShowLoading = show
            binding?.includeLoading?.root?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun pageName(): Int = R.string.anal_buy

    override fun initData() {

    }

    override fun onDestroyView() {
        // Cleared before super so that coroutine updates arriving late find no binding.
        binding = null
        super.onDestroyView()
    }

    /**
     * Forwarded only when the host is a VipMainActivity; otherwise the result is dropped, as with
     * payCancel and payFail below.
     */
    override fun paySuccess() {
        (activity as? VipMainActivity)?.paySuccess()
    }

    override fun payCancel() {
        (activity as? VipMainActivity)?.payCancel()
    }

    override fun payFail() {
        (activity as? VipMainActivity)?.payFail()
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtil reports as fast repeats for the same view id are ignored.
        if (ClickUtil.isFastDoubleClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.cl_pay_2 -> {
                setSelect(0)
            }
            R.id.cl_pay_3 -> {
                setSelect(1)
            }
            R.id.cl_pay_4 -> {
                setSelect(2)
            }
            R.id.cl_start -> {
                // If the view model has no current product yet, the start tap does nothing.
                val product = viewModel.currentProduct.value
                product?.let {
                    pay(product.id, product.type)
                }
            }
        }
    }

    companion object {
        /**
         * isWeek and freePlanCount are stored under the keys that initView reads.
         */
        fun newInstance(
            clickPos: Int,
            freePlanCount: Int, isWeek: Boolean
        ): VipSubInfoFragment {
            val f = VipSubInfoFragment()
            val bundle = Bundle()
            bundle.putInt("intent_free_plan_count", freePlanCount)
            bundle.putInt("intent_click_position", clickPos)
            bundle.putBoolean("intent_free_plan_is_week", isWeek)
            f.arguments = bundle
            return f
        }
    }
}
