/*
 * Turns configured strategy ids into displayable subscription plans and VIP status. A strategy id
 * is resolved by ProductStrategy to a product id and type pair, which GoogleBilling.queryProduct
 * turns into a Product. The plan builders then wrap each Product in a VipSubItemBean, with period
 * and price text from string resources. getVipPurchaseInfo derives an expiry time from the first
 * stored purchase. The show* checks gate pages once per calendar day by comparing a stored
 * yyyy-MM-dd string with today's date.
 */
package com.sysalor.did.mvvm.model.repositorys

import com.android.billingclient.api.BillingClient
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.mvvm.model.bean.PurchasesBean
import com.sysalor.did.mvvm.model.bean.VipSubItemBean
import com.sysalor.did.pay.ProductStrategy
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.SPUtil
import com.sysalor.googlepay.GoogleBilling
import com.sysalor.googlepay.data.Product

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so one shared instance from getInstance serves all callers.
 */
class SubscriptionVipRepository {
    /**
     * Builds the promotion page plans from the three "new_" items, with "new_Guide_VIP" as the
     * guide product. Resolution and queries run on Dispatchers.IO, so callers must be in a
     * coroutine.
     */
    suspend fun getPromotionVipProductLists(): List<VipSubItemBean> = withContext(Dispatchers.IO){
        val plans = mutableListOf<VipSubItemBean>()

        // The order here sets the display order of the non-recommended plans.
        val subIdList = ArrayList<String>()
        subIdList.add("new_first_payment_item")
        subIdList.add("new_second_payment_item")
        subIdList.add("new_third_payment_item")

        // When the guide strategy is missing or its query returns null, guideProduct stays null
        // and every plan is a plain, unselected entry.
        var guideProduct: Product? = null
        var findGuide = false

        // ProductStrategy returns a pair used as (product id, product type) for queryProduct,
        // matching how getVipPurchaseInfo reads the type from the map's second value.
        ProductStrategy.getInstance().productStrategy("new_Guide_VIP")?.let {
            guideProduct = GoogleBilling.queryProduct(it.first, it.second)
        }

        subIdList.forEach {
            ProductStrategy.getInstance().productStrategy(it)?.let { pair ->
                GoogleBilling.queryProduct(pair.first, pair.second)?.let { product ->
                    val time = getTimeStrByDays(product.cycleUnit.toDays(product.cycleCount))
                    val freeTrialStr = getFreeTrialStr(product)
                    val payInfoSecond = getPayInfoSecond(product)
                    // Only the first plan whose cycleUnit equals the guide's becomes the
                    // recommended plan; the cycle count is not compared. For example, with a guide
                    // cycleUnit of month and items of week, month and year, the week plan is
                    // appended, the month plan is recommended, and the year plan is appended,
                    // giving [month, week, year].
                    if(findGuide || (guideProduct == null) || guideProduct?.cycleUnit != product.cycleUnit){
                        plans.add(VipSubItemBean(
                            select = false,
                            title = time,
                            product = product,
                            firstDes = freeTrialStr,
                            secondDes = payInfoSecond
                        ))
                    }else{
                        findGuide = true
                        // Inserting at index 0 puts the recommended plan first even though it was
                        // found later. It carries the guide product's price and micros for display
                        // beside its own.
                        plans.add(0, VipSubItemBean(
                            isRecommend = true,
                            select = true,
                            title = time,
                            product = product,
                            guideVipPrice = guideProduct?.price ?: "",
                            guideVipPriceAmountMicros = guideProduct?.priceAmountMicros ?: 0,
                            firstDes = freeTrialStr,
                            secondDes = payInfoSecond
                        ))
                    }
                }
            }
        }

        // Guarantees exactly one selected plan whenever the list is not empty. If no plan matched
        // the guide, the first remaining plan is preselected.
        val isNotSelect = plans.none {
            it.select
        }
        if(isNotSelect && plans.isNotEmpty()){
            plans[0].select = true
        }

        return@withContext plans
    }

