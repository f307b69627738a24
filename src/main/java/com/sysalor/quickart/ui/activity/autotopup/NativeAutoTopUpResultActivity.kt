/*
 * Builds the auto top-up screen entirely in code and shows one of two states depending on whether
 * the Google Play billing client holds an auto top-up purchase. onCreate builds the view tree
 * first, then loadSignedState checks purchases on the IO dispatcher and passes the result to
 * render. render swaps the section inside stateContainer and rebuilds the bottomLinks text, so
 * both lateinit fields must already be set by createBottomColumn. In the unsigned state the button
 * loads products, bonus and threshold, opens NativeAutoTopUpDialog and passes the chosen product
 * to signAtu, which logs an analytics event and starts the sign-up payment. logEventAtu keeps
 * first-time flags in AppPrefs so that each analytics event reports whether it is the first of its
 * kind.
 */
package com.sysalor.quickart.ui.activity.autotopup

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.core.text.buildSpannedString
import androidx.lifecycle.lifecycleScope

import cn.thinkingdata.analytics.EnjoyAnalytics

import com.airbnb.lottie.LottieAnimationView
import com.sysalor.quickart.R
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.ui.activity.BaseActivity
import com.sysalor.quickart.ui.activity.purchase.IapProductEntity
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseRepository
import com.sysalor.quickart.utils.AppPrefs
import app.analytics.EventTracker
import billing.BillingHolder
import core.AtuDialogHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 自动充值（ATU）设置页。
 *
 *  - 顶部背景视频 + 顶部渐变遮罩 + 底部背景图
 *  - 返回按钮 + 顶部 inset 处理
 *  - 标题 + 特权列表（第一条里的「90%」高亮）
 *  - 状态区：
 *    - 未签约：动画按钮，点击打开签约弹窗
 *    - 已签约：仅显示说明文字
 *  - 底部「设置」链接，已签约时再加「取消服务」链接
 */
class NativeAutoTopUpResultActivity : BaseActivity() {

    /**
     * Assigned in createBottomColumn and cleared and refilled by render; render running before
     * setContentView would throw UninitializedPropertyAccessException.
     */
    private lateinit var stateContainer: FrameLayout
    /**
     * Its text is rebuilt on every render, because the cancel link depends on the signed state.
     */
    private lateinit var bottomLinks: TextView
    /**
     * Nullable so onDestroy can stop playback and drop the reference to the view.
     */
    private var videoView: VideoView? = null

    /**
     * Returns false; this screen pads its own views in createContentView through applyTopInset and
     * applyBottomInset.
     */
    override fun applyDefaultSystemBarInsets(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadSignedState, because render reads stateContainer and bottomLinks,
        // which are created while this view tree is built.
        setContentView(createContentView())
        loadSignedState()
    }

    override fun onDestroy() {
        // Playback is stopped before the reference is cleared, while the view is still reachable.
        videoView?.stopPlayback()
        videoView = null
        super.onDestroy()
    }

    // ---------- 主内容视图 ----------

