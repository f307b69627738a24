package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import billing.BillingHolder
import com.sysalor.quickart.plugins.checkArtPhotoPurchased
import billing.PurchaseCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.ui.activity.vip.data.NativeVipBenefit
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.model.VipProductBean
import analytics.AnalyticsLogger
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * The VIP (subscription) page. Plans come from the payment strategy (remote config
 * Configure_payment_ID_by_country_5 or the bundled payment/Strategy.json) and their prices from the
 * billing client; a plan tab and a lifetime tab; the pay button launches the billing flow, whose
 * answer comes back through [onPurchases]. A failed payment offers the pay-fail product, and leaving
 * the page offers the retain product once a day. NativeVipSaleActivity is the first-open variant.
 */
open class NativeVipActivity : AppCompatActivity(), PurchaseCallback {

    lateinit var binding: NativeVipBinding

    /** 0 the general page, 1 the sale page. */
    open val pageType: Int = 0

    /** The preference key of the retain dialog's daily mark. */
    open val retainSpKey: String = "Need_Show_Retain_Dialog_Vip"

    var from: String = ""
    var action: String = ""
    var isFromGuide = false
    var vipGeneralPath: String? = null
    var fromGuideSkip = false
    var adPagePath: String = ""

    var useCompactPayButtonSpacing = false
    var subscribePillBgSpec: Pair<IntArray, Float>? = null
    var subscribePillTextSpec: Pair<IntArray, Float>? = null
    var vipTextColor: Int? = null
    var vipTopInfoColor: Int? = null
    var vipBottomTextColor: Int? = null
    var vipBenefitIconPath: String? = null
    var vipHighlightColors: IntArray? = null
    var vipHighlightAngle = 0f
    var vipDialogButtonMediaPath: String = ""
    var vipDialogButtonTextColor: Int? = null
    var vipDialogButtonArrowColor: Int? = null

    val comboAdapter = NativeVipComboAdapter { position -> selectProduct(position) }

    /** Whether the user already holds an active VIP purchase (read from the billing client). */
    var isUserPro = false
    var isLifetimeVipMode = false
    var lifetimePurchasedSku: String? = null
    var entryDiscountBenefit: NativeVipBenefit? = null

    /** False while a billing flow is open, so a second tap starts no second purchase. */
    var isCanClickPay = true

    /** 0 the page's pay button, 2 the retain offer, 3 the pay-fail offer. */
    var paySourceType = 0

    private var products: List<VipProductBean> = emptyList()
    private var lifetimeProduct: VipProductBean? = null
    private var selectedIndex = 0
    private var lifetimeTab = false
    private var payingProduct: VipProductBean? = null
    private var payFailOfferShown = false

    /** The offer popup on screen (retain or pay-fail), for tests and for closing with the page. */
    var offerDialog: Dialog? = null
        private set

    open fun plannedProductStrategyKeys(): List<String> = listOf(
        ProductStrategy.FIRST_PAYMENT_ITEM,
        ProductStrategy.SECOND_PAYMENT_ITEM,
        ProductStrategy.THIRD_PAYMENT_ITEM
    )

    open fun lifetimeStrategyKey(): String = ProductStrategy.LIFETIME_PAYMENT_ITEM
    open fun guideStrategyKey(): String = ProductStrategy.GUIDE_VIP

    open fun getUseGeneralConfigTopMedia(): Boolean = true

    fun getProducts(): List<VipProductBean> = products
    fun getLifetimeProduct(): VipProductBean? = lifetimeProduct
    fun isLifetimeTab(): Boolean = lifetimeTab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NativeVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        from = intent.getStringExtra(KEY_FROM).orEmpty()
        action = intent.getStringExtra(KEY_ACTION).orEmpty()
        isFromGuide = intent.getBooleanExtra(KEY_IS_FROM_GUIDE, false)
        vipGeneralPath = intent.getStringExtra(KEY_VIP_GENERAL_PATH)

