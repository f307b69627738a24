/*
 * Shows a grid of consumable point packs and starts a billing purchase as soon as the user taps a
 * pack. onCreate sets up insets and click handlers, then initData loads the sign-up state and the
 * product data and renders the grid, the header and the auto top-up views. A tap goes through
 * selectProduct to purchaseConsumable, which locks further taps, and the billing result comes back
 * through onPurchases. On success the page refreshes points, may try to sign the auto top-up for
 * the bought pack, and finishes with RESULT_OK. The companion builds launch intents and chooses
 * between this page and the VIP page.
 */
package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.quickart.utils.AnalyticsHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.billing.BillingUtils
import cn.thinkingdata.analytics.EnjoyAnalytics
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.pay.AtuSupportChecker
import com.sysalor.quickart.plugins.PointsPlugin
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.GridSpacingItemDecoration
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.activity.autotopup.AtuEntryDialog
import com.sysalor.quickart.ui.activity.autotopup.AtuProduct
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.activity.autotopup.AutoPayDialog
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoTopUpDialog
import com.sysalor.quickart.ui.activity.gallery.ItemSpanLookup
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.AnalyticsUtils
import com.sysalor.quickart.widget.GradientShaderTextView
import share.intent.AppContext
import core.AtuDialogHelper
import app.databinding.ActivityPurchaseBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import billing.PurchaseCallback
import java.lang.ref.WeakReference

class NativeInAppPurchaseActivity : BaseActivity(), PurchaseCallback {
    /**
     * Both extras fall back to an empty string when missing, and an empty prefix skips the
     * per-prefix analytics events.
     */
    private val prefix: String by lazy { intent.getStringExtra(KEY_PREFIX) ?: "" }
    private val fromType: String by lazy { intent.getStringExtra(KEY_FROM_TYPE) ?: "" }

    private var binding: ActivityPurchaseBinding? = null
    private lateinit var adapter: NativeInAppPurchaseAdapter

    private var productList: List<IapProductEntity> = ArrayList()
    /**
     * Index into productList of the pack that purchaseConsumable buys; initData sets it from the
     * loaded default and selectProduct updates it.
     */
    private var selectIndex = 0
    /**
     * Blocks a second purchase while one is in flight. purchaseConsumable clears it, and either
     * handlePurchaseResult or the launch failure branch sets it again.
     */
    private var isCanClickPay = true
    private var hasAtuProduct = false
    /**
     * Auto top-up opt-in box, checked by default; startAutoPay only signs while this is true.
     */
    private var isAtuChecked = true
    /**
     * Pack of the purchase in flight, so the result is logged against the pack that was bought
     * even if selectIndex changes meanwhile.
     */
    private var pendingProduct: IapProductEntity? = null
    private var hasDoublePointPro = false
    /**
     * Once true, the gift entry, the divider and the post-purchase sign-up stay off; it is set
     * from the initial check or a successful sign-up.
     */
    internal var isSignedAtu = false
    private var atuExtra = 0