    private fun createContentView(): FrameLayout {
        val root = FrameLayout(this).apply { setBackgroundColor(BG_COLOR) }

        // 顶部背景视频
        val video = VideoView(this).apply {
            // The android.resource URI is built from the package name and the raw resource id, so
            // the video plays from the APK itself.
            setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.vip_opt_bj2}"))
            // Looping is set, and playback starts, only once the media is prepared; calling start
            // earlier would not play the video.
            setOnPreparedListener { it.isLooping = true; start() }
        }
        videoView = video
        // FrameLayout draws children in the order they are added, so the mask, image, back button
        // and column added later are drawn over this video.
        root.addView(video, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP).apply {
            topMargin = 0
        })

        // 顶部渐变遮罩
        root.addView(View(this).apply {
            // The 120dp mask fades from the first color stop at the top to the last at the bottom,
            // over the top of the video.
            background = android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0xCC060213.toInt(), 0x4D060213, 0x00060213)
            )
        }, FrameLayout.LayoutParams(MATCH_PARENT, dp(120), Gravity.TOP))

        // 底部背景图
        root.addView(ImageView(this).apply {
            // FIT_XY stretches the image to the full width and its own height, ignoring its aspect
            // ratio.
            setImageResource(R.drawable.body_top_1_ad_blcak_broup)
            scaleType = ImageView.ScaleType.FIT_XY
        }, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))

        // 返回按钮
        val backWrap = FrameLayout(this)
        val back = ImageView(this).apply {
            setImageResource(R.drawable.ic_toolbar_black_back)
            setOnClickListener { finish() }
        }
        // dp rounds to the nearest pixel. For example dp(24) at density 2.625 gives 24*2.625+0.5 =
        // 63.5, which truncates to 63px.
        backWrap.addView(back, FrameLayout.LayoutParams(dp(24), dp(24)))
        // The 8dp top margin is set here, and applyTopInset then adjusts the wrapper to clear the
        // status bar.
        root.addView(backWrap, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.START).apply {
            topMargin = dp(8); marginStart = dp(16)
        })
        applyTopInset(backWrap)   // 避开状态栏

        // 主内容列（标题 + 特权 + 状态区 + 底部链接）。
        val col = createBottomColumn()
        // The column is anchored to the bottom, over the bottom background image, so its height
        // grows upward from the bottom edge.
        root.addView(col, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM).apply {
            bottomMargin = dp(8)
        })
        applyBottomInset(col)  // 避开底部导航区
        return root
    }

    private fun createBottomColumn(): LinearLayout {
        // Children stack in this order: header, perk list, fixed-height state area, bottom links.
        val col = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }

        col.addView(TextView(this).apply {
            text = getString(R.string.auto_top_up_header)
            gravity = Gravity.CENTER
            textSize = 26f
            setTextColor(GOLD)
            typeface = Typeface.DEFAULT_BOLD
            setPadding(dp(16), 0, dp(16), 0)
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

        col.addView(buildPerks(), LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = dp(20); marginStart = dp(45); marginEnd = dp(45)
        })

        // 状态区：未签约时显示开通按钮，已签约时显示说明文字
        stateContainer = FrameLayout(this)
        // The fixed 215dp height means the signed and unsigned sections render adds both sit in
        // the same box.
        col.addView(stateContainer, LinearLayout.LayoutParams(MATCH_PARENT, dp(215)))

        bottomLinks = TextView(this).apply {
            textSize = 12f
            setTextColor(WHITE_66)
            // LinkMovementMethod is needed for the clickable spans from appendLink to receive
            // taps. The transparent highlight hides the pressed background.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            setPadding(dp(16), 0, dp(16), 0)
        }
        col.addView(bottomLinks, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            topMargin = dp(8)
        })
        return col
    }

    private fun buildPerks(): LinearLayout {
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val perkIds = listOf(
            R.string.vip_perk_fast_turnaround,
            R.string.vip_perk_high_definition,
            R.string.vip_perk_bulk_batch,
            R.string.vip_perk_unlock_premium
        )
        // Each row is a check icon plus a weighted text. A 0 width with weight 1 lets the text
        // take the rest of the row and wrap.
        perkIds.forEachIndexed { i, resId ->
            list.addView(LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(ImageView(this@NativeAutoTopUpResultActivity).apply {
                    setImageResource(R.drawable.ic_iap_check)
                }, LinearLayout.LayoutParams(dp(16), dp(16)).apply { marginEnd = dp(14) })
                addView(TextView(this@NativeAutoTopUpResultActivity).apply {
                    text = perkText(resId)   // 只有第一条特权里的「90%」染金+加粗+放大
                    textSize = 14f
                    setTextColor(Color.WHITE)
                    typeface = resources.getFont(R.font.ubuntu_regular)
                }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // Only rows after the first get 10dp of spacing, so the list's top edge is set by
                // the 20dp margin in createBottomColumn.
                if (i > 0) topMargin = dp(10)
            })
        }
        return list
    }

    private fun perkText(resId: Int): CharSequence {
        val s = getString(resId)
        // Only the fast-turnaround perk is styled; any other resource id returns its plain string.
        if (resId != R.string.vip_perk_fast_turnaround) return s
        val start = s.indexOf("90%")
        // If the localized string lacks the literal "90%", it is returned unstyled rather than
        // styling a wrong range.
        if (start < 0) return s
        return SpannableString(s).apply {
            // The end is exclusive. For "Up to 90% faster", start is 6 and end is 9, covering
            // exactly "90%".
            val end = start + 3 // "90%" 长度
            setSpan(ForegroundColorSpan(GOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(1.1428572f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    // ---------- 已订阅／未订阅态渲染 ----------

    /** 在 IO 线程查询是否已签约 ATU 订阅，结果回来后在主线程刷新 UI。 */
    internal fun loadSignedState() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so render is not
        // called on a torn-down view tree.
        lifecycleScope.launch {
            // isSignedAutoPay turns any thrown error, or a null billing client, into false, so
            // failures show the unsigned state.
            val signed = withContext(Dispatchers.IO) { isSignedAutoPay() }
            render(signed)
        }
    }

    /** 判断当前 Google 账号上是否持有自动充值（ATU）订阅。 */
    private fun isSignedAutoPay(): Boolean = try {
        (BillingHolder.client?.purchases ?: ArrayList()).any { p ->
            p.products.any { ProductStrategy.getInstance().isAtuProduct(it) }
        }
    } catch (t: Throwable) { false }

    private fun render(signed: Boolean) {
        // The previous section is removed first, so repeated calls to loadSignedState replace the
        // state rather than stacking views.
        stateContainer.removeAllViews()
        val section = if (signed) afterSubView() else beforeSubView()
        stateContainer.addView(section)
        // Only signed passes true here, so the cancel link appears only in the signed state.
        bottomLinks.text = buildBottomLinks(signed)
    }

    /** 未签约态：标题 + 提示文字 + 动画按钮（点击打开签约弹窗）。 */
    private fun beforeSubView(): View {
        // 30dp top padding, against 90dp in afterSubView, since this section also holds the 74dp
        // button inside the same 215dp box.
        val col = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(16), dp(30), dp(16), 0)
        }
        col.addView(title(getString(R.string.auto_top_up_title)))
        col.addView(TextView(this).apply {
            text = getString(R.string.auto_top_up_bubble_before)
            gravity = Gravity.CENTER; textSize = 14f; setTextColor(Color.WHITE)
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(6) })

        val btn = FrameLayout(this)
        // This animation fills the whole button and is the button's background, looping forever.
        btn.addView(LottieAnimationView(this).apply {
            setAnimation("animation/anime_vip_btn_colorful.zip")
            repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
            playAnimation()
        }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The 18dp bottom margin lifts the label above the vertical center of the frame.
        btn.addView(TextView(this).apply {
            text = getString(R.string.auto_top_up_continue_auto_top_up)
            gravity = Gravity.CENTER; textSize = 18f; setTextColor(Color.WHITE)
            setTypeface(Typeface.DEFAULT_BOLD)
        }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { bottomMargin = dp(18) })
        // A small arrow animation pinned to the end edge, nudged up 9dp to line up with the raised
        // label.
        btn.addView(LottieAnimationView(this).apply {
            setAnimation("animation/anime_vip_next_w.json")
            repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
            playAnimation()
        }, FrameLayout.LayoutParams(dp(24), dp(20), Gravity.END or Gravity.CENTER_VERTICAL).apply {
            marginEnd = dp(6); bottomMargin = dp(9)
        })
        // The click listener is on the frame, so taps on either animation or the label all open
        // the dialog.
        btn.setOnClickListener { openAtuSignDialog() }
        col.addView(btn, LinearLayout.LayoutParams(dp(278), dp(74)).apply { topMargin = dp(23) })
        return col
    }

    /**
     * 拉取 ATU 商品后打开签约弹窗；没有可用的 ATU 商品时改为弹出说明弹窗。
     * 返利比例与充值阈值同样在 IO 线程获取，阈值有效时先保存下来。
     */
    private fun openAtuSignDialog() {
        // Captured before launch so the dialogs receive the activity as their context.
        val activity = this
        lifecycleScope.launch {
            val products = withContext(Dispatchers.IO) {
                // A failed load becomes null, which leads to an empty atuList and the fallback
                // dialog.
                runCatching { NativeInAppPurchaseRepository.loadProducts() }.getOrNull()
            }
            // Only products with a non-blank paymentAtu can be signed, because signAtu passes that
            // value to signAutoPay.
            val atuList = products?.products?.filter { it.paymentAtu.isNotBlank() }.orEmpty()
            if (atuList.isEmpty()) {
                // With no usable product, only AutoPayDialog is shown; the bonus and threshold are
                // never fetched.
                AutoPayDialog(activity).show()
                return@launch
            }
            val extraBonus = withContext(Dispatchers.IO) {
                NativeInAppPurchaseRepository.getAtuExtraBonus()
            }
            // The bonus and threshold are fetched one after the other, so the dialog waits for
            // both.
            val atuThreshold = withContext(Dispatchers.IO) {
                NativeInAppPurchaseRepository.getAutoTopUpThreshold()
            }
            // A zero or negative threshold leaves any earlier saved value unchanged.
            if (atuThreshold > 0) {
                AppPrefs.putInt(atuThreshold, "atuThreshold")
            }
            val dialogProducts = AtuDialogHelper.buildDialogItems(extraBonus, atuList)
            val dialogKList = dialogProducts.map { it.dialogProduct }
            // 弹窗展示替换后的商品，支付用对应的原始商品；找不到时退回第一个 ATU 商品。
            val onSelected: (AtuProduct, Int, (Boolean) -> Unit) -> Unit =
                { replaceProduct, threshold, callback ->
                    val payProduct = dialogProducts
                        .firstOrNull { it.dialogProduct === replaceProduct }
                        ?.product
                        ?: atuList.first()
                    signAtu(payProduct, threshold, callback)
                }
            // onSelected matches the chosen item by reference (===), so the dialog must return an
            // object from dialogKList. Otherwise payment uses atuList.first(), which cannot throw
            // because atuList was checked to be non-empty.
            NativeAutoTopUpDialog(
                context = activity,
                products = dialogKList,
                amount = atuThreshold,
                source = 1,
                onClose = { AtuEntryDialog(this@NativeAutoTopUpResultActivity).show() },
                onContinue = onSelected,
            ).show()
        }
    }

    /** 保存阈值、上报点击埋点后发起 ATU 签约支付。 */
    private fun signAtu(product: IapProductEntity, threshold: Int, onResult: (Boolean) -> Unit) {
        // Negative values are clamped, e.g. -5 becomes 0. Unlike openAtuSignDialog, this value is
        // saved even when it is 0.
        val validThreshold = threshold.coerceAtLeast(0)
        AppPrefs.putInt(validThreshold, "atuThreshold")
        val action = "设置页"
        // The click event with status 0 is logged before the payment starts, so it is sent even if
        // signing later fails.
        logEventAtu(product, "atu_init", action, validThreshold, 0)
        lifecycleScope.launch {
            // The listener gets the same product, action and clamped threshold, so its later
            // events match the click event.
            NativeInAppPurchaseRepository.signAutoPay(
                this@NativeAutoTopUpResultActivity,
                product.paymentAtu,
                validThreshold,
                AutoTopUpPurchaseListener(this@NativeAutoTopUpResultActivity, product, action, validThreshold, onResult)
            )
        }
    }

    /**
     * ATU 埋点。[status]：0 点击，1 成功，2 用户取消，3 开通失败；
     * 每种状态第一次发生时 if_first 为 true。
     */
    internal fun logEventAtu(product: IapProductEntity, eventName: String, action: String, threshold: Int, status: Int) {
        // Micros are divided by one million, e.g. 4990000 becomes 4.99.
        val amount = product.vipPriceAmountMicros / 1E6
        var failReason = ""
        val isFirst: Boolean
        when (status) {
            0 -> {
                // isFirst is true only while the flag is unset. The flag is written right after,
                // so later calls report false.
                isFirst = !AppPrefs.getBoolean("isFirstClickAtu", false)
                AppPrefs.put("isFirstClickAtu", true)
            }
            1 -> {
                isFirst = !AppPrefs.getBoolean("isFirstAtuSuccess", false)
                AppPrefs.put("isFirstAtuSuccess", true)
            }
            2 -> {
                // Statuses 2 and 3 share the isFirstAtuFail flag, so the first failure of either
                // kind makes later failures of both kinds non-first.
                isFirst = !AppPrefs.getBoolean("isFirstAtuFail", false)
                AppPrefs.put("isFirstAtuFail", true)
                failReason = "用户取消"
            }
            3 -> {
                isFirst = !AppPrefs.getBoolean("isFirstAtuFail", false)
                AppPrefs.put("isFirstAtuFail", true)
                failReason = "开通（支付）失败"
            }
            else -> isFirst = false
        }
        // Errors while building the JSON or logging the event are swallowed, so analytics cannot
        // break the payment flow.
        runCatching {
            val properties = JSONObject()
                .put("action", action)
                .put("sku_id", product.paymentAtu)
                .put("if_first", isFirst)
                .put("payment_amount", amount)
                .put("currency_type", product.priceCurrencyCode)
                .put("thresholds", threshold)
                .put("fail_reason", failReason)
            EnjoyAnalytics.logEvent(eventName, properties)
        }
    }

    /** 已签约态：标题 + 提示文字。 */
    private fun afterSubView(): View {
        val col = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
            // The larger top padding pushes the two text lines down, since no button shares the
            // 215dp box.
            setPadding(dp(16), dp(90), dp(16), 0)
        }
        col.addView(title(getString(R.string.auto_top_up_title)))
        col.addView(TextView(this).apply {
            text = getString(R.string.auto_top_up_bubble_after)
            gravity = Gravity.CENTER; textSize = 14f; setTextColor(Color.WHITE)
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(6) })
        return col
    }

    /**
     * Shared by both state sections so their titles look the same.
     */
    private fun title(text: String) = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        textSize = 24f
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * 底部链接：「设置」始终可点（打开 [AtuEntryDialog]）；[cancelVisible] 即已签约态——只此时才显示「取消服务」，
     * 点击跳 Google Play 订阅管理页。链接统一 [WHITE_66] + 下划线。
     */
    private fun buildBottomLinks(cancelVisible: Boolean): CharSequence = buildSpannedString {
        // Header text, then the set-up link, which is always present whatever the state.
        append(getString(R.string.auto_top_up_service_header))
        appendLink(getString(R.string.new_promotion_set_up)) {
            AtuEntryDialog(this@NativeAutoTopUpResultActivity).show()
        }
        if (cancelVisible) {
            append("  ")
            appendLink(getString(R.string.auto_top_up_cancel_service)) {
                EventTracker.trackEvent(this@NativeAutoTopUpResultActivity, "自动充值服务_设置_展示_取消服务")
                // 先用 Play 商店打开订阅管理页，失败再交给其他应用打开。
                val context: Context = this@NativeAutoTopUpResultActivity
                // The first attempt targets the Play Store package. If startActivity throws, for
                // example when no such app is installed, the retry drops the package so any app
                // that handles the URI can open it. A second failure is ignored.
                val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
                runCatching {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.android.vending")
                    // NEW_TASK is added even though an activity context starts the intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }.onFailure {
                    runCatching {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /** 追加一个着 [WHITE_66] + 下划线的可点链接。 */
    private fun SpannableStringBuilder.appendLink(label: String, onClick: () -> Unit) {
        // start and end are read around the append, so the three spans cover only this label and
        // not the text before it.
        val start = length
        append(label)
        val end = length
        setSpan(LinkClickSpan(onClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(ForegroundColorSpan(WHITE_66), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // ---------- 工具 ----------

    private fun dp(v: Int): Int =
        (v * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        // Literals with a high alpha byte overflow Int and are Long in Kotlin, hence toInt().
        // WHITE_66 fits in an Int as written.
        private const val BG_COLOR = 0xFF060314.toInt()
        private const val GOLD = 0xFFF1BC17.toInt()
        private const val WHITE = 0xFFFFFFFF.toInt()
        private const val WHITE_66 = 0x66ECECEC
    }
}