        binding.rvCombo.layoutManager = LinearLayoutManager(this)
        binding.rvCombo.adapter = comboAdapter
        binding.ivClose.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.payButton.setOnClickListener { onPayClick() }
        binding.tabPlans.setOnClickListener { switchTab(false) }
        binding.tabLifetime.setOnClickListener { switchTab(true) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onLeave()
        })
        bindPrivacyText()
        renderPayButton()
        onVipPageReady()
        logSubscriptionPageExpose(if (pageType == 1) "促销页" else "普通页")
        loadProducts()
    }

    /** Hook for subclasses, run once the views are bound and before the products load. */
    open fun onVipPageReady() {}

    open fun logSubscriptionPageExpose(sourcePage: String) {
        AnalyticsLogger.logEvent("订阅页_展示", mapOf("source_page" to sourcePage, "from" to from))
    }

    /** The plan list as Gson JSON of [VipProductBean]s, in strategy-key order; keys without details are left out. */
    open fun productListJson(): String {
        val list = plannedProductStrategyKeys().mapNotNull { key -> productForStrategy(key) }
        return Gson().toJson(list)
    }

    open fun loadLifetimeProduct(): VipProductBean? = productForStrategy(lifetimeStrategyKey())

    /** Reads the VIP state and the products off the main thread, then shows them. */
    open fun loadProducts() {
        lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) {
                val vipSku = runCatching { findPurchasedSku() }.getOrNull()
                val plans = NativeVipRepository.parseProducts(productListJson())
                val lifetime = loadLifetimeProduct()
                val entry = NativeVipRepository.getEntryDiscountBenefit(plans.map { it.id })
                Loaded(vipSku, plans, lifetime, entry)
            }
            if (isFinishing || isDestroyed) return@launch
            isUserPro = loaded.vipSku != null
            isLifetimeVipMode = loaded.vipSku != null && loaded.vipSku == loaded.lifetime?.id
            lifetimePurchasedSku = if (isLifetimeVipMode) loaded.vipSku else null
            entryDiscountBenefit = loaded.entryDiscount
            products = loaded.plans
            lifetimeProduct = loaded.lifetime
            selectedIndex = products.indexOfFirst { it.select }.coerceAtLeast(0)
            showTab()
        }
    }

    private class Loaded(
        val vipSku: String?,
        val plans: List<VipProductBean>,
        val lifetime: VipProductBean?,
        val entryDiscount: NativeVipBenefit?,
    )

    /** The product the user holds (active purchase), or null; the lifetime one when it is held. */
    fun findPurchasedLifetimeSku(): String =
        com.sysalor.quickart.utils.SubscriptionVipProductUtils.checkArtPhotoPurchased(lifetimeStrategyKey())

    private fun findPurchasedSku(): String? {
        val client = BillingHolder.client ?: return null
        if (!client.hasActivePurchases()) return null
        return client.purchases.firstOrNull()?.products?.firstOrNull()
    }

    private fun switchTab(isLifetime: Boolean) {
        if (lifetimeTab == isLifetime) return
        lifetimeTab = isLifetime
        applyTabConfigStyle(isLifetime)
        applyTopMediaForTab(isLifetime)
        showTab()
    }

    private fun showTab() {
        val shown = if (lifetimeTab) listOfNotNull(lifetimeProduct) else products
        comboAdapter.submit(shown, if (lifetimeTab) 0 else selectedIndex)
        binding.tabLifetime.visibility = if (lifetimeProduct != null) View.VISIBLE else View.GONE
        binding.tabPlans.isSelected = !lifetimeTab
        binding.tabLifetime.isSelected = lifetimeTab
        binding.tvVipDesc.text = if (shown.isEmpty()) getString(R.string.paywall_no_products) else ""
        updateBenefits()
        updateBottomPrice()
        renderPayButton()
    }

    private fun selectProduct(position: Int) {
        if (!lifetimeTab) selectedIndex = position
        comboAdapter.submit(comboAdapter.items, position)
        updateBenefits()
        updateBottomPrice()
    }

    fun selectedProduct(): VipProductBean? =
        if (lifetimeTab) lifetimeProduct else products.getOrNull(selectedIndex)

    /** Tab-specific styling; the sale page restyles for config, the general page keeps its look. */
    open fun applyTabConfigStyle(isLifetime: Boolean) {}

    open fun applyTopMediaForTab(isLifetime: Boolean) {
        binding.topAnimView.visibility = View.VISIBLE
    }

    fun applyCompactPayButtonSpacingIfNeeded() {
        if (!useCompactPayButtonSpacing) return
        val lp = binding.payButton.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        lp.topMargin = resources.displayMetrics.density.times(4).toInt()
        binding.payButton.layoutParams = lp
    }

    open fun renderPayButton() {
        binding.tvPayButton.text = getString(R.string.paywall_continue)
        vipDialogButtonTextColor?.let { binding.tvPayButton.setTextColor(it) }
    }

    fun bindPrivacyText() {
        binding.tvPrivacy.text = getString(R.string.paywall_privacy)
        vipTextColor?.let { binding.tvPrivacy.setTextColor(it) }
    }

    /** The benefit lines: the discount (or all templates), concurrent tasks and no watermark. */
    fun updateBenefits() {
        val product = selectedProduct()
        val textColor = vipTextColor ?: getColor(android.R.color.white)
        val concurrent = if (isUserPro) {
            NativeVipRepository.getVipUserConcurrentNum(lifetimePurchasedSku)
        } else {
            product?.let { NativeVipRepository.getConcurrentNum(it) } ?: -1
        }
        val concurrentText = if (concurrent < 0) "--" else concurrent.toString()
        val discount = when {
            product != null -> NativeVipRepository.getDiscountBenefit(product.id)
            lifetimeTab -> null
            else -> entryDiscountBenefit
        }
        val lines = listOf(
            discount?.content ?: getString(R.string.vip_yearly_benefit_4),
            getString(R.string.vip_yearly_benefit_2, concurrentText),
            getString(R.string.vip_yearly_benefit_3)
        )
        // The sale page's config names the benefit icon (function_area)
        val icon = vipBenefitIconPath?.let { android.graphics.BitmapFactory.decodeFile(it) }
        binding.layoutBenefits.removeAllViews()
        lines.forEach { line ->
            binding.layoutBenefits.addView(TextView(this).apply {
                text = line
                setTextColor(textColor)
                setPadding(0, 6, 0, 6)
                icon?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(android.graphics.drawable.BitmapDrawable(resources, it), null, null, null) }
            })
        }
    }

    /** The price texts above and below the pay button: trial or offer first, then the renewal. */
    fun updateBottomPrice() {
        val product = selectedProduct()
        val (top, bottom) = if (product == null || product.isLifetime) {
            (product?.let { getString(R.string.paywall_lifetime_price, it.price) } ?: "") to ""
        } else {
            NativeVipRepository.getVipPageTopAndBottomString(product)
        }
        binding.tvTopInfo.text = product?.let { priceLine(it) } ?: ""
        binding.tvBottomStart.text = top
        binding.tvBottomEnd.text = bottom
        vipTopInfoColor?.let { binding.tvTopInfo.setTextColor(it) }
    }

    fun priceLine(product: VipProductBean): String = when {
        product.isLifetime -> getString(R.string.paywall_lifetime_price, product.price)
        product.offerFreeTrialDay > 0 ->
            getString(R.string.paywall_trial, product.offerFreeTrialDay, getString(R.string.paywall_price_cycle, product.price, product.cycleUnit))
        product.offerPrice.isNotEmpty() ->
            getString(R.string.paywall_offer_price, product.offerPrice, product.offerCycleUnit, getString(R.string.paywall_price_cycle, product.price, product.cycleUnit))
        else -> getString(R.string.paywall_price_cycle, product.price, product.cycleUnit)
    }

    private fun onPayClick() {
        if (isUserPro && !lifetimeTab) {
            Toast.makeText(this, R.string.paywall_already_vip, Toast.LENGTH_SHORT).show()
            return
        }
        val product = selectedProduct() ?: return
        paySourceType = 0
        logEventSubscribe(product, "subscribe_init", paySourceType, 0)
        startPay(product)
    }

    fun logEventSubscribe(product: VipProductBean, event: String, sourceType: Int, result: Int) {
        AnalyticsLogger.logEvent(
            event,
            mapOf("product_id" to product.id, "source_type" to sourceType.toString(), "result" to result.toString(), "from" to from)
        )
    }

    /** Starts the billing flow for [product]; its answer arrives in [onPurchases]. */
    fun startPay(product: VipProductBean) {
        if (!isCanClickPay) return
        isCanClickPay = false
        payingProduct = product
        val activityRef = WeakReference(this)
        lifecycleScope.launch {
            val details = withContext(Dispatchers.IO) {
                val client = BillingHolder.client ?: return@withContext null
                client.productDetailsList.firstOrNull { it.second.productId == product.id }?.second
                    ?: client.getProductDetails(product.id, product.payType.ifEmpty { BillingClient.ProductType.SUBS })
            }
            val accountId = withContext(Dispatchers.IO) {
                AppPrefs.getAccountIdPrefix() + '#' + AppPrefs.fetchAccountIdSuffix()
            }
            val client = BillingHolder.client
            val activity = activityRef.get()
            if (client == null || details == null || activity == null) {
                onPurchases(3, null, "no product details")
                return@launch
            }
            val params = productDetailsParams(details)
            if (params == null) {
                onPurchases(3, null, "no offer")
                return@launch
            }
            client.purchaseListener = this@NativeVipActivity
            client.purchasingProduct = details
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(params))
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(AnalyticsUtils.getDeviceUuid() + '#')
                .build()
            client.billingClient.launchBillingFlow(activity, flowParams)
        }
    }

    private fun productDetailsParams(details: ProductDetails): BillingFlowParams.ProductDetailsParams? {
        val builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        if (details.productType == BillingClient.ProductType.SUBS) {
            val token = details.subscriptionOfferDetails?.firstOrNull()?.offerToken
            if (token.isNullOrEmpty()) return null
            builder.setOfferToken(token)
        }
        return builder.build()
    }

    /** The billing client's answer: 0 paid, 1 cancelled, anything else failed. */
    override fun onPurchases(resultCode: Int, errCode: String?, errMsg: String?) {
        Handler(Looper.getMainLooper()).post { dispatchPurchaseResult(this, resultCode) }
    }

    open fun onPayResult(resultCode: Int) {
        isCanClickPay = true
        val product = payingProduct ?: return
        payingProduct = null
        when (resultCode) {
            0 -> {
                logEventSubscribe(product, "subscribe_success", paySourceType, 1)
                Toast.makeText(this, R.string.paywall_pay_succeeded, Toast.LENGTH_SHORT).show()
                isUserPro = true
                setResult(RESULT_OK)
                navigateBack()
            }
            1 -> {
                logEventSubscribe(product, "subscribe_failed", paySourceType, 2)
                Toast.makeText(this, R.string.paywall_pay_cancelled, Toast.LENGTH_SHORT).show()
                showPayFailOffer()
            }
            else -> {
                logEventSubscribe(product, "subscribe_failed", paySourceType, 3)
                Toast.makeText(this, R.string.paywall_pay_failed, Toast.LENGTH_SHORT).show()
                showPayFailOffer()
            }
        }
    }

    /** After a failed or cancelled payment on this page, offers the pay-fail product once. */
    private fun showPayFailOffer() {
        if (paySourceType != 0 || payFailOfferShown) return
        lifecycleScope.launch {
            val failProduct = withContext(Dispatchers.IO) {
                productForStrategy(ProductStrategy.PAYMENT_FAIL_GUIDE_APP_PAY_ID)
            } ?: return@launch
            if (isFinishing || isDestroyed) return@launch
            payFailOfferShown = true
            showOffer(VipTextHelper(this@NativeVipActivity, failProduct, vipDialogButtonMediaPath, onAction = PaymentFailRetainListener(this@NativeVipActivity, failProduct)))
        }
    }

    open fun needShowRetainDialog(): Boolean =
        !isUserPro && AppPrefs.getString(retainSpKey, "") != today()

    open fun markRetainShownToday() {
        AppPrefs.putString(retainSpKey, today())
    }

    private fun today(): String = (System.currentTimeMillis() / 86_400_000L).toString()

    /** Leaving the page: the retain offer first (once a day), else back. */
    private fun onLeave() {
        if (!needShowRetainDialog()) {
            navigateBack()
            return
        }
        lifecycleScope.launch {
            val retain = withContext(Dispatchers.IO) {
                productForStrategy(ProductStrategy.DETAINMANT_GUIDE_APP_PAY_ID)
            }
            if (isFinishing || isDestroyed) return@launch
            if (retain == null) {
                navigateBack()
                return@launch
            }
            markRetainShownToday()
            // 0 back, 1 the try-free link, 2 the main button
            showOffer(NativeVipRetainDialog(this@NativeVipActivity, retain, vipDialogButtonMediaPath) { choice ->
                if (choice != 0) {
                    if (isCanClickPay) {
                        paySourceType = 2
                        logEventSubscribe(retain, "subscribe_init", 2, 0)
                        startPay(retain)
                    }
                } else {
                    navigateBack()
                }
            })
        }
    }

    /** An offer popup: the retain popup or the pay-fail popup, with the product's price. */
    private fun showOffer(popup: Dialog) {
        offerDialog?.dismiss()
        offerDialog = popup
        popup.show()
    }

    open fun navigateBack() {
        finish()
    }

    override fun onDestroy() {
        offerDialog?.dismiss()
        if (BillingHolder.client?.purchaseListener === this) BillingHolder.client?.purchaseListener = null
        super.onDestroy()
    }

    /** The product a strategy key names, priced by the billing client; null when either is missing. */
    fun productForStrategy(key: String): VipProductBean? {
        val (id, type) = ProductStrategy.getInstance().productStrategy(key) ?: return null
        val client = BillingHolder.client ?: return null
        val details = client.productDetailsList.firstOrNull { it.second.productId == id }?.second
            ?: client.getProductDetails(id, type)
            ?: return null
        return toVipProduct(details, key == guideStrategyKey())
    }

    companion object {
        const val KEY_FROM = "key_from"
        const val KEY_ACTION = "key_action"
        const val KEY_IS_FROM_GUIDE = "key_is_from_guide"
        const val KEY_VIP_GENERAL_PATH = "key_vip_general_path"
        const val KEY_PAGE_TYPE = "key_page_type"
        const val SALE_PAGE_TYPE = 1

        @JvmStatic
        fun buildIntent(
            context: Context,
            from: String,
            action: String,
            isFromGuide: Boolean,
            vipGeneralPath: String?,
            pageType: Int,
        ): Intent {
            // The sale page by name: it is a subclass, built only where its config pieces are.
            val intent = if (pageType == SALE_PAGE_TYPE) {
                Intent().setClassName(context, "com.sysalor.quickart.ui.activity.vip.NativeVipSaleActivity")
            } else {
                Intent(context, NativeVipActivity::class.java)
            }
            return intent
                .putExtra(KEY_FROM, from)
                .putExtra(KEY_ACTION, action)
                .putExtra(KEY_IS_FROM_GUIDE, isFromGuide)
                .putExtra(KEY_VIP_GENERAL_PATH, vipGeneralPath)
                .putExtra(KEY_PAGE_TYPE, pageType)
        }

        /** PayResultTask's kind 1: the billing answer back on the main thread. */
        @JvmStatic
        fun dispatchPurchaseResult(activity: NativeVipActivity, resultCode: Int) {
            if (activity.isDestroyed) return
            activity.onPayResult(resultCode)
        }

        /** Fades [view] out, swaps its text, and fades it in. */
        @JvmStatic
        fun crossfadeTextView(view: TextView, text: String) {
            view.animate().alpha(0f).setDuration(150L).withEndAction { setTextAndFadeIn(view, text) }.start()
        }

        @JvmStatic
        fun setTextAndFadeIn(view: TextView, text: String) {
            view.text = text
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(150L).start()
        }

        /** Logs a layout change of a flickering view, tagged with [tag]. */
        @JvmStatic
        fun logFlickerLayoutChange(
            tag: String, v: View?, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
        ) {
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) return
            android.util.Log.d("VipFlicker", "$tag ${v?.id}: [$oldLeft,$oldTop,$oldRight,$oldBottom] -> [$left,$top,$right,$bottom]")
        }

        /** A gradient across the text of [view], left to right. */
        @JvmStatic
        fun applyTextGradient(view: TextView, colors: IntArray) {
            if (colors.size < 2) return
            val width = view.paint.measureText(view.text.toString()).coerceAtLeast(1f)
            view.paint.shader = LinearGradient(0f, 0f, width, 0f, colors, null, Shader.TileMode.CLAMP)
            view.invalidate()
        }

        /** A billing product as the page's bean: base price, free-trial days or intro offer, cycle. */
        @JvmStatic
        fun toVipProduct(details: ProductDetails, isGuide: Boolean = false): VipProductBean {
            if (details.productType == BillingClient.ProductType.INAPP) {
                val one = details.oneTimePurchaseOfferDetails
                return VipProductBean(
                    select = false, id = details.productId, typeId = details.productId, payType = details.productType,
                    price = one?.formattedPrice.orEmpty(), priceAmountMicros = one?.priceAmountMicros ?: 0L,
                    priceCurrencyCode = one?.priceCurrencyCode.orEmpty(), isGuide = isGuide, cycleUnit = "",
                    offerPrice = "", offerType = "", offerCycleUnit = "", isLifetime = true
                )
            }
            val phases = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()
            val base = phases.lastOrNull()
            val intro = phases.dropLast(1).firstOrNull()
            val trialDays = if (intro != null && intro.priceAmountMicros == 0L) periodDays(intro.billingPeriod) else 0
            val offer = intro?.takeIf { it.priceAmountMicros > 0L }
            return VipProductBean(
                select = false, id = details.productId, typeId = details.productId, payType = details.productType,
                price = base?.formattedPrice.orEmpty(), priceAmountMicros = base?.priceAmountMicros ?: 0L,
                priceCurrencyCode = base?.priceCurrencyCode.orEmpty(), isGuide = isGuide,
                cycleUnit = periodUnit(base?.billingPeriod), offerFreeTrialDay = trialDays,
                offerPrice = offer?.formattedPrice.orEmpty(), offerPriceAmountMicros = offer?.priceAmountMicros ?: 0L,
                offerType = if (trialDays > 0) "freeTrial" else "offer", offerCycleUnit = periodUnit(offer?.billingPeriod)
            )
        }

        /** ISO-8601 period (P1W, P1M, P1Y, P3D) to its unit name; "" when absent. */
        private fun periodUnit(period: String?): String = when {
            period.isNullOrEmpty() -> ""
            period.endsWith("Y") -> "year"
            period.endsWith("M") -> "month"
            period.endsWith("W") -> "week"
            else -> "day"
        }

        private fun periodDays(period: String): Int {
            val n = period.drop(1).dropLast(1).toIntOrNull() ?: return 0
            return when (period.last()) {
                'D' -> n
                'W' -> n * 7
                'M' -> n * 30
                'Y' -> n * 365
                else -> 0
            }
        }
    }
}
