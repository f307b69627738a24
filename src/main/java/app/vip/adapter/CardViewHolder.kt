package app.vip.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.AppUtils
import com.sysalor.quickart.R

/**
 * One VIP plan card of [VipProductAdapter]. [singleCard] marks the single-card layout. The frame and
 * the discount tag take their colours from the adapter's style (the sale page's ComboSpec) when
 * it is set.
 */
class CardViewHolder(
    val adapter: VipProductAdapter,
    view: View,
    val singleCard: Boolean,
) : RecyclerView.ViewHolder(view) {
    val frame: View = view.findViewById(R.id.vip_card_frame)
    val titleView: TextView = view.findViewById(R.id.vip_card_title)
    val contentView: View = view.findViewById(R.id.vip_card_content)
    val subtitleView: TextView = view.findViewById(R.id.vip_card_subtitle)
    val dividerView: View = view.findViewById(R.id.vip_card_divider)
    val iconView: ImageView = view.findViewById(R.id.vip_card_icon)
    val priceView: TextView = view.findViewById(R.id.vip_card_points_value)
    val originalPriceView: TextView = view.findViewById(R.id.vip_card_price)
    val descriptionView: TextView = view.findViewById(R.id.vip_card_guide_price)
    val discountView: TextView = view.findViewById(R.id.vip_card_discount)
    val tagView: TextView = view.findViewById(R.id.vip_card_trial_tag)

    /** Clears what an earlier bind of a recycled holder left: gradients, tints, strike-through. */
    fun resetStyle() {
        for (text in listOf(titleView, subtitleView, priceView, originalPriceView, descriptionView, discountView)) {
            text.paint.shader = null
        }
        descriptionView.paintFlags = descriptionView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        iconView.clearColorFilter()
        contentView.visibility = View.GONE
        dividerView.visibility = View.GONE
        tagView.visibility = View.GONE
    }

    /** The highlighted card gets the selected frame and background, the others the plain one. */
    fun updateBackground(highlight: Boolean) {
        val radius = frame.resources.displayMetrics.density * 12f
        val style = adapter.style
        val gradient = if (highlight) style?.selectedBackground else style?.unselectedBackground
        val colors = gradient?.colors?.takeIf { it.isNotEmpty() }
            ?: intArrayOf(if (highlight) Color.parseColor("#33F7D675") else Color.parseColor("#1AFFFFFF"))
        frame.background = AppUtils.createGradientDrawable(gradient?.angle ?: 0f, radius, colors)
    }

    /** The discount tag's background and text colours from the style, golden by default. */
    fun applyDiscountStyle() {
        val context = discountView.context
        val radius = discountView.resources.displayMetrics.density * 8f
        val style = adapter.style
        val background = style?.discountBackground?.colors?.takeIf { it.isNotEmpty() }
            ?: intArrayOf(ContextCompat.getColor(context, R.color.vip_store_golden))
        discountView.background =
            AppUtils.createGradientDrawable(style?.discountBackground?.angle ?: 0f, radius, background)
        AppUtils.applyGradientText(
            discountView,
            style?.discountText?.colors,
            style?.discountText?.angle ?: 0f,
            Color.parseColor("#FF313132"),
        )
    }
}