    /**
     * Follows the same steps as getPromotionVipProductLists, but uses the unprefixed item ids and
     * "Guide_VIP" as the guide.
     */
    suspend fun getMainSubscriptionVipProductLists(): List<VipSubItemBean> = withContext(Dispatchers.IO){
        val plans = mutableListOf<VipSubItemBean>()
        val subIdList = ArrayList<String>()
        subIdList.add("first_payment_item")
        subIdList.add("second_payment_item")
        subIdList.add("third_payment_item")

        var guideProduct: Product? = null
        var findGuide = false

        ProductStrategy.getInstance().productStrategy("Guide_VIP")?.let {
            guideProduct = GoogleBilling.queryProduct(it.first, it.second)
        }

        //查询到订阅商品
        subIdList.forEach {
            ProductStrategy.getInstance().productStrategy(it)?.let { pair ->
                GoogleBilling.queryProduct(pair.first, pair.second)?.let { product ->
                    val time = getTimeStrByDays(product.cycleUnit.toDays(product.cycleCount))
                    val freeTrialStr = getFreeTrialStr(product)
                    val payInfoSecond = getPayInfoSecond(product)
                    // Uses the same guide-matching rule as the promotion list, so the example
                    // traced there applies here as well.
                    if(findGuide || (guideProduct == null) || guideProduct?.cycleUnit != product.cycleUnit){
                        plans.add(VipSubItemBean(
                            select = false,
                            title = time,
                            product = product,
                            firstDes = freeTrialStr,
                            secondDes = payInfoSecond
                        ))
                    }else{
                        findGuide = true
                        plans.add(0, VipSubItemBean(
                            isRecommend = true,
                            select = true,
                            title = time,
                            product = product,
                            guideVipPrice = guideProduct?.price ?: "",
                            guideVipPriceAmountMicros = guideProduct?.priceAmountMicros ?: 0,
                            firstDes = freeTrialStr,
                            secondDes = payInfoSecond
                        ))
                    }
                }
            }
        }

        val isNotSelect = plans.none {
            it.select
        }
        if(isNotSelect && plans.isNotEmpty()){
            plans[0].select = true
        }

        return@withContext plans
    }

    /**
     * @param productStrategyId String
     * @return Product?
     *
     * 根据策略id查询product
     */
    fun getProductByStrategyId(productStrategyId: String): Product? {
        // Returns null both when the strategy id is unknown and when the billing query finds
        // nothing.
        ProductStrategy.getInstance().productStrategy(productStrategyId)?.let { pair ->
            return GoogleBilling.queryProduct(pair.first, pair.second)
        }
        return null
    }

    /**
     * Returns (trial text, subscription text). With no offer it returns ("", the bz194 text with
     * price and period). With a "freeTrial" offer it returns the bz191 trial-days text and the
     * bz192 text. Any other offer type gives ("", the bp138 string).
     */
    fun getPayInfo(product: Product): Pair<String, String> {
        val origin = App.app.getString(R.string.bp138)

        // The period suffix is empty unless the cycle works out to 7, 30 or 365 days.
        val cycleUnit = getTimeTypeByDays(product.cycleUnit.toDays(product.cycleCount))
        val taxInfo = if (cycleUnit.isNotEmpty()) {
            cycleUnit
        } else {
            ""
        }
        val payInfo = if (product.offer == null) {
            //仅订阅
            val subInfo = App.app.getString(R.string.bz194, product.price, taxInfo)
            return Pair("", subInfo)
        } else {
            if (product.offer?.type == "freeTrial") {
                //免费试用 + 订阅

                //免费试用包括描述
                var text: String?
                val private = product.offer?.cycleUnit?.toDays(product.offer?.cycleCount ?: 0)
                // The trial length is the offer's cycle converted to days, inserted as a decimal
                // string into the bz191 template.
                text = private.toString()
                val freeTrialInfo = App.app.getString(R.string.bz191, text)

                val subInfo = App.app.getString(R.string.bz192, product.price, taxInfo)
                return Pair(freeTrialInfo, subInfo)
            }
            return Pair("", origin)
        }

        return payInfo
    }

    /**
     * Gives the same trial text as the first value of getPayInfo, or "" when the offer is not a
     * free trial.
     */
    fun getFreeTrialStr(product: Product): String {
        if (product.offer?.type == "freeTrial") {
            //免费试用
            var text: String?
            val private = product.offer?.cycleUnit?.toDays(product.offer?.cycleCount ?: 0)
            text = private.toString()
            val freeTrialInfo = App.app.getString(R.string.bz191, text)
            return freeTrialInfo
        }
        return ""
    }

    /**
     * Matches the second value of getPayInfo, except that a non-trial offer yields "" here rather
     * than the bp138 string.
     */
    fun getPayInfoSecond(product: Product): String {
        val cycleUnit = getTimeTypeByDays(product.cycleUnit.toDays(product.cycleCount))
        val taxInfo = if (cycleUnit.isNotEmpty()) {
            cycleUnit
        } else {
            ""
        }
        return if (product.offer == null) {
            //仅订阅
            val subInfo = App.app.getString(R.string.bz194, product.price, taxInfo)
            subInfo
        } else {
            if (product.offer?.type == "freeTrial") {
                val subInfo = App.app.getString(R.string.bz192, product.price, taxInfo)
                subInfo
            } else ""
        }
    }

    /**
     * Maps an exact day count to a period suffix for price lines. Counts such as 14 or 90 get "",
     * so the price is shown without a period.
     */
    fun getTimeTypeByDays(days: Int): String{
        return when(days){
            7 ->{
                App.app.getString(R.string.bp137)
            }
            30 ->{
                App.app.getString(R.string.bp136)
            }
            365 ->{
                App.app.getString(R.string.bp135)
            }
            else ->{
                ""
            }
        }
    }