    override fun onBackPressed() = finish()
    /**
     * Returns false; onCreate applies the top and bottom insets itself instead.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseBinding.bind(
            layoutInflater.inflate(R.layout.activity_purchase, null, false)
        )
        setContentView(binding!!.root)
        binding?.clTop?.let {
            // 顶部栏按状态栏高度下移
            ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                // Only reassigns layoutParams when the margin really changed, so each insets pass
                // does not request a new layout.
                val params = v.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null && params.topMargin != top) {
                    params.topMargin = top
                    v.layoutParams = params
                }
                // Returns the insets unconsumed, so child views still receive them.
                insets
            }
        }
        binding?.flServiceDesc?.let { applyBottomInset(it) }
        // Exposure events fire once per onCreate, before any product data is loaded.
        reportExpose()
        initView()
        initData()
    }

    private fun reportExpose() {
        AnalyticsHelper.onEvent(this, "单项购买_总_展示")
        if (prefix.isNotEmpty()) {
            AnalyticsHelper.onEvent(this, "单项购买_${prefix}_展示")
        }
        try {
            EnjoyAnalytics.logEvent(
                "purchase_page_expose",
                JSONObject()
                    .put("source_page", "普通页")
                    .put("action", actionString)
            )
        } catch (_: Throwable) {
        }
    }

    private fun initView() {
        // The click maps the item back to its index by equality. An item not found gives -1, which
        // selectProduct ignores through getOrNull.
        adapter = NativeInAppPurchaseAdapter { selectProduct(productList.indexOf(it)) }
        binding?.rvAll?.itemAnimator = null

        binding?.tvSubscriptionTerms?.paintFlags =
            binding?.tvSubscriptionTerms?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG
        binding?.tvTerms?.paintFlags =
            binding?.tvTerms?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG
        binding?.tvPrivacyPolicy?.paintFlags =
            binding?.tvPrivacyPolicy?.paintFlags!! or Paint.UNDERLINE_TEXT_FLAG

        binding?.flServiceDesc?.run {
            // Converts 4dp to pixels, rounding to nearest; at density 2.75 this is 4*2.75+0.5 =
            // 11.5, so 11 px.
            val spacing = (4 * resources.displayMetrics.density + 0.5f).toInt()
            setChipSpacingHorizontal(spacing); setChipSpacingVertical(spacing)
        }

        binding?.ivBack?.setOnClickListener {
            if (AppPrefs.isFastClick()) return@setOnClickListener
            finish()
        }
        binding?.ivAtuGift?.setOnClickListener {
            if (AppPrefs.isFastClick()) return@setOnClickListener
            openAtuEntry(2)
        }
        binding?.rbSignup?.setOnClickListener {
            // Toggles only the local opt-in flag and its image; nothing is saved.
            isAtuChecked = !isAtuChecked
            updateAtuCheckbox()
            if (!isAtuChecked) {
                AnalyticsHelper.onEvent(this, "自动充值_单项购买_取消勾选")
            }
        }
        binding?.tvSubscriptionTerms?.setOnClickListener {
            if (AppPrefs.isFastClick()) return@setOnClickListener
            openAtuEntry(0)
        }
        binding?.tvTerms?.setOnClickListener {
            if (AppPrefs.isFastClick()) return@setOnClickListener
            openWebPage(getString(R.string.sysalor_terms_of_service), URL_TERMS)
        }
        binding?.tvPrivacyPolicy?.setOnClickListener {
            if (AppPrefs.isFastClick()) return@setOnClickListener
            openWebPage(getString(R.string.sysalor_privacy_policy), URL_PRIVACY)
        }
    }


    /**
     * Loading stays visible until products are rendered or loading fails. On failure the list
     * stays empty and nothing is rendered.
     */
    private fun initData() {
        showLoading(true)

        lifecycleScope.launch {
            // 同步已开通 ATU 状态
            isSignedAtu = IsSignedAutoPayBlock(false)()

            val data = withContext(Dispatchers.IO) {
                // Any exception from the repository is turned into null and handled the same as no
                // data.
                runCatching { NativeInAppPurchaseRepository.loadProducts() }.getOrNull()
            }
            if (data == null) {
                showLoading(false)
                return@launch
            }

            // All state fields are assigned before rendering, because renderProducts, updateTopMsg
            // and updateAtuViews read them.
            productList = data.products.toMutableList()
            hasAtuProduct = data.hasAtuProduct
            hasDoublePointPro = data.hasDoublePointPro
            atuExtra = data.atuExtra
            selectIndex = data.defaultSelectIndex

            renderProducts()
            updateTopMsg()
            updateAtuViews()
            showLoading(false)
        }
    }

