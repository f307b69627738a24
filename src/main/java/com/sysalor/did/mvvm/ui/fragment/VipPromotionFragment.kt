/*
 * Shows a promotional subscription screen that loads product offers on a background thread and
 * lays them out either as one large offer or as up to three selectable tiles. initView binds the
 * layout, starts the product load and wires the click handlers. Choosing a tile through setSelect
 * marks that tile as selected, rewrites the description text and hands the product to the view
 * model. The start button then pays for whatever product the view model currently holds. binding
 * is cleared in onDestroyView, so every view access goes through a null-safe call.
 */
package com.sysalor.did.mvvm.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.lifecycleScope
import com.sysalor.did.R
import com.sysalor.did.databinding.FragmentVipPromotionBinding
import com.sysalor.did.mvvm.model.bean.VipSubItemBean
import com.sysalor.did.mvvm.ui.activity.BaseVipActivity
import com.sysalor.did.mvvm.ui.activity.vip.VipPromotionActivity
import com.sysalor.did.utils.ClickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipPromotionFragment : BaseVipFragment(), View.OnClickListener {
    /**
     * Stays null until the load in initProduct finishes; setSelect and setDesText read entries
     * from it by index.
     */
    private var productList: List<VipSubItemBean>? = null

    private var binding: FragmentVipPromotionBinding? = null

    override fun pageName(): Int {
        return R.string.anal_promotion
    }

    companion object {
        /**
         * Stores the click position under "intent_click_position" in the arguments; nothing in
         * this class reads it back.
         */
        fun newInstance(clickPos: Int): VipPromotionFragment {
            val fragment = VipPromotionFragment()
            val bundle = Bundle()
            bundle.putInt(
                "intent_click_position",
                clickPos
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_vip_promotion
    }

    override fun initView(rootView: View) {
        // Must run before initProduct, because the coroutine started there writes the results into
        // binding.
        binding = FragmentVipPromotionBinding.bind(rootView)
        initProduct()
        initListener()
    }

    private fun initListener() {
        binding?.clPay2?.setOnClickListener(this)
        binding?.clPay3?.setOnClickListener(this)
        binding?.clPay4?.setOnClickListener(this)
        binding?.clStart?.setOnClickListener(this)
    }

    private fun initProduct() {
        // Runs on the main thread and switches to IO only for the fetch. If the view is destroyed
        // before the result arrives, binding is null and the view updates are skipped.
        lifecycleScope.launch {
            productList =
                withContext(Dispatchers.IO) {
                    viewModel.getPromotionVipProductLists()
                }
            productList?.run {
                // With exactly one product, only the large tvPay1/tvPrice1 pair is shown and the
                // tile layout is skipped.
                if (size == 1) {
                    singleViewShow(true)

                    // The label falls back to the product title when firstDes is empty.
                    if (get(0).firstDes.isEmpty()) {
                        binding?.tvPay1?.text = get(0).title
                    } else {
                        binding?.tvPay1?.text = get(0).firstDes
                    }
                    // Without an offer, the text reads as the product price followed by the bp138
                    // string; with an offer, secondDes takes the price's place.
                    if (get(0).product.offer == null) {
                        binding?.tvPrice1?.text = "${get(0).product.price} ${
                            getString(
                                R.string.bp138
                            )
                        }"
                    } else {
                        binding?.tvPrice1?.text = "${get(0).secondDes} ${
                            getString(
                                R.string.bp138
                            )
                        }"
                    }


                    return@launch
                }
                singleViewShow(false)
                // Only lists of two or more products reach this point. Tile n shows item n-1; for
                // example, a list of 3 fills tiles 2, 3 and 4, and any items past the third are
                // ignored.
                if (size > 1) {
                    binding?.clPay2?.visibility = VISIBLE
                    binding?.tvPay2?.visibility = VISIBLE
                    binding?.tvPrice2?.visibility = VISIBLE
                    binding?.tvPay2?.text = get(0).title
                    binding?.tvPrice2?.text = get(0).product.price

                    // Each recommended item calls setSelect, so when several are recommended the
                    // last one wins. When none are recommended, no tile starts selected and the
                    // view model gets no product here.
                    if (get(0).isRecommend) {
                        binding?.ivSubHot2?.visibility = VISIBLE
                        setSelect(0)
                    }
                }
                if (size >= 2) {
                    binding?.clPay3?.visibility = VISIBLE
                    binding?.tvPay3?.visibility = VISIBLE
                    binding?.tvPrice3?.visibility = VISIBLE
                    binding?.tvPay3?.text = get(1).title
                    binding?.tvPrice3?.text = get(1).product.price
                    if (get(1).isRecommend) {
                        binding?.ivSubHot3?.visibility = VISIBLE
                        setSelect(1)
                    }
                }
                if (size >= 3) {
                    binding?.clPay4?.visibility = VISIBLE
                    binding?.tvPay4?.visibility = VISIBLE
                    binding?.tvPrice4?.visibility = VISIBLE
                    binding?.tvPay4?.text = get(2).title
                    binding?.tvPrice4?.text = get(2).product.price
                    if (get(2).isRecommend) {
                        binding?.ivSubHot4?.visibility = VISIBLE
                        setSelect(2)
                    }
                }
            }
        }
    }

    /**
     * Switches between the single-offer views (tvPay1, tvPrice1) and the multi-tile group with its
     * description lines.
     */
    private fun singleViewShow(isSingle: Boolean) {
        if (isSingle) {
            binding?.clPayMulti?.visibility = GONE
            binding?.tvStartDesc?.visibility = GONE
            binding?.tvFreeTrialInfo?.visibility = GONE

            binding?.tvPrice1?.visibility = VISIBLE
            binding?.tvPay1?.visibility = VISIBLE
        } else {
            binding?.clPayMulti?.visibility = VISIBLE
            binding?.tvStartDesc?.visibility = VISIBLE
            binding?.tvFreeTrialInfo?.visibility = VISIBLE


            binding?.tvPrice1?.visibility = GONE
            binding?.tvPay1?.visibility = GONE
        }
    }

    private fun setSelect(pos: Int) {
        // An index beyond the list returns without changing the selection or the view model's
        // product.
        if ((productList?.size ?: 0) <= pos) {
            return
        }

        productList?.get(pos) ?: return

        // Runs before the visual update and also pushes the chosen product to the view model,
        // which is what the start button pays for.
        setDesText(pos)

        // All three tiles are cleared first so that at most one tile stays selected.
        binding?.run {
            clPay2.isSelected = false
            tvPay2.isSelected = false
            tvPrice2.isSelected = false

            clPay3.isSelected = false
            tvPay3.isSelected = false
            tvPrice3.isSelected = false

            clPay4.isSelected = false
            tvPay4.isSelected = false
            tvPrice4.isSelected = false
        }

        when (pos) {
            0 -> {
                binding?.run {
                    clPay2.isSelected = true
                    tvPay2.isSelected = true
                    tvPrice2.isSelected = true
                }
            }
            1 -> {
                binding?.run {
                    clPay3.isSelected = true
                    tvPay3.isSelected = true
                    tvPrice3.isSelected = true
                }
            }
            2 -> {
                binding?.run {
                    clPay4.isSelected = true
                    tvPay4.isSelected = true
                    tvPrice4.isSelected = true
                }
            }
        }
    }


    override fun onDestroyView() {
        // Nulling binding before super lets any coroutine still running see that the views are
        // gone.
        binding = null
        super.onDestroyView()
    }

    /**
     * The safe cast makes these callbacks do nothing when the fragment is hosted by any other
     * activity.
     */
    override fun paySuccess() {
        (activity as? VipPromotionActivity)?.paySuccess()
    }

    override fun payCancel() {
        (activity as? VipPromotionActivity)?.payCancel()
    }

    override fun payFail() {
        (activity as? VipPromotionActivity)?.payFail()
    }

    override fun onClick(v: View?) {
        // Repeated taps are filtered per view id before any selection or payment starts.
        if (ClickUtil.isFastDoubleClick(v?.id)) {
            return
        }
        when (v?.id) {
            R.id.cl_start -> {
                // Nothing happens if no product has been selected yet, because the value is then
                // null.
                val productBean = viewModel.currentProduct.value
                productBean?.let {
                    pay(it.id, it.type)
                }
            }
            R.id.cl_pay_2 -> {
                setSelect(0)
            }
            R.id.cl_pay_3 -> {
                setSelect(1)
            }
            R.id.cl_pay_4 -> {
                setSelect(2)
            }
        }
    }

    private fun setDesText(pos: Int) {
        val vipSubItemBean = productList?.get(pos)
        vipSubItemBean?.run {
            viewModel.selectProduct(product)
            binding?.tvStartDesc?.visibility = VISIBLE
            binding?.tvFreeTrialInfo?.visibility = VISIBLE
            binding?.tvStartDesc?.text = firstDes
            // Without an offer, only the bp138 string is shown; with an offer, secondDes is placed
            // in front of it.
            if (product?.offer == null) {
                binding?.tvFreeTrialInfo?.text = "${getString(R.string.bp138)}"
            } else {
                binding?.tvFreeTrialInfo?.text = "$secondDes ${getString(R.string.bp138)}"
            }
        }
    }

    override fun viewLoading(show: Boolean) {
        // Requires the host to be a BaseVipActivity, since the cast is unchecked. The loading
        // overlay and the activity flag are updated together on the main thread.
        lifecycleScope.launch {
            (activity as BaseVipActivity).isShowLoading = show
            if (show) {
                binding?.includeLoading?.root?.visibility = VISIBLE
            } else {
                binding?.includeLoading?.root?.visibility = GONE
            }
        }
    }

    override fun initData() {
    }
}
