/*
 * Builds, entirely in code, a bottom dialog for setting up an automatic top-up. The user picks a
 * threshold on a stepped slider and one of the products shown in a two-column grid. Before
 * onCreate, the constructor fixes the product list, the preselected product and the starting
 * slider stop. onCreate then assembles the views, wires the slider and product taps back into the
 * selectedAmount and selectedIndex fields, and logs an exposure event keyed by source. The terms
 * text at the bottom starts at a minimum height that updateBottomHeight raises between minHeight
 * and maxHeight once layoutReady is set, for example when the user drags upward.
 */
package com.sysalor.quickart.ui.activity.autotopup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.updateLayoutParams

import cn.thinkingdata.analytics.EnjoyAnalytics

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.vip.view.VipRetainDragLayout
import com.sysalor.quickart.ui.dialog.DimDialog
import com.sysalor.quickart.utils.WindowInsetsHelper

import app.analytics.EventTracker

import org.json.JSONObject

/**
 * amount seeds both the fallback product and the slider's starting stop; source picks which
 * exposure event is logged; onContinue receives the final choice.
 */
class NativeAutoTopUpDialog(
    context: Context,
    products: List<AtuProduct>,
    val amount: Int,
    val source: Int,
    val onClose: (() -> Unit)?,
    val onContinue: ContinueListener
) : DimDialog(context) {

    /** The continue button's answer: the chosen product, the threshold and the sign result callback. */
    fun interface ContinueListener {
        /**
         * onResult takes a Boolean sign-up result from whoever handles the continue action.
         */
        fun onContinue(product: AtuProduct, sliderValue: Int, onResult: (Boolean) -> Unit)
    }

    /**
     * Never empty: an empty input is replaced by one placeholder product with an empty price. Its
     * amount is at least 100, so amount 50 gives 100 and amount 300 gives 300.
     */
    val products: List<AtuProduct> = products.ifEmpty {
        // Any amount under 100, including zero or a negative value, is raised to 100.
        val fallback = if (amount < 100) 100 else amount
        listOf(
            AtuProduct(
                amount = fallback,
                price = "",
                detailedPrice = null,
                bonus = 0,
                baseAmount = fallback,
                iconIndex = 0,
                extraAmount = 0,
                best = false,
                selected = false
            )
        )
    }

    // 默认选中数额最大的商品
    var selectedIndex = this.products.indices.maxByOrNull { this.products[it].amount } ?: 0
    /**
     * The lateinit views are only assigned in onCreate, so renderProducts and updateBottomHeight
     * must not run before it.
     */
    lateinit var productsContainer: LinearLayout
    lateinit var loadingLayout: FrameLayout
    lateinit var bottomTextView: TextView
    /**
     * Nullable so that updatePriceSubtitle can return quietly before onCreate has built the view.
     */
    var hintView: TextView? = null
    var priceSubtitle: TextView? = null
    lateinit var marksRow: LinearLayout

    // 滑杆当前刻度值（取最接近 amount 的刻度）
    var selectedAmount =
        presetAmounts.minByOrNull { kotlin.math.abs(it - (if (amount > 0) amount else 500)) }
            ?: (if (amount > 0) amount else 500)

    // ===== 底部文字展开高度 =====
    var minHeight = 0
    /**
     * Bounds for the terms text height; updateBottomHeight clamps every request to
     * minHeight..maxHeight.
     */
    var maxHeight = 0
    var currentHeight = 0
    /**
     * Stays false until the bottom text's layout pass has been handled; until then all height
     * updates are ignored.
     */
    var layoutReady = false

    /**
     * Rounds to the nearest pixel: at density 2.75, 109dp is 299.75 + 0.5 = 300.25, giving 300px.
     */
    fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Rebuilds every product view from scratch, so any tap redraws the whole grid with the new
     * selection.
     */
    fun renderProducts() {
        productsContainer.removeAllViews()
        // Pairs products into rows: five products give rows of 2, 2 and 1. A lone item has weight
        // 1, so it fills its row.
        products.chunked(2).forEachIndexed { rowIndex, row ->
            val rowLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
            }
            row.forEach { product ->
                val index = products.indexOf(product)
                val itemView = NativeAutoTopUpItemView(context).apply {
                    // The selected flag is taken from selectedIndex, overriding whatever flag the
                    // incoming product carried.
                    val published = product.copy(selected = index == selectedIndex)
                    // On tap the selection is stored first, then the grid is rebuilt and the
                    // subtitle refreshed so it shows the new product's price.
                    setProduct(published) {
                        selectedIndex = index
                        renderProducts()
                        updatePriceSubtitle()
                    }
                }
                // Zero width with weight 1 splits each row evenly between its items; the height
                // matches the row's fixed 109dp.
                val params = LinearLayout.LayoutParams(0, dpToPx(109), 1f).apply {
                    marginStart = dpToPx(4)
                    marginEnd = dpToPx(4)
                }
                rowLayout.addView(itemView, params)
            }
            val rlp =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(109))
                    .apply {
                        // Only rows after the first get the 8dp gap, so there is no extra space
                        // above the grid.
                        if (rowIndex > 0) {
                            topMargin = dpToPx(8)
                        }
                    }
            productsContainer.addView(rowLayout, rlp)
        }
    }

    fun updateBottomHeight(value: Int) {
        // Skipping the update before layoutReady keeps the height from being clamped against
        // bounds that are still zero.
        if (!layoutReady) return
        val newHeight = value.coerceIn(minHeight, maxHeight)
        // The layout-params check also covers a height changed elsewhere, so a matching
        // currentHeight alone does not skip the write.
        if (currentHeight != newHeight || bottomTextView.layoutParams.height != newHeight) {
            currentHeight = newHeight
            bottomTextView.updateLayoutParams<ViewGroup.LayoutParams> { height = currentHeight }
        }
    }

    /**
     * color is parsed by Color.parseColor, so it must be a valid "#AARRGGBB" or "#RRGGBB" string,
     * or creation throws.
     */
    fun createTextView(sp: Int, text: String, color: String, bold: Boolean): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = sp.toFloat()
            includeFontPadding = false
            if (bold) typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor(color))
        }
    }

    fun updatePriceSubtitle() {
        // Before onCreate has run, priceSubtitle is still null and the method does nothing.
        val tv = priceSubtitle ?: return
        // An out-of-range selectedIndex yields an empty price rather than an exception.
        val price = products.getOrNull(selectedIndex)?.price.orEmpty()
        tv.text = context.getString(R.string.price_due_today_and_then_x_week, price)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(8), dpToPx(16), dpToPx(8), 0)
            background = GradientDrawable().apply {
                setColor(0xFF161616.toInt())
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                cornerRadii = floatArrayOf(
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    dpToPx(34).toFloat(), dpToPx(34).toFloat(),
                    0f, 0f, 0f, 0f
                )
            }
        }

        // close
        root.addView(ImageView(root.context).apply {
            setImageResource(R.drawable.img_auto_top_up_dialog_close)
            setOnClickListener(DialogClickListener(this@NativeAutoTopUpDialog, 1))
        }, LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply { gravity = Gravity.END })

        // The headline uses the bonus of the last product in list order; a negative bonus counts
        // as zero, which selects the plain title.
        var extra = products.last().bonus
        if (extra < 0) extra = 0

        root.addView(
            createTextView(
                26,
                if (extra != 0) context.getString(
                    R.string.fs_auto_top_up_dialog_2,
                    extra.toString()
                ) else context.getString(R.string.fs_auto_top_up_dialog_1), "#FFF1BC17", true
            ),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        root.addView(
            createTextView(16, context.getString(R.string.an_auto_top_up_6), "#FFECECEC", false),
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(2) }
        )
        hintView = createTextView(12, context.getString(R.string.next_display), "#99ECECEC", false)
        root.addView(
            hintView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(26) }
        )

        // Each stop gets an equal-width label. Only the label matching selectedAmount at build
        // time is highlighted, and moving the slider does not recolor the labels.
        marksRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            presetAmounts.forEach { value ->
                addView(
                    createTextView(
                        12,
                        value.toString(),
                        if (value == selectedAmount) "#FFF1BC17" else "#99ECECEC",
                        false
                    ).apply {
                        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                    },
                    LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                )
            }
        }

        val sliderContainer = LinearLayout(root.context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(0xFF252529.toInt())
                cornerRadius = dpToPx(14).toFloat()
            }
            setPadding(dpToPx(12), dpToPx(22), dpToPx(10), 0)
        }
        val seekBar = StepSlider(sliderContainer.context).apply {
            stops = presetAmounts
            // The clamp keeps the start value within the 0–1000 span of presetAmounts.
            selectedValue = selectedAmount.coerceIn(0, 1000)
            // The slider only writes back selectedAmount; product selection is tracked separately
            // through selectedIndex.
            onValueChange = { selectedAmount = it }
        }
        sliderContainer.addView(
            seekBar,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(16))
        )
        sliderContainer.addView(
            marksRow,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(8) }
        )
        root.addView(sliderContainer, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPx(72)
        ).apply { topMargin = dpToPx(8) })

        productsContainer = LinearLayout(root.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        root.addView(
            productsContainer,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(20) }
        )

        // CTA：Lottie 背景 + next 箭头 + 中央文案
        val buttonWrapper = FrameLayout(context).apply {
            val bg = LottieAnimationView(context).apply {
                setAnimation("animation/vip_bg_bigbuttom.zip")
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }
            addView(bg, FrameLayout.LayoutParams(-1, -1))

            val label = createTextView(18, context.getString(R.string.fs_subs_continue), "#FF4C2300", true)
            addView(label, FrameLayout.LayoutParams(-1, -1).apply { bottomMargin = dpToPx(19) })

            val next = LottieAnimationView(context).apply {
                setAnimation("animation/anime_vip_next.json")
                val dir = resources.configuration.layoutDirection
                // The arrow is mirrored in right-to-left layouts so that it points toward the end
                // edge.
                if (dir == View.LAYOUT_DIRECTION_RTL) {
                    scaleX = -1f
                }
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }
            addView(next, FrameLayout.LayoutParams(dpToPx(24), dpToPx(20), Gravity.END or Gravity.CENTER_VERTICAL).apply {
                marginEnd = dpToPx(12)
                bottomMargin = dpToPx(19) / 2
            })

            setOnClickListener(DialogClickListener(this@NativeAutoTopUpDialog, 0))
        }
        root.addView(
            buttonWrapper,
            LinearLayout.LayoutParams(dpToPx(278), dpToPx(74)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dpToPx(17)
            }
        )

        priceSubtitle = createTextView(10, "", "#66ECECEC", false)
        root.addView(
            priceSubtitle,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(4) }
        )

        val termsColor = Color.parseColor("#99FFFFFF")
        val termsText = context.getString(R.string.fs_term_tab_4)
        val subscriptionTerm = context.getString(R.string.fs_term_tab_19)
        // With a 2-character subscription term and a 3-character terms string, merged has length 6
        // and start is 3, so only the part after the newline is underlined and clickable.
        val merged = "$subscriptionTerm\n$termsText"
        val start = merged.length - termsText.length
        bottomTextView = TextView(root.context).apply {
            textSize = 12f
            setTextColor(termsColor)
            setPadding(dpToPx(4), 0, dpToPx(4), 0)
            // A transparent highlight avoids the colored flash that LinkMovementMethod shows on a
            // tapped span.
            highlightColor = Color.TRANSPARENT
            text = SpannableString(merged).apply {
                setSpan(UnderlineSpan(), start, merged.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ClickableLinkSpan(this@NativeAutoTopUpDialog, termsColor), start, merged.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Without LinkMovementMethod the clickable span would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        root.addView(
            bottomTextView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(18) }
        )

        loadingLayout = FrameLayout(context).apply {
            setBackgroundColor(0x66000000)
            // While visible, the overlay consumes touches so the controls underneath cannot be
            // tapped; it starts hidden.
            isClickable = true
            visibility = View.GONE
            addView(ProgressBar(context), FrameLayout.LayoutParams(dpToPx(36), dpToPx(36), Gravity.CENTER))
        }

        val rootContent = VipRetainDragLayout(context).apply {
            addView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            addView(loadingLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Dragging can expand the text only after layout is ready and while it is still below
            // maxHeight; a drag up jumps straight to maxHeight.
            canExpand = { layoutReady && currentHeight < maxHeight }
            onDragUp = { updateBottomHeight(maxHeight) }
        }
        setContentView(rootContent)
        WindowInsetsHelper.applyEdgeToEdgePadding(this)
        // 宽度铺满，高度自适应内容
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        attachRoot(0.6f, rootContent)

        // The listener receives the dialog itself, so it can reach the height fields and the
        // layoutReady flag once the text has been measured.
        bottomTextView.viewTreeObserver.addOnGlobalLayoutListener(
            BottomTextLayoutListener(this)
        )

        // Runs after productsContainer and priceSubtitle exist, because both calls depend on them.
        renderProducts()
        hintView?.text = context.getString(R.string.next_display)
        updatePriceSubtitle()

        // 页面曝光埋点
        when (source) {
            // Sources 0 and 2 log the same event name; any source outside 0–2 logs nothing here.
            0 -> EventTracker.track(context, "自动充值设置_展示")          // 内购页底部链接
            1 -> EventTracker.track(context, "自动充值服务_设置_展示")      // 设置页
            2 -> EventTracker.track(context, "自动充值设置_展示")          // 内购页右上角入口
        }

        // runCatching swallows any exception from building the JSON or logging, so an analytics
        // failure cannot break dialog creation.
        kotlin.runCatching {
            val action = when (source) {
                0 -> "内购页底部链接"
                1 -> "设置页"
                2 -> "内购页右上角入口"
                else -> ""
            }
            val json = JSONObject().put("action", action)
            EnjoyAnalytics.logEvent("atu_page_expose", json)
        }
    }

    /**
     * The stops are ascending from 0 to 1000, which the starting value's clamp and the
     * nearest-stop choice of selectedAmount rely on; a tie such as amount 125 goes to the earlier
     * stop, 100.
     */
    companion object {
        // 滑杆刻度
        val presetAmounts = listOf(0, 100, 150, 300, 500, 700, 800, 900, 1000)
    }
}
