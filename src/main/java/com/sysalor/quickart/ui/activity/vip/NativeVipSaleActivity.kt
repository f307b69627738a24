/*
 * Shows the first-open sale subscription page, a variant of NativeVipActivity whose plans, retain
 * dialog and styling come from first_open strategy keys and from a config JSON passed in the
 * launch intent. onVipPageReady reads the intent extras into fields, and applyFirstOpenConfig then
 * sets the top media, text colors, content background, benefit icon, title, pay button and combo
 * styling. When the user switches tabs, applyTabConfigStyle and applyTopMediaForTab restore the
 * default look for the lifetime tab and reapply the config for the plan tabs. resolveConfigFile
 * resolves every config path against configPathPrefix, and a missing file always means the default
 * stays in place.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.ui.activity.NativeMainLauncher
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.SubscriptionVipProductUtils
import com.google.gson.Gson
import app.billing.AppUtils
import app.billing.BillingUtils
import benefits.ComboSpec
import vip.benefits.GradientStyle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * 首次打开促销订阅页（pageType=1）。
 *
 * 支持首次打开配置 JSON：顶部媒体、文字色、内容背景、收益图标、标题图、按钮媒体、箭头着色与套餐样式；
 * 终身 tab 恢复默认样式。
 */
class NativeVipSaleActivity : NativeVipActivity() {

    /**
     * Tells the parent which page variant this is; createIntent passes SALE_PAGE_TYPE to
     * buildIntent separately.
     */
    override val pageType: Int = 1

    /**
     * Set only from the intent in onVipPageReady, so every config method must run after that
     * point. When it is false, the config JSON is ignored even if one was passed.
     */
    private var useFirstOpenConfig = false
    /**
     * Prepended verbatim to relative config paths. No separator is inserted, so the prefix must
     * end with its own path separator.
     */
    private var configPathPrefix: String = ""
    private var configJson: String = ""

    /**
     * True once a config or ad media file has replaced the default top animation;
     * applyTopMediaForTab reads it to decide whether to take over tab switches.
     */
    private var configTopMediaActive = false
    /**
     * Ensures that only one product retry loop is ever launched, however many times loadProducts
     * is called.
     */
    private var retryLoopStarted = false
    /**
     * Written by applyConfigTextColors before the ComboSpec is built and before a non-image
     * content background is picked, so both of those read the current value.
     */
    private var isDarkTextConfig = false
    /**
     * The raw continue_color value. renderPayButton reads it for the plan-tab gradient, and
     * restoreDefaultArrowTint clears it for the lifetime tab.
     */
    private var continueColorStr = ""
    /**
     * Lives in memory only, so it resets with each new activity instance, while the parent's daily
     * mark persists.
     */
    private var retainShownThisSession = false
    private var contentBgTarget: CustomTarget<Drawable>? = null

    // ---- 产品 / 订阅 ----
    override fun plannedProductStrategyKeys(): List<String> = listOf(
        "first_open_first_app_pay_id",
        "first_open_second_app_pay_id",
        "first_open_third_app_pay_id"
    )

    override fun lifetimeStrategyKey(): String = "first_open_lifetime_app_pay_id"
    override fun guideStrategyKey(): String = "first_open_guide_app_pay_id"

    /**
     * The preference key the parent uses for its retain-dialog flag on this page.
     */
    override val retainSpKey: String = "Need_Show_Retain_Dialog"

    /**
     * Records the session flag as well as the parent's daily mark, so needShowRetainDialog blocks
     * a second dialog in the same instance.
     */
    override fun markRetainShownToday() {
        super.markRetainShownToday()
        retainShownThisSession = true
    }

    // 本次会话已弹过挽留则不再弹
    override fun needShowRetainDialog(): Boolean =
        super.needShowRetainDialog() && !retainShownThisSession

    /**
     * This page picks its own general top media in applyFirstOpenConfig, and only when no
     * first-open config is in use.
     */
    override fun getUseGeneralConfigTopMedia(): Boolean = false

