/*
 * Holds the product chosen on a VIP subscription screen and forwards pricing, trial and purchase
 * queries to the subscription repository singleton. Loading either product list also selects that
 * list's first item flagged as selected, so the exposed flow shows the default choice as soon as
 * the list arrives. Later choices go through selectProduct. The remaining methods pass straight
 * through to the repository and keep no state of their own.
 */
package com.sysalor.did.mvvm.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.did.mvvm.model.bean.PurchasesBean
import com.sysalor.did.mvvm.model.bean.VipSubItemBean
import com.sysalor.did.mvvm.model.repositorys.SubscriptionVipRepository
import com.sysalor.did.pay.ProductStrategy
import com.sysalor.googlepay.data.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SubscriptionVipViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts null and changes only through selectProduct, including the calls made while a list
     * loads.
     */
    private val _currentProduct = MutableStateFlow<Product?>(null)

    /**
     * Observers read the selection here and cannot write it through this type.
     */
    var currentProduct: StateFlow<Product?> = _currentProduct

    suspend fun recordOneTimeCount() {
        withContext(Dispatchers.IO) {
        }
    }

    suspend fun getMainSubscriptionVipProductLists(): List<VipSubItemBean> {
        val list = SubscriptionVipRepository.getInstance().getMainSubscriptionVipProductLists()
        // When no item has select set, the earlier selection is left unchanged, and when several
        // do, the first one wins.
        list.firstOrNull { it.select }?.let {
            selectProduct(it.product)
        }
        return list
    }

    suspend fun getPromotionVipProductLists(): List<VipSubItemBean> {
        val list = SubscriptionVipRepository.getInstance().getPromotionVipProductLists()
        // Same default-selection rule as the main list, so whichever list loads last sets
        // currentProduct.
        list.firstOrNull { it.select }?.let {
            selectProduct(it.product)
        }
        return list
    }

    fun selectProduct(vipSubItemBean: Product?) {
        // A null product leaves the previous selection in place instead of clearing it.
        if (vipSubItemBean == null) return
        _currentProduct.value = vipSubItemBean
    }

    fun getProductByStrategyId(skuId: String): Product? {
        return SubscriptionVipRepository.getInstance().getProductByStrategyId(skuId)
    }

    fun getTimeTypeByDays(days: Int): String {
        return SubscriptionVipRepository.getInstance().getTimeTypeByDays(days)
    }

    fun getPayInfo(product: Product): Pair<String, String> {
        return SubscriptionVipRepository.getInstance().getPayInfo(product)
    }

    fun getFreeTrialStr(product: Product): String {
        return SubscriptionVipRepository.getInstance().getFreeTrialStr(product)
    }

    fun getPayInfoSecond(product: Product): String {
        return SubscriptionVipRepository.getInstance().getPayInfoSecond(product)
    }

    fun showFreeTrial(): Boolean {
        return SubscriptionVipRepository.getInstance().showFreeTrial()
    }

    fun showGeneralSubscriptionFreeTrial(): Boolean {
        return SubscriptionVipRepository.getInstance().showGeneralSubscriptionFreeTrial()
    }


    suspend fun getVipPurchaseInfo(): PurchasesBean {
        return SubscriptionVipRepository.getInstance().getVipPurchaseInfo()
    }

    // Whether a payment-failure guide product strategy is configured
    fun isRedeem(): Boolean {
        return ProductStrategy.getInstance().productStrategy("payment_fail_guide_app_pay_id") != null
    }
}