    private fun renderProducts() {
        val b = binding ?: return
        // A new two-column layout manager is built on every render, sized to the current list.
        val lm = GridLayoutManager(this, 2).apply { spanSizeLookup = ItemSpanLookup(productList.size, 1) }
        b.rvAll.apply {
            layoutManager = lm
            // The decoration is added only once; adding it on each render would stack the spacing.
            if (itemDecorationCount == 0) addItemDecoration(GridSpacingItemDecoration(dp(12), dp(22), 2))
        }
        adapter.apply {
            // The layout flag must be set before the items are pushed, so the rebind uses the
            // right item layout.
            useAlternateLayout = this@NativeInAppPurchaseActivity.hasDoublePointPro
        }
        b.rvAll.adapter = adapter
        adapter.apply { items.clear(); items.addAll(productList); notifyDataSetChanged() }
        b.rvAll.visibility = View.VISIBLE
    }

    private fun selectProduct(pos: Int) {
        // Positions outside the list, such as -1 from the adapter callback, are ignored.
        productList.getOrNull(pos) ?: return
        selectIndex = pos
        productList = productList.map { it.copy(isSelected = false) }.toMutableList()
        // Pushes the rebuilt list into the adapter and rebinds every row.
        adapter.apply { items.clear(); items.addAll(productList); notifyDataSetChanged() }
        // 点击商品即发起购买
        purchaseConsumable()
    }

    private fun updateTopMsg() {
        val b = binding ?: return

        // The double-points case picks the first message, description, card and compact flag;
        // otherwise the second set is used.
        val topMessage = if (hasDoublePointPro) {
            TopMessage(R.string.sysalor_points_pack_msg_1, R.string.sysalor_buy_credits_des_tip1, R.drawable.sysalor_points_pack_card1, true)
        } else {
            TopMessage(R.string.sysalor_push_buy_page_des_new, R.string.sysalor_buy_credits_des_tip2, R.drawable.sysalor_points_pack_card2, false)
        }
        b.tvMessage.text = getString(topMessage.titleResId)
        b.tvMessage.typeface = ResourcesCompat.getFont(this,
            if (hasDoublePointPro) R.font.magnet_font_bold_5 else R.font.magnet_font_bold_4)
        if (hasDoublePointPro) {
            b.tvMessage.setGradientType(GradientShaderTextView.GradientType.DOUBLE_POINT)
        } else {
            // Clears the gradient shader and sets plain white, so a gradient from an earlier call
            // does not stay on the text.
            b.tvMessage.gradientEnabled = false
            b.tvMessage.paint.shader = null
            b.tvMessage.invalidate()
            b.tvMessage.setTextColor(Color.WHITE)
        }
        b.tvDes.setText(topMessage.descResId)
        b.ivCard.setImageResource(topMessage.imageResId)
        // The compact flag limits the description to 2 lines; otherwise it gets 3.
        b.tvDes.maxLines = if (topMessage.useCompactDescription) 2 else 3
    }

    private fun purchaseConsumable() {
        // Click events are logged before the guards, so taps are counted even when they are
        // blocked or have no payment option.
        AnalyticsHelper.onEvent(this, "单项购买_总_展示_点击")
        if (prefix.isNotEmpty()) {
            AnalyticsHelper.onEvent(this, "单项购买_${prefix}_展示_点击")
        }

        if (!isCanClickPay) return
        val product = productList.getOrNull(selectIndex) ?: return
        if (product.paymentOptions.isEmpty()) return
        // The lock and the loading view are set before the coroutine starts, so a fast second tap
        // returns at the guard above.
        isCanClickPay = false
        showLoading(true)
        logEventPurchase(product, "purchase_init", 0, 0)

        pendingProduct = product

        lifecycleScope.launch {
            val userKey = withContext(Dispatchers.IO) {
                // The user key is the device UUID, '#', the point id and '#dp' for double-point
                // packs, for example "U#P#dp".
                val dpTag = if (product.isDoublePoint) "#dp" else ""
                AnalyticsUtils.getDeviceUuid() + "#" + AppHelper.getPointId() + dpTag
            }
            val pkg = AnalyticsHelper.getAnalyticsUuid() + "#"
            try {
                BillingUtils.launchPurchase(WeakReference(this@NativeInAppPurchaseActivity), product.paymentOptions, product.payType, userKey, pkg, this@NativeInAppPurchaseActivity)
            } catch (e: Throwable) {
                // A launch failure releases the lock and logs type 3. In that branch no billing
                // callback re-enables the page.
                isCanClickPay = true; showLoading(false)
                logEventPurchase(product, "purchase_failed", 0, 3)
            }
        }
    }

