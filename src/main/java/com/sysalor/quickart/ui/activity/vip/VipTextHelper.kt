/*
 * Shows a non-cancelable subscription retention dialog built from a VipProductBean and its
 * optional points config. onCreate fills in the price, the billing-cycle unit and a points line,
 * and connects two views to DialogClickListener with codes 0 and 1. The price and unit TextViews
 * are passed, together with this dialog, to a posted ActionRunnable and a TextViewLayoutListener.
 * applyGradient paints a text view with a horizontal gradient as wide as its text. The panel view
 * is paused in onStop and reset in dismiss.
 */
package com.sysalor.quickart.ui.activity.vip

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.binding.VipRetainPanelBinding
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.template.ActionRunnable
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.dialog.BaseDialog
import com.sysalor.quickart.ui.model.VipProductBean
import com.sysalor.quickart.utils.ViewInsetsUtils

@SuppressLint("ResourceType", "SetTextI18n")
class VipTextHelper(
    context: Context,
    private val product: VipProductBean,
    buttonMediaPath: String = "",
    internal val eventPrefix: String = "VIP_支付挽留",
    internal val onAction: (Int) -> Unit
) : BaseDialog(context) {

    /**
     * Set only in onCreate, so anything that can run before onCreate must check isInitialized
     * first.
     */
    lateinit var binding: VipRetainPanelBinding

    /**
     * dismiss can be called on a dialog that was never shown, and in that case binding was never
     * assigned.
     */
    override fun dismiss() {
        if (this::binding.isInitialized) {
            binding.panelView.reset()
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content is set, so this call comes
        // before the inflate and setContentView steps below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        val root = layoutInflater.inflate(R.layout.vip_retain_panel, null, false)
        binding = VipRetainPanelBinding.bind(root)
        setContentView(binding.root)
        ViewInsetsUtils.applyInsetsToDialog(this)

        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setupWindow(0.5f, binding.root)

        // Back presses and taps outside do not close the dialog, and key events go to
        // DialogKeyListener, so it is left only through the two click targets.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnKeyListener(DialogKeyListener(this))

        val productPointsConfig = NativeVipRepository.getProductPointsConfig(product.id)

        // This is a var because it is replaced by pointShowNumber when the freeze-style points
        // text is chosen, so the highlight below finds whichever number was printed.
        var pointNumber = productPointsConfig?.pointNumber ?: 0

        val pointShowNumber = productPointsConfig?.pointShowNumber ?: 0

        // A non-empty offerPrice takes precedence over the regular price.
        val priceStr = if (product.offerPrice.isNotEmpty()) {
            product.offerPrice
        } else {
            product.price
        }

        val highlightColor = ContextCompat.getColor(context, R.color.急功近利)
        val showOfferPrice = product.offerPrice.isNotEmpty()

        // This is false both when there is no config and when pointShowNumber is 0, so 0 means
        // "use the cycle-based text".
        val showPoints = null != productPointsConfig && 0 != pointShowNumber

        binding.shadowView.typeface = context.resources.getFont(R.font.semibold)
        binding.dotView.typeface = context.resources.getFont(R.font.semibold)
        binding.labelTwo.typeface = context.resources.getFont(R.font.medium)
        binding.labelThree.typeface = context.resources.getFont(R.font.regular)
        binding.labelOne.typeface = context.resources.getFont(R.font.semibold)
        binding.badgeView.typeface = context.resources.getFont(R.font.medium)

        binding.shadowView.text = context.getString(R.string.vip_retain_message)
        binding.iconOne.setOnClickListener(DialogClickListener(this, 0))

        binding.dotView.text = priceStr

        binding.dotView.post(ActionRunnable(2, binding.dotView, this))
        binding.dotView.addOnLayoutChangeListener(TextViewLayoutListener(binding.dotView, this))

        // INVISIBLE, not GONE, so the unit label still takes up its space beside an offer price.
        if (showOfferPrice) {
            binding.labelTwo.visibility = View.INVISIBLE
        } else {
            binding.labelTwo.visibility = View.VISIBLE

            // Any cycleUnit other than "year" or "month", including an empty one, is shown as
            // weekly.
            val unitText = when (product.cycleUnit) {
                "year" -> context.getString(R.string.vip_unit_year)
                "month" -> context.getString(R.string.vip_unit_month)
                else -> context.getString(R.string.vip_unit_week)
            }

            binding.labelTwo.text = unitText

            binding.labelTwo.post(ActionRunnable(2, binding.labelTwo, this))
            binding.labelTwo.addOnLayoutChangeListener(TextViewLayoutListener(binding.labelTwo, this))
        }

        if (null != productPointsConfig) {
            // Example: with no show number and pointCycleDay 1, pro_show_gold2 is used. With 4,
            // pro_show_gold is used with "4" and the points. With 0 or 7, pro_show_gold3 is used
            // with getCycleUnit(7).
            val showPointsText = if (showPoints) {
                pointNumber = pointShowNumber
                context.getString(R.string.vip_freeze_gold, pointShowNumber.toString())
            } else {
                val pointCycleDay = productPointsConfig.pointCycleDay
                if (1 == pointCycleDay) {
                    context.getString(R.string.pro_show_gold2, pointNumber.toString())
                } else if (pointCycleDay in 2..6) {
                    context.getString(R.string.pro_show_gold, pointCycleDay.toString(), pointNumber.toString())
                } else {
                    context.getString(R.string.pro_show_gold3, NativeVipRepository.getCycleUnit(pointCycleDay), pointNumber.toString())
                }
            }

            binding.labelThree.visibility = View.VISIBLE

            // indexOf styles only the first occurrence of the digits. For example, with cycle day
            // 5 and 5 points, the first "5" in the formatted string is the one highlighted.
            val numText = pointNumber.toString()
            val spannableString = SpannableString(showPointsText)

            // Highlight the points number inside the text
            val numIndex = showPointsText.indexOf(numText)
            // If the number does not appear in the translated text, the text is shown without any
            // styling.
            if (numIndex >= 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(highlightColor), numIndex, numIndex + numText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The second argument makes 16 a size in dp rather than in pixels.
                spannableString.setSpan(
                    AbsoluteSizeSpan(16, true), numIndex, numIndex + numText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD), numIndex, numIndex + numText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.labelThree.text = spannableString
        } else {
            binding.labelThree.visibility = View.GONE
        }

        // Without a points line, the margin above dividerOne is set to the seek_bar_thumb_size
        // dimension. This only happens when its params support margins.
        if (null == productPointsConfig) {
            val layoutParams = binding.dividerOne.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.seek_bar_thumb_size)
                binding.dividerOne.layoutParams = layoutParams
            }
        }

        binding.iconThree.setAnimation("animation/anime_vip_btn_golden.zip")
        binding.iconTwo.setAnimation("animation/anime_vip_next.json")

        // The arrow animation is mirrored for right-to-left layouts.
        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            binding.iconTwo.scaleX = -1f
        }

        binding.labelOne.text = context.getString(R.string.vip_retain_button)

        binding.dividerOne.setOnClickListener(DialogClickListener(this, 1))
        binding.badgeView.text = NativeVipRepository.getSubscribePriceAndPointCycleString(product)
    }

    override fun onStop() {
        binding.panelView.pause()
        super.onStop()
    }

    companion object {
        /**
         * The width is the widest laid-out line; before layout it falls back to measuring the
         * whole text. For lines of 120px and 80px the gradient runs from 0 to 120, and CLAMP holds
         * the end colors beyond that. coerceAtLeast(1) keeps the gradient from having zero length
         * on empty text. invalidate redraws the view with the new shader.
         */
        @SuppressLint("SetTextI18n")
        fun applyGradient(view: TextView, helper: VipTextHelper) {
            val layoutWrap = view.layout

            val width = if ((null != layoutWrap) && (0 < layoutWrap.lineCount)) {
                (0 until layoutWrap.lineCount).maxOf {
                    layoutWrap.getLineWidth(it)
                }
            } else {
                view.paint.measureText(view.text.toString())
            }

            view.paint.shader = LinearGradient(
                0.0f, 0.0f, width.coerceAtLeast(1.0f), 0.0f,
                intArrayOf(
                    ContextCompat.getColor(helper.context, R.color.huo_ban),
                    ContextCompat.getColor(helper.context, R.color.zi_jin_jie)
                ), null, Shader.TileMode.CLAMP
            )

            view.invalidate()
        }
    }
}
