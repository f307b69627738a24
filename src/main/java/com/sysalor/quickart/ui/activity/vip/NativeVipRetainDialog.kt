/*
 * Builds and runs a full-width retention dialog for one subscription product. onCreate picks one
 * of two layouts: when the product has an offer price, it shows a points headline and the enlarged
 * price; otherwise it shows a title, a subtitle and an optional points counter. It then adds an
 * optional video-count line, the main button and the agreement text. Every exit first dismisses
 * and then reports a code through onAction: 0 for back, 1 for the try-free text and 2 for the main
 * button. After isReady is set, the root's drag-up callback grows the agreement text's height
 * through updateContentHeight, within minHeight and maxHeight.
 */
package com.sysalor.quickart.ui.activity.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import databinding.NLayoutNativeVipConfigMediaBinding

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.activity.vip.data.VideoCountBenefitCalculator
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.ui.dialog.BaseDialog
import com.sysalor.quickart.utils.ViewInsetsUtils

import analytics.AnalyticsLogger

import java.text.NumberFormat
import java.util.Locale

/**
 * Native 版本 vip 挽留弹窗
 */
class NativeVipRetainDialog(
    context: Context,
    val product: VipProductBean,
    buttonMediaPath: String = "",
    val eventPrefix: String = "VIP_订阅挽留",
    val onAction: (Int) -> Unit,
) : BaseDialog(context) {
    /**
     * Assigned in onCreate. dismiss checks isInitialized because a dialog can be dismissed before
     * onCreate has run.
     */
    lateinit var binding: NLayoutNativeVipConfigMediaBinding

    /**
     * Lower and upper bounds, in pixels, for the agreement text's height. coerceIn needs minHeight
     * <= maxHeight once isReady is true.
     */
    var maxHeight: Int = 0
    var minHeight: Int = 0
    /**
     * Last height applied to tvPrivacy. The drag callback adds each drag offset to this value.
     */
    var currentHeight: Int = 0
    /**
     * Until this is true, updateContentHeight ignores every call.
     */
    var isReady = false

    /**
     * Clamps the requested height and applies it to tvPrivacy. For example, with min 100, max 400
     * and current 380, a drag of 50 asks for 430, which is applied as 400. The early return skips
     * a relayout only when both the stored and the actual height already match.
     */
    fun updateContentHeight(height: Int) {
        if (!isReady) return

        val target = height.coerceIn(minHeight, maxHeight)
        if (currentHeight == target && binding.tvPrivacy.layoutParams.height == target) return
        currentHeight = target
        binding.tvPrivacy.updateLayoutParams {
            this.height = target
        }
    }

    /**
     * Resets the media view before the window goes away, so playback does not outlive the dialog.
     */
    override fun dismiss() {
        if (::binding.isInitialized) {
            binding.mediaView.reset()
        }
        super.dismiss()
    }

    /**
     * This override makes back close the dialog and report code 0, even though onCreate calls
     * setCancelable(false).
     */
    override fun onBackPressed() {
        dismiss()
        onAction(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        binding =
            NLayoutNativeVipConfigMediaBinding.inflate(layoutInflater).apply {
                setContentView(root)
                ViewInsetsUtils.applyInsetsToDialog(this@NativeVipRetainDialog)

                // This runs after setContentView so the window spans the full width and wraps its
                // height to the content.
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                setupWindow(0.5f, root)
            }
        setCancelable(false)
        // The event name is the prefix plus a fixed suffix, so callers with another prefix log
        // under their own name.
        AnalyticsLogger.logEvents(context, "${eventPrefix}_展示")

        val productPointsConfig = NativeVipRepository.getProductPointsConfig(product.id)
        var pointsDisplay = productPointsConfig?.pointNumber ?: 0
        // A nonzero pointShowNumber marks a points activity, and that activity value then replaces
        // pointNumber in what is shown.
        val pointsActivityDisplay = productPointsConfig?.pointShowNumber ?: 0
        val offsetPrice = product.offerPrice
        // A non-empty offerPrice selects the offer layout below; an empty one selects the title,
        // subtitle and points layout.
        val hasOfferPrice = offsetPrice.isNotEmpty()
        val hasPointsActivity = productPointsConfig != null && pointsActivityDisplay != 0

        binding.tvTryFree.typeface = context.resources.getFont(R.font.raleway_bold)

        binding.tvTitle.typeface = context.resources.getFont(R.font.raleway_regular)

        binding.tvSubtitle.typeface = context.resources.getFont(R.font.raleway_regular)

        binding.tvPoints.typeface = context.resources.getFont(R.font.raleway_medium)

        binding.tvButtonTitle.typeface = context.resources.getFont(R.font.raleway_regular)

        val tryForFreeString = context.getString(R.string.vip_activity_subs_yearly_v2_try_free)
        val spannableString = SpannableString(tryForFreeString)
        // Underlines the whole try-free label, from index 0 to its length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTryFree.text = spannableString

        binding.tvTryFree.setOnClickListener {
            dismiss()
            onAction(1)
        }

        if (hasOfferPrice) {
            val text =
                if (hasPointsActivity) {
                    val pointString = pointsActivityDisplay.toString()
                    context.getString(R.string.common_icon_points_activity_remind, pointString)
                } else {
                    // 获取积分周期天数
                    val pointCycleDay = productPointsConfig?.pointCycleDay ?: 0
                    // 根据天数获取积分周期文字
                    val pointCycleText =
                        when (pointCycleDay) {
                            // Cycle days map to a label: 365, 30, 7 and 1 get named strings, and
                            // any other value up to 365 becomes "<days> <daily label>". For
                            // example, 14 gives "14 " plus the daily label. A missing config gives
                            // 0 and so "0 " plus the label.
                            365 -> context.getString(R.string.common_icon_points_cycle_yearly)
                            30 -> context.getString(R.string.common_icon_points_cycle_monthly)
                            7 -> context.getString(R.string.common_icon_points_cycle_weekly)
                            1 -> context.getString(R.string.common_icon_points_cycle_daily)
                            else -> {
                                // The empty label for values above 365 is never displayed, because
                                // the check below picks the unlimited string for those values.
                                if (pointCycleDay > 365) {
                                    "" // 超过一年不展示
                                } else {
                                    // 其他天数
                                    "$pointCycleDay ${context.getString(R.string.common_icon_points_cycle_daily)}"
                                }
                            }
                        }
                    if (pointCycleDay > 365) {
                        context.getString(R.string.common_icon_points_unlimited)
                    } else {
                        context.getString(R.string.common_icon_points_monthly_reward, pointsDisplay.toString(), pointCycleText)
                    }
                }
            // 变更内容为积分展示
            binding.tvTitle.visibility = View.VISIBLE
            val matchNumberColor = ContextCompat.getColor(context, R.color.color_FFAA00)

            val spannableString = SpannableString(text)
            // Matches digit runs with optional comma or dot groups, so "1,200" or "9.99" becomes a
            // single match and is colored as a whole.
            val numberPattern = """\d+([,.]\d+)*""".toRegex()
            numberPattern.findAll(text).forEach { matchResult ->
                val startIndex = matchResult.range.first
                // range.last is inclusive, so one is added to get the exclusive end that setSpan
                // expects.
                val endIndex = matchResult.range.last + 1
                spannableString.setSpan(
                    ForegroundColorSpan(matchNumberColor),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            // 展示积分
            binding.tvTitle.text = spannableString

            // The offer layout shows points only in the headline, so the subtitle and the points
            // counter row are hidden.
            binding.tvSubtitle.visibility = View.GONE
            binding.llPoints.visibility = View.GONE

            binding.tvOfferPrice.visibility = View.VISIBLE
            val spannableStringPrice = SpannableString(offsetPrice)
            val numberPatternPrice = """\d+([,.]\d+)*""".toRegex()
            numberPatternPrice.findAll(offsetPrice).forEach { matchResult ->
                val startIndex = matchResult.range.first
                val endIndex = matchResult.range.last + 1
                spannableStringPrice.setSpan(
                    RelativeSizeSpan(3.5f * 1.25f),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }

            binding.tvOfferPrice.text = spannableStringPrice
            // Posted so that it runs after layout, when the real width is known. The view is
            // measured at that exact width with unbounded height to get its natural height.
            binding.tvOfferPrice.post {
                val width = binding.tvOfferPrice.width
                val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                binding.tvOfferPrice.measure(widthSpec, heightSpec)
                val height = binding.tvOfferPrice.measuredHeight
                // When the text is taller than it is wide, both axes are shrunk by width / (height
                // − paddingBottom). For example, width 200, height 260 and padding 20 give 200 /
                // 240 ≈ 0.83.
                if (height > width) {
                    val padding = binding.tvOfferPrice.paddingBottom
                    val scale = width.toFloat() / (height - padding)
                    binding.tvOfferPrice.scaleX = scale
                    binding.tvOfferPrice.scaleY = scale
                }
            }
        } else {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = context.getString(R.string.common_dialog_title_new_users_just_for_you)

            binding.tvSubtitle.visibility = View.VISIBLE
            // Product ids containing "stages" get the no-commitment subtitle; all others get the
            // subscribe description.
            val resId = if (product.id.contains("stages")) R.string.common_icon_no_commitment else R.string.common_dialog_subscribe_to_get_desc
            binding.tvSubtitle.text = context.getString(resId)

            binding.tvOfferPrice.visibility = View.GONE

            // The counter row appears only when a points config exists. It then shows the activity
            // value if one is active, else pointNumber.
            if (productPointsConfig == null) {
                binding.llPoints.visibility = View.GONE
            } else {
                binding.llPoints.visibility = View.VISIBLE

                var displayPointsValue: Int = pointsDisplay
                if (hasPointsActivity) {
                    displayPointsValue = pointsActivityDisplay
                }
                // US grouping gives a fixed format whatever the device locale: 12000 becomes
                // "12,000".
                val formatted =
                    NumberFormat
                        .getInstance(Locale.US)
                        .format(displayPointsValue.toLong())
                binding.tvPoints.text = formatted
            }
        }

        binding.lottieButton.setAnimation("animation/anime_vip_btn_golden.zip")
        binding.lottieArrow.setAnimation("animation/anime_vip_next.json")
        // The arrow animation is mirrored horizontally in right-to-left layouts so it points along
        // the reading direction.
        if (context.resources.configuration.layoutDirection == android.util.LayoutDirection.RTL) {
            binding.lottieArrow.scaleX = -1f
        }

        binding.tvButtonTitle.text =
            context.getString(R.string.pro_free_trial_button_title)
        // The main button dismisses first and then reports code 2.
        binding.flButton.setOnClickListener {
            dismiss()
            onAction(2)
        }
        // 价格和积分周期文案设置
        binding.tvPrice.typeface = context.resources.getFont(R.font.raleway_bold)
        binding.tvPrice.text = NativeVipRepository.getSubscribePriceAndPointCycleString(product)
        // 展示视频统计文案
        product.id.let { productId ->
            VideoCountBenefitCalculator.calculateCount(productId)?.let { effectiveCount ->
                // 抽取 format 后的视频数量
                val countString =
                    NumberFormat
                        .getInstance(Locale.US)
                        .format(effectiveCount.toLong())
                // 获取 format 后完整的字符串
                val fullString = context.getString(R.string.common_icon_video_credit_value, countString)
                // 在字符串中寻找视频数量
                val startIndex = fullString.indexOf(countString)
                val endIndex = if (startIndex < 0) -1 else startIndex + countString.length
                // 创建 SpannableString
                val spannableString = SpannableString(fullString)
                // 找到起始索引的时候才替换
                if (startIndex >= 0) {
                    // 设置视频数量部分样式
                    spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FFAA00)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    val spanTypeface = context.resources.getFont(R.font.raleway_regular)
                    spannableString.setSpan(
                        TypefaceSpan(spanTypeface),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    spannableString.setSpan(
                        RelativeSizeSpan(1.3333334f),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                // 创建 TextView 并设置 SpannableString
                val textView =
                    AppCompatTextView(context).apply {
                        typeface = resources.getFont(R.font.raleway_bold)
                        setTextColor(ContextCompat.getColor(context, R.color.color_C8A5F9))
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp12))
                        gravity = Gravity.CENTER
                        text = spannableString
                    }
                // 设置 textView 的 margin
                val layoutParams =
                    LinearLayout
                        .LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            marginStart = context.resources.getDimensionPixelSize(R.dimen.dp16)
                            marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp16)
                            topMargin = context.resources.getDimensionPixelSize(R.dimen.dp14)
                        }
                // indexOfChild returns −1 when the button is not a direct child, and the line is
                // then appended at the end instead of being placed above the button.
                val tryNowIndex = binding.llContent.indexOfChild(binding.flButton)
                // 插入到按钮所在位置之前，取不到就放到最后
                binding.llContent.addView(textView, if (tryNowIndex >= 0) tryNowIndex else binding.llContent.childCount, layoutParams)
            }
        }

        // 拼接完整文案
        val agreementText = context.getString(R.string.common_dialog_subscription_agreement)
        val linkText = context.getString(R.string.common_dialog_subscription_agreement_link)
        val fullText =
            SpannableStringBuilder(agreementText)
                .append(" ")
                .apply {
                    // The length is captured before appending, so both spans cover exactly the
                    // link text and not the agreement text or the separating space.
                    val linkStart = length
                    append(linkText)
                    setSpan(
                        PrivacyPolicySpan(this@NativeVipRetainDialog, linkText),
                        linkStart,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    setSpan(UnderlineSpan(), linkStart, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        binding.tvPrivacy.apply {
            text = fullText
            // The movement method lets spans in this text receive taps. The transparent highlight
            // hides the press color.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        // Unlimited lines and no ellipsis let the full agreement text lay out, so lineCount and
        // the measured height reflect all of it.
        binding.tvPrivacy.setMaxLines(Integer.MAX_VALUE)
        binding.tvPrivacy.ellipsize = null
        binding.tvPrivacy.viewTreeObserver.addOnGlobalLayoutListener(
            PrivacyLayoutListener(this, binding.tvPrivacy),
        )

        binding.root.apply {
            // Expansion is allowed once the agreement text has laid out at least one line.
            canExpand = {
                binding.tvPrivacy.lineCount >= 1
            }
            // Each drag-up offset is added to the last applied height and passed through the
            // clamping in updateContentHeight.
            onDragUp = {
                updateContentHeight(currentHeight + it.toInt())
            }
        }
    }

    override fun onStop() {
        // Pauses media playback whenever the dialog's host stops, separate from the reset done in
        // dismiss.
        binding.mediaView.pause()
        super.onStop()
    }
}