    override fun onPurchases(state: Int, errCode: String?, errMsg: String?) {
        // The callback may arrive off the main thread, so handling moves to the UI thread.
        runOnUiThread { handlePurchaseResult(state) }
    }

    private fun handlePurchaseResult(state: Int) {
        // Results that arrive after the page is closing are dropped, so views and finish are not
        // touched.
        if (isFinishing || isDestroyed) return
        isCanClickPay = true
        showLoading(false)
        // Falls back to the selected pack when no pending pack was recorded, and returns if
        // neither exists.
        val p = pendingProduct ?: productList.getOrNull(selectIndex) ?: return
        when (state) {
            // State 0 is success: it marks the user as a purchaser, refreshes points, posts the
            // points-changed event, toasts and logs type 1.
            0 -> {
                AppPrefs.putBoolean("isUserPurchased", true)
                PointsPlugin.update()
                EventBus.getDefault()
                    .post(NativePointsChangedEvent("purchase"))
                Toast.makeText(this, R.string.sysalor_purchase_success_hint, Toast.LENGTH_SHORT).show()
                logEventPurchase(p, "purchase_success", 0, 1)
                AnalyticsHelper.onEvent(this, "单项购买_总_展示_点击_成功")
                if (prefix.isNotEmpty()) {
                    AnalyticsHelper.onEvent(this, "单项购买_${prefix}_展示_点击_成功")
                }
                // Auto top-up sign-up starts in a coroutine right before finish() in the same
                // branch.
                lifecycleScope.launch {
                    startAutoPay(p)
                }
                setResult(RESULT_OK); finish()
            }
            // State 1 logs type 2, which sets the cancel fail reason. State -2 logs nothing, and
            // any other state logs type 3.
            1 -> logEventPurchase(p, "purchase_failed", 0, 2)
            -2 -> { /* 不上报 */ }
            else -> logEventPurchase(p, "purchase_failed", 0, 3)
        }
    }

    private suspend fun startAutoPay(p: IapProductEntity) {
        // Skipped when the user is already signed, unchecked the opt-in, or the pack has no auto
        // top-up id.
        if (isSignedAtu || !isAtuChecked || p.paymentAtu.isEmpty()) return
        val threshold = NativeInAppPurchaseRepository.getAutoTopUpThreshold()
        logEventAtu(p, "atu_init", "内购绑定", threshold, 0)
        // Result codes follow the same scheme as purchases: 0 marks signed and refreshes the
        // views, 1 logs type 2, and anything else logs type 3.
        signAutoPay(this@NativeInAppPurchaseActivity, p.paymentAtu, threshold) { code, _, _ ->
            when (code) {
                0 -> {
                    isSignedAtu = true
                    updateAtuViews()
                    logEventAtu(p, "atu_success", "内购绑定", threshold, 1)
                }
                1 -> logEventAtu(p, "atu_failed", "内购绑定", threshold, 2)
                else -> logEventAtu(p, "atu_failed", "内购绑定", threshold, 3)
            }
        }
    }