    /**
     * Builds the lifetime plan from the first_open lifetime strategy key.
     */
    override fun loadLifetimeProduct(): VipProductBean? {
        AppPrefs.getInstance()
        return SubscriptionVipProductUtils.toVipProductBean("first_open_lifetime_app_pay_id")
    }

    /**
     * Serializes the plans in key order into Gson JSON for the page. Keys with no strategy and
     * products with no details are skipped, so the list can have fewer than three entries or be
     * empty.
     */
    override fun productListJson(): String {
        AppPrefs.getInstance()
        val products = mutableListOf<VipProductBean>()
        val monthlyStrategyKeys = listOf(
            "first_open_first_app_pay_id",
            "first_open_second_app_pay_id",
            "first_open_third_app_pay_id"
        )

        // 第一个与引导商品周期相同的套餐带上引导商品的价格
        val guidePair = ProductStrategy.getInstance().productStrategy(guideStrategyKey())
        // Null when the guide strategy key has no pair, and in that case no plan is flagged as a
        // guide plan.
        val guideVip = guidePair?.let { BillingUtils.queryProductDetails(it.first, it.second) }
        // Ensures that at most one plan gets the guide price. Example: with a guide cycle unit
        // equal to the second and third plans' but not the first's, only the second plan is
        // flagged.
        var yearlyReplacedMonthly = false
        monthlyStrategyKeys.forEach { planKey ->
            ProductStrategy.getInstance().productStrategy(planKey)?.let { pair ->
                val product = BillingUtils.queryProductDetails(pair.first, pair.second)
                SubscriptionVipProductUtils.logProduct(product)
                product?.let { vip ->
                    vip.cycleUnit.toDays(vip.cycleCount)
                    // A plan is flagged only when the guide product's cycle unit is known and
                    // matches this plan's cycle unit, and no earlier plan has already been
                    // flagged.
                    if (!yearlyReplacedMonthly
                        && guideVip?.cycleUnit != null
                        && guideVip.cycleUnit == vip.cycleUnit
                    ) {
                        // The flagged bean carries the guide product's price and micros as
                        // guideVipPrice, falling back to an empty string and the raw micros.
                        products += VipProductBean(
                            select = false,
                            isGuide = true,
                            id = vip.id,
                            typeId = "first_open_multi_vip_product",
                            payType = vip.type,
                            price = vip.price,
                            priceAmountMicros = vip.priceAmountMicros,
                            priceCurrencyCode = vip.priceCurrencyCode,
                            cycleUnit = SubscriptionVipProductUtils.run { vip.cycleUnit.cycleName() },
                            offerPrice = vip.offer?.price ?: "",
                            offerPriceAmountMicros = vip.offer?.priceAmountMicros ?: 0L,
                            offerType = vip.offer?.type ?: "offer",
                            offerCycleUnit = SubscriptionVipProductUtils.run { vip.offer?.cycleUnit.cycleName() },
                            guideVipPrice = guideVip.price ?: "",
                            guideVipPriceAmountMicros = guideVip.priceAmountMicros
                        )
                        // Set after the bean is added, so every later plan with the same cycle
                        // unit goes to the plain branch.
                        yearlyReplacedMonthly = true
                    } else {
                        products += VipProductBean(
                            select = false,
                            isGuide = false,
                            id = vip.id,
                            typeId = "first_open_multi_vip_product",
                            payType = vip.type,
                            price = vip.price,
                            priceAmountMicros = vip.priceAmountMicros,
                            priceCurrencyCode = vip.priceCurrencyCode,
                            cycleUnit = SubscriptionVipProductUtils.run { vip.cycleUnit.cycleName() },
                            offerPrice = vip.offer?.price ?: "",
                            offerPriceAmountMicros = vip.offer?.priceAmountMicros ?: 0L,
                            offerType = vip.offer?.type ?: "offer",
                            offerCycleUnit = SubscriptionVipProductUtils.run { vip.offer?.cycleUnit.cycleName() }
                        )
                    }
                }
            }
        }
        // Returns "[]" when no plan resolved.
        return Gson().toJson(products)
    }