    /**
     * Same day-to-string mapping as getTimeTypeByDays, but with the title strings used for plan
     * headers. An unmapped count gives a plan an empty title.
     */
    fun getTimeStrByDays(days: Int): String{
        return when(days){
            7 ->{
                App.app.getString(R.string.bp141)
            }
            30 ->{
                App.app.getString(R.string.bp140)
            }
            365 ->{
                App.app.getString(R.string.bp139)
            }
            else ->{
                ""
            }
        }
    }

    /**
     * Only the first purchase and its first product id are considered. Its type comes from the
     * strategy map and falls back to SUBS when the product id is not a configured strategy.
     */
    suspend fun getVipPurchaseInfo(): PurchasesBean{
        val purchaseInfos = GoogleBilling.queryPurchase()
        if(purchaseInfos.isEmpty()){
            return PurchasesBean()
        }else{
            try {
                // An empty products list throws here and is handled by the catch below, which
                // returns an empty PurchasesBean.
                val productId = purchaseInfos[0].products[0]
                val productType = ProductStrategy.getInstance().productStrategyMap()[productId]?.second ?: BillingClient.ProductType.SUBS

                val product = GoogleBilling.queryProduct(productId, productType)
                product?.let {
                    val payDate = purchaseInfos[0].purchaseTime
                    val cycleDay = it.cycleUnit.toDays(it.cycleCount)
                    val purchasesBean = PurchasesBean(productId)
                    val calendarInstance = Calendar.getInstance()
                    calendarInstance.timeInMillis = payDate
                    // Calendar.add with DATE moves across month and year ends. For example, a
                    // 30-day cycle added to a purchase on 15 January gives 14 February at the same
                    // time of day.
                    calendarInstance.add(Calendar.DATE, cycleDay)
                    purchasesBean.endTime = calendarInstance.timeInMillis

                    return purchasesBean
                } ?: return PurchasesBean()
            }catch (e: Exception){
                // Any failure, including one from the billing query, is reported only as an empty
                // PurchasesBean, the same result as having no purchase.
                e.printStackTrace()
                return PurchasesBean()
            }
        }
    }

    /**
     * 是否展示免费试用功能，显示当天不再显示
     * true 展示免费试用，false 不展示免费试用
     */
    fun showFreeTrial(): Boolean {
        // The stored value is a yyyy-MM-dd string, so equality with today's date suppresses the
        // trial for the rest of that day.
        val showFreeTrialTime = SPUtil.getSP("SHOW_VIP_FREE_TRIAL", "")
        val currentTime = AppUtil.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
        android.util.Log.e("test", "test----showFreeTrialTime:$showFreeTrialTime,currentTime:$currentTime")

        if(showFreeTrialTime.equals(currentTime)) return false

        // Even on a new day, the trial is offered only when the "detainmant_guide_app_pay_id"
        // strategy resolves.
        return ProductStrategy.getInstance().productStrategy("detainmant_guide_app_pay_id") != null
    }

    /**
     * 是否展示订阅页面免费试用功能,
     * true 展示免费试用，false 不展示免费试用
     */
    fun showGeneralSubscriptionFreeTrial(): Boolean {
        // Uses the same logic as showFreeTrial, but with its own preference key, so each page's
        // daily suppression is tracked separately.
        val showFreeTrialTime = SPUtil.getSP("SHOW_GENERAL_SUBSCRIPTION_VIP_FREE_TRIAL", "")
        val currentTime = AppUtil.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
        android.util.Log.e("test", "test----showFreeTrialTime:$showFreeTrialTime,currentTime:$currentTime")

        if(showFreeTrialTime.equals(currentTime)) return false

        return ProductStrategy.getInstance().productStrategy("detainmant_guide_app_pay_id") != null
    }

    fun showPromotionPage(): Boolean {
        // VIP users never see the promotion page, whatever the stored date.
        if(App.app.isVip) return false

        val promotionTime = SPUtil.getSP("SHOW_VIP_PROMOTION", "")
        val currentTime = AppUtil.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
        if(promotionTime.equals(currentTime)) return false

        val product1 = ProductStrategy.getInstance().productStrategy("new_first_payment_item")
        val product2 = ProductStrategy.getInstance().productStrategy("new_second_payment_item")
        val product3 = ProductStrategy.getInstance().productStrategy("new_third_payment_item")
        // Only checks that at least one promotion strategy resolves, not that billing returns a
        // product, so getPromotionVipProductLists may still return an empty list.
        val noPromotionProduct = product1 == null && product2 == null && product3 == null
        return !noPromotionProduct
    }

    companion object{
        /**
         * The delegated property gets a generated getter; renaming it keeps its JVM name from
         * clashing with getInstance. The default lazy initialization is synchronized, so
         * concurrent first calls share one instance.
         */
        @get:JvmName("instanceLazy")
        private val instance: SubscriptionVipRepository by lazy { SubscriptionVipRepository() }

        @JvmStatic
        fun getInstance() = instance
    }
}