    internal fun updateAtuViews() {
        val b = binding ?: return
        val isSupported = AtuSupportChecker.isAtuSupported
        // The gift shows only when auto top-up is supported, the extra is non-zero and the user is
        // not signed.
        val show = isSupported && atuExtra != 0 && !isSignedAtu
        b.ivAtuGift.visibility = if (show) View.VISIBLE else View.GONE
        // The displayed extra is clamped at 0, so an atuExtra of -5 shows 0 while the gift is
        // visible.
        if (show) b.tvAtuExtra.text = getString(R.string.key_purchase_atu_header_extra, atuExtra.coerceAtLeast(0))
        // The divider rule uses hasAtuProduct instead of atuExtra, so it can differ from the gift
        // visibility.
        b.vAtuDivider.visibility = if (isSupported && hasAtuProduct && !isSignedAtu) View.VISIBLE else View.GONE
        AtuSupportChecker.log("[充值页] supported=$isSupported atuExtra=$atuExtra hasAtuProduct=$hasAtuProduct isSignedAtu=$isSignedAtu => 右上角礼物盒${if (show) "显示" else "隐藏"}, 底部开通服务${if (isSupported && hasAtuProduct && !isSignedAtu) "显示" else "隐藏"}")
        // Also re-syncs the checkbox image with isAtuChecked.
        updateAtuCheckbox()
    }

    private fun updateAtuCheckbox() {
        binding?.rbSignup?.setImageResource(
            if (isAtuChecked) R.drawable.ic_unlck_choose_sure else R.drawable.ic_round_sure)
    }

    private fun openAtuEntry(entryType: Int) {
        // The bottom service link opens the auto top-up page (its sign-up box, "set up" and
        // "cancel service" links); the top-right gift opens the sign-up dialog directly.
        if (entryType == 0) {
            // Entry type 0 goes straight to the auto top-up page, with no product checks.
            startActivity(Intent(this, com.sysalor.quickart.ui.activity.autotopup.NativeAutoTopUpResultActivity::class.java))
            return
        }
        // Without auto top-up packs, a plain AutoPayDialog is shown instead of the sign-up dialog.
        if (!hasAtuProduct) { AutoPayDialog(this).show(); return }
        val atuProds = productList.filter { it.paymentAtu.isNotBlank() }
        if (atuProds.isEmpty()) { AutoPayDialog(this).show(); return }

        lifecycleScope.launch {
            val currentThreshold = NativeInAppPurchaseRepository.getAutoTopUpThreshold()
            // Only a positive threshold from the repository overwrites the stored one.
            if (currentThreshold > 0) AppPrefs.putInt(currentThreshold, "atuThreshold")
            val dialogItems = AtuDialogHelper.buildDialogItems(atuExtra, atuProds)
            val options = dialogItems.map { it.dialogProduct }
            NativeAutoTopUpDialog(
                this@NativeInAppPurchaseActivity, options, currentThreshold, entryType,
                { AtuEntryDialog(this@NativeInAppPurchaseActivity).show() },
                { selectedOption: AtuProduct, threshold: Int, feedback: (Boolean) -> Unit ->
                    val fallback = atuProds.first()
                    // Maps the chosen option back to its pack by reference identity and falls back
                    // to the first auto top-up pack if none matches.
                    val p = dialogItems.firstOrNull { it.dialogProduct === selectedOption }?.product ?: fallback
                    doManualAtuSign(p, threshold, entryType, feedback)
                }
            ).show()
        }
    }