    /**
     * Reads the intent extras before applyFirstOpenConfig, which depends on all of them. Missing
     * strings become empty and missing booleans become false.
     */
    override fun onVipPageReady() {
        useFirstOpenConfig = intent.getBooleanExtra(KEY_USE_FIRST_OPEN_CONFIG, false)
        configPathPrefix = intent.getStringExtra(KEY_CONFIG_PATH_PREFIX).orEmpty()
        configJson = intent.getStringExtra(KEY_CONFIG_JSON).orEmpty()
        fromGuideSkip = intent.getBooleanExtra(KEY_FROM_GUIDE_SKIP, false)
        adPagePath = intent.getStringExtra(KEY_AD_PAGE_PATH).orEmpty()
        applyFirstOpenConfig()
    }

    /**
     * Calls the parent load once. On the first call only, it also starts a coroutine tied to
     * lifecycleScope that polls every 5 seconds and reloads while the product list is still empty.
     */
    override fun loadProducts() {
        super.loadProducts()
        if (retryLoopStarted) return
        retryLoopStarted = true
        lifecycleScope.launch {
            while (getProducts().isEmpty() && !isFinishing && !isDestroyed) {
                delay(5000)
                // The state is checked again after the delay so that no reload starts once
                // products have arrived or the activity is finishing or destroyed during the wait.
                if (getProducts().isEmpty() && !isFinishing && !isDestroyed) {
                    super.loadProducts()
                }
            }
        }
    }

    /**
     * Parses the config only when the flag is set and the JSON is not blank. A parse failure gives
     * null, just as a missing config does.
     */
    private fun applyFirstOpenConfig() {
        val json = if (useFirstOpenConfig && configJson.isNotBlank()) {
            runCatching { JSONObject(configJson) }.getOrNull()
        } else null
        // Reads the snake_case key first and falls back to the camelCase key when it is blank.
        val upperPath = json?.optString("upper_page_area")?.ifBlank { json.optString("upperPageArea") }
        // The general top media is only a fallback for pages without first-open config; when the
        // flag is on it is always null.
        val generalUpperPath = AppPrefs.getString("vipGeneralUpperPath", "")
            ?.takeIf { !useFirstOpenConfig && it.isNotBlank() }
        // A non-empty ad page path wins over both config paths, and it is played without checking
        // that the file exists.
        if (adPagePath.isNotEmpty()) {
            configTopMediaActive = true
            binding.topAnimView.stopAnimation()
            binding.topAnimView.visibility = View.GONE
            binding.configTopMediaView.visibility = View.VISIBLE
            binding.configTopMediaView.bind(adPagePath)
        } else {
            bindConfigMedia(upperPath, generalUpperPath) { path ->
                configTopMediaActive = true
                binding.topAnimView.stopAnimation()
                binding.topAnimView.visibility = View.GONE
                binding.configTopMediaView.visibility = View.VISIBLE
                binding.configTopMediaView.bind(path)
            }
        }
        // Without valid config JSON the top media set above is the only change and all other
        // styling stays default.
        if (json == null) return
        useCompactPayButtonSpacing = true
        applyCompactPayButtonSpacingIfNeeded()
        // The headline and compact spacing change only on the config path.
        binding.tvVipHeadline.text = getString(2131820794)
        // Text colors are applied first because they set isDarkTextConfig, which the content
        // background and ComboSpec below read.
        applyConfigTextColors(json)
        applyConfigContentBg(json)
        applyBenefitIcon(json)
        applyConfigTitle(json)
        applyConfigButtonMedia(json)
        applyConfigArrowTint(json)
        // Each combo slot uses its config gradient or the given default colors.
        // notifyDataSetChanged redraws the cells that are already bound.
        val adapter = comboAdapter
        adapter.comboSpec = ComboSpec(
            gradientSpec(json, "selected_frame_color", intArrayOf(getColor(R.color.vip_sale_gradient_start), getColor(R.color.vip_sale_gradient_end))),
            gradientSpec(json, "selected_background_color", intArrayOf(getColor(R.color.vip_sale_combo_bg))),
            gradientSpec(json, "unselected_background_color", intArrayOf(getColor(R.color.vip_sale_combo_bg))),
            gradientSpec(json, "selected_text_color", intArrayOf(getColor(R.color.vip_sale_desc_text))),
            gradientSpec(json, "discount_background_color", intArrayOf(getColor(R.color.vip_sale_gradient_start), getColor(R.color.vip_sale_gradient_end))),
            gradientSpec(json, "discount_text_color", intArrayOf(getColor(R.color.vip_sale_pay_text))),
            isDarkTextConfig
        )
        adapter.notifyDataSetChanged()
        // 折扣标签仅在配置了多色渐变时覆盖
        if (json.optString("discount_background_color").contains(",")) {
            // The subscribe pill gradient is overridden only when the value lists several colors.
            // A single-color value styles the combo cells but leaves the pill at its default.
            val spec = gradientSpec(
                json, "discount_background_color",
                intArrayOf(getColor(R.color.vip_sale_gradient_start), getColor(R.color.vip_sale_gradient_end))
            )
            subscribePillBgSpec = Pair(spec.colors, spec.angle)
        }
        if (json.optString("discount_text_color").contains(",")) {
            val spec = gradientSpec(json, "discount_text_color", intArrayOf(getColor(R.color.vip_sale_discount_text)))
            subscribePillTextSpec = Pair(spec.colors, spec.angle)
        }
    }

    /**
     * Parses the JSON again on each call. The lifetime tab always gets the defaults back, and plan
     * tabs get the config only when the JSON is valid. The benefit icon and the ComboSpec are left
     * as they are in both cases.
     */
    override fun applyTabConfigStyle(isLifetime: Boolean) {
        val json = if (useFirstOpenConfig && configJson.isNotBlank()) {
            runCatching { JSONObject(configJson) }.getOrNull()
        } else null
        if (isLifetime) {
            restoreDefaultTextColors()
            restoreDefaultContentBg()
            restoreDefaultTitle()
            restoreDefaultButtonMedia()
            restoreDefaultArrowTint()
        } else if (json != null) {
            applyConfigTextColors(json)
            applyConfigContentBg(json)
            applyConfigTitle(json)
            applyConfigButtonMedia(json)
            applyConfigArrowTint(json)
        }
    }

    /**
     * Takes over only when config or ad media replaced the top animation. The config view is
     * paused rather than released, so the plan-tab branch can resume it.
     */
    override fun applyTopMediaForTab(isLifetime: Boolean) {
        if (!configTopMediaActive) {
            // 首次配置未覆盖头图：走父类默认逻辑
            super.applyTopMediaForTab(isLifetime)
            return
        }
        if (isLifetime) {
            // 终身页：收起配置头图，交回父类显示默认顶图
            binding.configTopMediaView.pause()
            binding.configTopMediaView.visibility = View.GONE
            binding.topAnimView.visibility = View.VISIBLE
            super.applyTopMediaForTab(true)
            binding.topAnimView.startAnimation()
        } else {
            binding.topAnimView.stopAnimation()
            binding.topAnimView.visibility = View.GONE
            binding.configTopMediaView.visibility = View.VISIBLE
            binding.configTopMediaView.resume()
        }
    }

    /**
     * Only the value "dark" turns this on; any other value keeps the parent's colors and returns
     * before anything is bound. The privacy text, benefits and bottom price are rebound so they
     * pick up the new colors.
     */
    private fun applyConfigTextColors(json: JSONObject) {
        isDarkTextConfig = useFirstOpenConfig && json.optString("text_color") == "dark"
        if (!isDarkTextConfig) return
        vipTextColor = Color.parseColor("#E6313132")
        vipTopInfoColor = Color.parseColor("#80313132")
        vipBottomTextColor = Color.parseColor("#E6313132")
        binding.tvTopInfo.setTextColor(vipTopInfoColor!!)
        binding.tvBottomStart.setTextColor(vipBottomTextColor!!)
        binding.tvBottomEnd.setTextColor(vipBottomTextColor!!)
        binding.tvVipDesc.setTextColor(Color.parseColor("#E6313132"))
        bindPrivacyText()
        updateBenefits()
        updateBottomPrice()
    }