    private fun doManualAtuSign(product: IapProductEntity, threshold: Int, entryType: Int, onResult: (Boolean) -> Unit) {
        // Negative thresholds are clamped to 0 before they are stored and logged, for example -10
        // becomes 0.
        val atuThreshold = threshold.coerceAtLeast(0)
        AppPrefs.putInt(atuThreshold, "atuThreshold")
        // Entry types 0 and 2 get their own source labels, and any other value is logged with the
        // settings-page label.
        val topUpFrom = when (entryType) {
            0 -> "内购页底部链接"
            2 -> "内购页右上角入口"
            else -> "设置页"
        }
        logEventAtu(product, "atu_init", topUpFrom, atuThreshold, 0)
        lifecycleScope.launch {
            signAutoPay(this@NativeInAppPurchaseActivity, product.paymentAtu, atuThreshold) { code, _, _ ->
                when (code) {
                    0 -> {
                        isSignedAtu = true
                        updateAtuViews()
                        logEventAtu(product, "atu_success", topUpFrom, atuThreshold, 1)
                        // The dialog's feedback is told true only on code 0; both failure branches
                        // report false.
                        onResult(true)
                    }
                    1 -> {
                        logEventAtu(product, "atu_failed", topUpFrom, atuThreshold, 2)
                        onResult(false)
                    }
                    else -> {
                        logEventAtu(product, "atu_failed", topUpFrom, atuThreshold, 3)
                        onResult(false)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cleared before super, so callbacks that arrive later see a null binding and return
        // early.
        binding = null
        super.onDestroy()
    }

    private fun showLoading(show: Boolean) { binding?.solv?.visibility = if (show) View.VISIBLE else View.GONE }

    private fun openWebPage(title: String, url: String) {
        // Any failure to start the web page is swallowed, so the tap does nothing.
        try { startActivity(Intent(this, NormalWebViewActivity::class.java).apply {
            putExtra("page_url", url)
            putExtra("page_title", title) })
        } catch (_: Throwable) {}
    }

    private fun logEventPurchase(p: IapProductEntity, event: String, sourceType: Int, type: Int) {
        // Micros are turned into units, for example 4990000 / 1E6 = 4.99.
        val priceValue = p.vipPriceAmountMicros / 1E6
        var failReason = ""
        // Each flag is read, then saved as true, and the negated old value is used. So if_first is
        // true only the first time per stored flag, and types 2 and 3 share one flag.
        val isFirst = when (type) {
            0 -> !AppPrefs.getBoolean("isFirstClickPurchase", false).also {
                AppPrefs.saveBoolean("isFirstClickPurchase", true) }
            1 -> !AppPrefs.getBoolean("isFirstPurchaseSuccess", false).also {
                AppPrefs.saveBoolean("isFirstPurchaseSuccess", true) }
            2 -> !AppPrefs.getBoolean("isFirstPurchaseFail", false).also {
                AppPrefs.saveBoolean("isFirstPurchaseFail", true) }.also { failReason = "用户取消" }
            3 -> !AppPrefs.getBoolean("isFirstPurchaseFail", false).also {
                AppPrefs.saveBoolean("isFirstPurchaseFail", true) }.also { failReason = "支付失败" }
            else -> false
        }
        // Every call here passes 0, so the page is always reported as the normal page.
        val sourceName = when (sourceType) { 1 -> "促销页"; 2 -> "挽留页"; 3 -> "支付失败页"; else -> "普通页" }
        try { EnjoyAnalytics.logEvent(event, JSONObject().put("source_page", sourceName).put("action", actionString).put("sku_id", p.paymentOptions).put("if_first", isFirst).put("payment_amount", priceValue).put("currency_type", p.priceCurrencyCode).put("fail_reason", failReason)) } catch (_: Throwable) {}
    }

    internal fun logEventAtu(p: IapProductEntity, event: String, from: String, thresholds: Int, type: Int) {
        val priceValue = p.vipPriceAmountMicros / 1E6
        var failReason = ""
        // Uses the same first-time flag scheme as logEventPurchase, but with separate auto top-up
        // flags; types 2 and 3 share the fail flag.
        val isFirst = when (type) {
            0 -> !AppPrefs.getBoolean("isFirstClickAtu", false).also {
                AppPrefs.saveBoolean("isFirstClickAtu", true) }
            1 -> !AppPrefs.getBoolean("isFirstAtuSuccess", false).also {
                AppPrefs.saveBoolean("isFirstAtuSuccess", true) }
            2 -> !AppPrefs.getBoolean("isFirstAtuFail", false).also {
                AppPrefs.saveBoolean("isFirstAtuFail", true) }.also { failReason = "用户取消" }
            3 -> !AppPrefs.getBoolean("isFirstAtuFail", false).also {
                AppPrefs.saveBoolean("isFirstAtuFail", true) }.also { failReason = "开通（支付）失败" }
            else -> false
        }
        try { EnjoyAnalytics.logEvent(event, JSONObject().put("action", from).put("sku_id", p.paymentAtu).put("if_first", isFirst).put("payment_amount", priceValue).put("currency_type", p.priceCurrencyCode).put("thresholds", thresholds).put("fail_reason", failReason)) } catch (_: Throwable) {}
    }

    private val actionString: String get() = fromType

    /**
     * Truncates instead of rounding, for example 12dp at density 2.75 gives 33 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    companion object {
        /** A product selection posted for later (androidx.core.content.res.PostedAction kind 5). */
        @JvmStatic
        fun handlePendingAction(activity: NativeInAppPurchaseActivity, action: Int) = activity.selectProduct(action)

        private const val KEY_PREFIX = "key_prefix"
        private const val KEY_FROM_TYPE = "key_from_type"
        private const val URL_PRIVACY = "https://manage.app.example/appApi/customizepage?pageType=App_PrivacyPolicy"
        private const val URL_TERMS = "https://manage.app.example/appApi/customizepage?pageType=App_TermsOfService"

        @JvmStatic
        fun createIntent(context: Context, prefix: String, fromType: String): Intent =
            Intent(context, NativeInAppPurchaseActivity::class.java).apply {
                putExtra(KEY_PREFIX, prefix); putExtra(KEY_FROM_TYPE, fromType)
            }

        @JvmStatic
        fun start(context: Context, prefix: String, fromType: String) {
            context.startActivity(createIntent(context, prefix, fromType))
        }

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int, prefix: String, fromType: String) {
            // The page sets RESULT_OK only after a successful purchase.
            activity.startActivityForResult(createIntent(activity, prefix, fromType), requestCode)
        }

        @JvmStatic
        fun launchPointsOrVip(activity: Activity, isVip: Boolean, prefix: String, fromType: String, category: NativePurchaseEntryRouting.Category) {
            val entry = PurchaseEntry(prefix, fromType, category)
            // Runs on a MainScope so the optional repository check can suspend before navigating.
            MainScope().launch {
                // 仅积分购买入口且为会员时查询是否可购买积分
                val canPurchase = if (category == NativePurchaseEntryRouting.Category.POINTS_PURCHASE && isVip) {
                    runCatching { NativeInAppPurchaseRepository.hasPointsProducts() }.getOrDefault(false)
                } else {
                    false
                }
                // Non-VIP users always go to the VIP page, and VIP_ONLY always does too. For
                // example, POINTS_PURCHASE with a VIP user whose repository check fails also goes
                // to VIP.
                val destination = when (entry.category) {
                    NativePurchaseEntryRouting.Category.POINTS_PURCHASE ->
                        if (isVip && canPurchase) NativePurchaseEntryRouting.Destination.PURCHASE else NativePurchaseEntryRouting.Destination.VIP
                    NativePurchaseEntryRouting.Category.POINTS_NOT_AVAILABLE ->
                        if (isVip) NativePurchaseEntryRouting.Destination.PURCHASE else NativePurchaseEntryRouting.Destination.VIP
                    NativePurchaseEntryRouting.Category.VIP_ONLY -> NativePurchaseEntryRouting.Destination.VIP
                    NativePurchaseEntryRouting.Category.TASK_MORE ->
                        if (isVip) NativePurchaseEntryRouting.Destination.PURCHASE else NativePurchaseEntryRouting.Destination.VIP
                }
                navigate(activity, destination, prefix, fromType)
            }
        }

        private fun navigate(activity: Activity, destination: NativePurchaseEntryRouting.Destination, prefix: String, fromType: String) {
            when (destination) {
                NativePurchaseEntryRouting.Destination.PURCHASE -> start(activity, prefix, fromType)
                // Opens the VIP page with the same prefix and fromType, passing false, null and 0
                // for its remaining arguments.
                NativePurchaseEntryRouting.Destination.VIP -> activity.startActivity(NativeVipActivity.buildIntent(activity, prefix, fromType, false, null, 0))
            }
        }

    }
}