    /**
     * A missing file keeps the current background. An existing file with an extension other than
     * jpg, jpeg, png or webp gets a plain color instead, and that color depends on
     * isDarkTextConfig.
     */
    private fun applyConfigContentBg(json: JSONObject) {
        val file = resolveConfigFile(
            json.optString("lower_page_area").ifBlank { json.optString("lowerPageArea") }
        ) ?: return
        val extension = file.extension
        if (!extension.equals("jpg", true) && !extension.equals("jpeg", true)
            && !extension.equals("png", true) && !extension.equals("webp", true)
        ) {
            binding.layoutContent.background =
                ColorDrawable(if (isDarkTextConfig) Color.WHITE else getColor(R.color.vip_sale_content_bg))
        } else {
            // Clears the background to transparent while Glide loads. The image is fitted within
            // the screen size, and the empty onLoadCleared keeps the last drawable in place.
            binding.layoutContent.background = ColorDrawable(0)
            contentBgTarget = Glide.with(this).load(file).fitCenter()
                .override(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.layoutContent.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * Applies only when the function_area file exists. It then also sets the highlight gradient
     * from selected_text_color, with a default pair of identical colors, and redraws the benefits.
     */
    private fun applyBenefitIcon(json: JSONObject) {
        val file = resolveConfigFile(
            json.optString("function_area").ifBlank { json.optString("functionArea") }
        ) ?: return
        vipBenefitIconPath = file.absolutePath
        vipHighlightColors = AppUtils.parseColors(
            json.optString("selected_text_color"),
            intArrayOf(getColor(R.color.vip_sale_highlight), getColor(R.color.vip_sale_highlight))
        )
        vipHighlightAngle = AppUtils.parseFloatSuffix(json.optString("selected_text_color"))
        updateBenefits()
    }

    /**
     * The title image is replaced only when product_area names an existing image file; otherwise
     * the current title stays.
     */
    private fun applyConfigTitle(json: JSONObject) {
        bindConfigImage(json.optString("product_area")) { file ->
            Glide.with(this).load(file).fitCenter().into(binding.ivVipTitle)
        }
    }

    /**
     * Uses no fallback path. When continue_area resolves, the media path is kept for the dialog
     * button and the default pay button is hidden.
     */
    private fun applyConfigButtonMedia(json: JSONObject) {
        bindConfigMedia(json.optString("continue_area")) { path ->
            vipDialogButtonMediaPath = path
            binding.payButtonDefaultView.visibility = View.GONE
            binding.payButtonMediaView.visibility = View.VISIBLE
            binding.payButtonMediaView.bind(path)
        }
    }

    /**
     * The tint is taken only when continue_color contains a comma, and it is the first parsed
     * color. A single-color value leaves the tint null, but renderPayButton still reads that
     * value.
     */
    private fun applyConfigArrowTint(json: JSONObject) {
        continueColorStr = json.optString("continue_color")
        val tint = if (continueColorStr.isNotBlank() && continueColorStr.contains(",")) {
            AppUtils.parseColors(continueColorStr, intArrayOf()).firstOrNull()
        } else null
        vipDialogButtonTextColor = tint
        vipDialogButtonArrowColor = tint
        renderPayButton()
        // A COLOR_FILTER callback on KeyPath "**" recolors every layer of the arrow animation.
        tint?.let { c ->
            val filter = PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP)
            binding.lottiePayArrow.addValueCallback(
                KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                SimpleLottieValueCallback<ColorFilter> { filter }
            )
        }
    }

    /**
     * Calls back only for an existing file with an image extension matched case-insensitively;
     * anything else is ignored.
     */
    private fun bindConfigImage(path: String?, onResolved: (File) -> Unit) {
        val file = resolveConfigFile(path) ?: return
        when (file.extension.lowercase()) {
            "jpg", "png", "jpeg", "webp" -> onResolved(file)
            else -> return
        }
    }

    // 配置路径不可用时退回到备用路径
    private fun bindConfigMedia(path: String?, fallbackPath: String? = null, onResolved: (String) -> Unit) {
        // The config path is tried first, then the fallback. A blank or non-existent fallback
        // returns without calling back. Unlike config paths, the fallback is never joined to
        // configPathPrefix.
        val file = resolveConfigFile(path)
            ?: fallbackPath?.takeIf { it.isNotBlank() }?.let { File(it) }?.takeIf { it.exists() }
            ?: return
        onResolved(file.absolutePath)
    }

    /**
     * Reads colors and an angle from the same string, falling back to defaultColors for the
     * colors.
     */
    private fun gradientSpec(json: JSONObject, key: String, defaultColors: IntArray): GradientStyle {
        val value = json.optString(key)
        val colors = AppUtils.parseColors(value, defaultColors)
        val angle = AppUtils.parseFloatSuffix(value)
        return GradientStyle(angle, colors)
    }

    // 相对路径拼在配置目录前缀后；文件不存在返回 null
    private fun resolveConfigFile(path: String?): File? {
        // Example: prefix "/data/cfg/" and value "top.mp4" give "/data/cfg/top.mp4", while the
        // absolute path "/sdcard/a.png" is used as it is.
        val value = path?.takeIf { it.isNotBlank() } ?: return null
        val file = File(if (!File(value).isAbsolute) configPathPrefix + value else value)
        return file.takeIf { it.exists() }
    }

    /**
     * The value callback returns a null filter, which removes the tint applied by
     * applyConfigArrowTint. Clearing continueColorStr resets the plan-tab gradient too.
     */
    private fun restoreDefaultArrowTint() {
        continueColorStr = ""
        vipDialogButtonTextColor = null
        vipDialogButtonArrowColor = null
        binding.lottiePayArrow.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER,
            SimpleLottieValueCallback<ColorFilter> { null }
        )
    }

    /**
     * Resets the media view rather than pausing it. A later applyConfigButtonMedia starts
     * playback again from the path.
     */
    private fun restoreDefaultButtonMedia() {
        vipDialogButtonMediaPath = ""
        binding.payButtonMediaView.reset()
        binding.payButtonMediaView.visibility = View.GONE
        binding.payButtonDefaultView.visibility = View.VISIBLE
    }

    /**
     * Restores the background from a resource, which replaces any drawable Glide has loaded.
     */
    private fun restoreDefaultContentBg() {
        contentBgTarget?.let { Glide.with(this).clear(it) }
        binding.layoutContent.setBackgroundResource(R.drawable.bg_vip_sale_content)
    }

    /**
     * Nulling the shared color fields hands color choice back to the parent. Benefits and price
     * are not rebound here.
     */
    private fun restoreDefaultTextColors() {
        isDarkTextConfig = false
        vipTextColor = null
        vipTopInfoColor = null
        vipBottomTextColor = null
        binding.tvTopInfo.setTextColor(getColor(R.color.vip_sale_top_info_text))
        binding.tvBottomStart.setTextColor(getColor(R.color.vip_sale_bottom_text))
        binding.tvBottomEnd.setTextColor(getColor(R.color.vip_sale_bottom_text))
        binding.tvVipDesc.setTextColor(getColor(R.color.vip_sale_desc_text))
        bindPrivacyText()
    }

    /**
     * The pending Glide request is cleared first so that a late config image load cannot overwrite
     * the default title.
     */
    private fun restoreDefaultTitle() {
        Glide.with(this).clear(binding.ivVipTitle)
        binding.ivVipTitle.setImageResource(R.drawable.ic_vip_sale_title)
    }

    /**
     * The lifetime tab always gets a flat gradient in the default text color. Plan tabs get a
     * gradient from continueColorStr, with a default pair of identical colors as fallback.
     */
    override fun renderPayButton() {
        val payTextColor = getColor(R.color.vip_sale_pay_text)
        if (isLifetimeTab()) {
            binding.tvPayButton.text = getString(2131820790)
            AppUtils.applyGradientText(binding.tvPayButton, intArrayOf(payTextColor, payTextColor), 0f, payTextColor)
            return
        }

        // 套餐按钮：continue_color 存在时覆盖渐变色/角度，否则使用默认文字色
        binding.tvPayButton.text = getString(2131820790)
        val colors = AppUtils.parseColors(continueColorStr, intArrayOf(payTextColor, payTextColor))
        val angle = AppUtils.parseFloatSuffix(continueColorStr)
        AppUtils.applyGradientText(binding.tvPayButton, colors, angle, payTextColor)
        // 按钮布局完成后再染一次渐变
        binding.tvPayButton.doOnLayout {
            AppUtils.applyGradientText(binding.tvPayButton, colors, angle, payTextColor)
        }
    }

    /**
     * With the return-to-caller extra the page reports RESULT_OK and closes; otherwise it launches
     * the main screen first. The page finishes in both cases.
     */
    override fun navigateBack() {
        if (intent.getBooleanExtra(KEY_RETURN_TO_CALLER, false)) {
            setResult(RESULT_OK)
        } else {
            NativeMainLauncher.startNativeMain(this)
        }
        finish()
    }

    override fun logSubscriptionPageExpose(sourcePage: String) {
        // 本页把"普通页"上报为"促销页"
        super.logSubscriptionPageExpose(if (sourcePage == "普通页") "促销页" else sourcePage)
    }

    /**
     * The intent extra keys are private, so callers must go through createIntent or start to set
     * them.
     */
    companion object {
        private const val KEY_USE_FIRST_OPEN_CONFIG = "key_use_first_open_config"
        private const val KEY_CONFIG_PATH_PREFIX = "key_vip_open_first_config_path_pre"
        private const val KEY_CONFIG_JSON = "key_vip_open_first_config_json"
        private const val KEY_FROM_GUIDE_SKIP = "key_from_guide_skip"
        private const val KEY_AD_PAGE_PATH = "key_ad_page_path"
        private const val KEY_RETURN_TO_CALLER = "key_return_to_caller"

        /** 首次打开促销页：可带首次打开配置（配置目录前缀与配置 json） */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            from: String = "",
            action: String = "",
            isFromGuide: Boolean = false,
            vipGeneralPath: String? = null,
            useFirstOpenConfig: Boolean = false,
            vipOpenFirstConfigPathPre: String = "",
            vipOpenFirstConfigJson: String = "",
            fromGuideSkip: Boolean = false,
            adPagePath: String = "",
            returnToCaller: Boolean = false
        ): Intent =
            NativeVipActivity.buildIntent(
                context, from, action, isFromGuide, vipGeneralPath, SALE_PAGE_TYPE
            )
                .putExtra(KEY_USE_FIRST_OPEN_CONFIG, useFirstOpenConfig)
                .putExtra(KEY_CONFIG_PATH_PREFIX, vipOpenFirstConfigPathPre)
                .putExtra(KEY_CONFIG_JSON, vipOpenFirstConfigJson)
                .putExtra(KEY_FROM_GUIDE_SKIP, fromGuideSkip)
                .putExtra(KEY_AD_PAGE_PATH, adPagePath)
                .putExtra(KEY_RETURN_TO_CALLER, returnToCaller)

        /**
         * Exposes no returnToCaller parameter, so pages opened this way always go to the main
         * screen on back.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            from: String = "",
            action: String = "",
            isFromGuide: Boolean = false,
            vipGeneralPath: String? = null,
            useFirstOpenConfig: Boolean = false,
            vipOpenFirstConfigPathPre: String = "",
            vipOpenFirstConfigJson: String = "",
            fromGuideSkip: Boolean = false,
            adPagePath: String = ""
        ) {
            // Starts the activity with the given context. A context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, and this call does not add that flag.
            context.startActivity(
                createIntent(
                    context, from, action, isFromGuide, vipGeneralPath,
                    useFirstOpenConfig, vipOpenFirstConfigPathPre, vipOpenFirstConfigJson, fromGuideSkip, adPagePath
                )
            )
        }
    }
}
