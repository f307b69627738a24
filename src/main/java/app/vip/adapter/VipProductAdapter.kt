/*
 * Binds a RecyclerView of subscription product cards, or of placeholder cards while products are
 * still loading. The host fills products, toggles loading and may set style, and selectProductById
 * marks one product selected and rebinds the whole list. Item count and view type both follow
 * mask, so a list of exactly one item uses a separate single-card layout, and the holder keeps
 * that flag plus a reference back to the adapter. Each bind resets the holder's style first and
 * then sets texts, colors, fonts and visibilities, because recycled holders keep whatever the
 * previous position left. Prices, points and discount figures come from NativeVipRepository, and
 * clicks on a real product go through a ClickDispatcher built with the adapter and that product.
 */
package app.vip.adapter

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.aieditor.ClickDispatcher
import com.sysalor.quickart.ui.activity.vip.data.NativeVipRepository
import com.sysalor.quickart.ui.model.VipProductBean

import app.billing.AppUtils
import benefits.ComboSpec

/**
 * Adapter for product cards; onSelect is a constructor property and is not called in the binding
 * code below.
 */
class VipProductAdapter(
    val onSelect: (VipProductBean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional look for the cards; when set, it decides dark text and an optional gradient for the
     * price line.
     */
    var style: ComboSpec? = null

    /**
     * Only has an effect while products is empty; see mask.
     */
    var loading = false
    /**
     * Filled by the host; binding reads an item at the adapter position, so changes must be
     * followed by a notify call.
     */
    val products = ArrayList<VipProductBean>()
    /**
     * Number of placeholder cards; a value of 1 makes that placeholder use the single-card layout.
     */
    var placeholderCount = 3

    // Placeholder cards are shown while loading and no products are available yet.
    val mask: Boolean
        get() = loading && products.isEmpty()

    fun selectProductById(productId: String) {
        // Exactly the products whose id equals productId are marked selected; an unknown id clears every
        // selection. The whole list is rebound because any card may change.
        products.forEach { it.select = it.id == productId }
        notifyDataSetChanged()
    }

    /**
     * Example: with loading true and no products, the count is placeholderCount (3 by default);
     * otherwise it is products.size, which may be 0.
     */
    override fun getItemCount(): Int = if (mask) placeholderCount else products.size

    /**
     * Type 1 (single layout) is used only when the list has exactly one item, so every card shares
     * one layout at a time.
     */
    override fun getItemViewType(position: Int): Int = if (getItemCount() != 1) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = CardViewHolder(
        this,
        LayoutInflater.from(parent.context).inflate(
            if (viewType == 1) R.layout.native_vip_product_item_single else R.layout.native_vip_product_item,
            parent,
            false,
        ),
        viewType == 1,
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder instances.
        val cardViewHolder = holder as CardViewHolder
        val itemView = cardViewHolder.itemView
        if (mask) {
            val context = itemView.context
            val vipProductAdapter = cardViewHolder.adapter
            val singleCard = cardViewHolder.singleCard
            // In placeholder mode the last placeholder is drawn as highlighted, unless the holder
            // is the single card; with the default count of 3 that is position 2.
            val highlightLast = !singleCard && position == vipProductAdapter.placeholderCount - 1
            cardViewHolder.resetStyle()
            cardViewHolder.updateBackground(highlightLast)
            val offeringStyle = vipProductAdapter.style
            val darkText = offeringStyle != null && offeringStyle.isDarkText
            val defaultTextColor = ContextCompat.getColor(context, R.color.vip_store_white_80)
            val boldFont = context.resources.getFont(R.font.vip_font_bold)
            val titleView = cardViewHolder.titleView
            titleView.typeface = boldFont
            titleView.setTextColor(if (darkText) Color.parseColor("#E6313132") else defaultTextColor)
            // Placeholder titles are taken by position: 0 is week, 1 is month, and every later
            // position is year.
            titleView.text = if (singleCard) "--" else NativeVipRepository.cycleUnitTitle(
                when (position) {
                    0 -> "week"
                    1 -> "month"
                    else -> "year"
                },
            )
            cardViewHolder.contentView.setVisibility(View.VISIBLE)
            val mediumFont = context.resources.getFont(R.font.vip_font_medium)
            val subtitleView = cardViewHolder.subtitleView
            subtitleView.typeface = mediumFont
            subtitleView.setTextColor(defaultTextColor)
            subtitleView.text = "--"
            cardViewHolder.dividerView.setVisibility(View.VISIBLE)
            // The price placeholder passes "$--" into a formatted string resource, so no real
            // amount is shown.
            val priceText = context.getString(2131821084, "\$--")
            val priceView = cardViewHolder.priceView
            priceView.text = priceText
            // Only multi-card placeholders color the price and tint the icon, gold for the
            // highlighted last card and grey for the rest.
            if (!singleCard) {
                val priceColor = Color.parseColor(if (highlightLast) "#F7D675" else "#9A9A9C")
                priceView.setTextColor(priceColor)
                cardViewHolder.iconView.setColorFilter(priceColor, PorterDuff.Mode.SRC_IN)
            }
            val originalPriceFont = context.resources.getFont(if (singleCard) R.font.vip_font_bold else R.font.vip_font_regular)
            val originalPriceView = cardViewHolder.originalPriceView
            originalPriceView.typeface = originalPriceFont
            val originalPriceColor = if (singleCard) defaultTextColor else if (darkText) Color.parseColor("#B3313132") else ContextCompat.getColor(  
                context,  
                R.color.vip_store_white_70,  
            )
            originalPriceView.setTextColor(originalPriceColor)
            originalPriceView.text = "--"
            cardViewHolder.descriptionView.setVisibility(View.GONE)
            cardViewHolder.discountView.setVisibility(View.GONE)
            val frame = cardViewHolder.frame
            // Recycled holders may still carry a product's click listener, so placeholders clear
            // it and stop being clickable.
            frame.setOnClickListener(null)
            frame.setClickable(false)
            return
        }
        val productBean = products[position]
        val context = itemView.context
        val select = productBean.select
        // A product counts as a free trial when it has at least one trial day.
        val isTrial = productBean.offerFreeTrialDay > 0
        val hasOfferPrice = productBean.offerPrice.length > 0
        val discountEnabled = productBean.guideVipPrice.length > 0
        val pricesVisible = discountEnabled && hasOfferPrice
        // The guide price is struck through only when it is higher than the real price and there
        // is no offer price. Example: guide 9,990,000 micros, price 4,990,000 micros and an empty
        // offerPrice make this true; a non-empty offerPrice makes it false.
        val showGuidePrice = discountEnabled && productBean.guideVipPriceAmountMicros > productBean.priceAmountMicros && !pricesVisible
        cardViewHolder.resetStyle()
        cardViewHolder.updateBackground(select)
        val defaultTextColor = ContextCompat.getColor(context, R.color.vip_store_white_80)
        val vipProductAdapter = cardViewHolder.adapter
        val offeringStyle = vipProductAdapter.style
        val darkText = offeringStyle != null && offeringStyle.isDarkText
        val titleColor = if (darkText) {
            Color.parseColor("#E6313132")
        } else {
            defaultTextColor
        }
        val singleCard = cardViewHolder.singleCard
        val originalPriceColor = if (singleCard) {
            defaultTextColor
        } else if (darkText) {
            Color.parseColor("#B3313132")
        } else {
            ContextCompat.getColor(context, R.color.vip_store_white_70)
        }
        val titleView = cardViewHolder.titleView
        titleView.setTextColor(titleColor)
        val subtitleView = cardViewHolder.subtitleView
        subtitleView.setTextColor(defaultTextColor)
        val originalPriceView = cardViewHolder.originalPriceView
        originalPriceView.setTextColor(originalPriceColor)
        titleView.typeface = context.resources.getFont(R.font.vip_font_bold)
        // The title follows a precedence: a trial shows its day count, otherwise an offer price
        // shows a fixed label, otherwise the cycle unit's title is shown.
        titleView.setText(if (isTrial) {
            context.getString(2131821365, java.lang.String.valueOf(productBean.offerFreeTrialDay))
        } else if (hasOfferPrice) {
            context.getString(2131820912)
        } else {
            NativeVipRepository.cycleUnitTitle(productBean.cycleUnit)
        })
        val repository = NativeVipRepository
        val pointsInfo = repository.getComboPoints(productBean)
        val iconView = cardViewHolder.iconView
        val contentBinding = cardViewHolder.contentView
        val dividerView = cardViewHolder.dividerView
        val priceView = cardViewHolder.priceView
        if (isTrial) {
            val itemContext = cardViewHolder.itemView.context
            val productPointsConfig = repository.getProductPointsConfig(productBean.id)
            // A missing points config counts as zero trial points, so the next checks fall through
            // to the combo points.
            val pointTrialNumber = productPointsConfig?.pointTrialNumber ?: 0
            contentBinding.setVisibility(View.VISIBLE)
            subtitleView.typeface = itemContext.resources.getFont(R.font.vip_font_medium)
            // Trial points from the config take precedence over combo points; if neither is
            // positive, the subtitle shows "--" and the divider is hidden.
            if (pointTrialNumber > 0) {
                subtitleView.setText(repository.formatPoints(pointTrialNumber))
                dividerView.setVisibility(View.VISIBLE)
                priceView.setText(repository.trialPointsValueText(productBean))
            } else if (pointsInfo != null && pointsInfo.points > 0) {
                subtitleView.setText(pointsInfo.totalPointsText)
                if (pointsInfo.pointsValueText.length > 0) {
                    dividerView.setVisibility(View.VISIBLE)
                    priceView.setText(pointsInfo.pointsValueText)
                } else {
                    dividerView.setVisibility(View.GONE)
                }
            } else {
                subtitleView.setText("--")
                dividerView.setVisibility(View.GONE)
            }
            // Reads back the visibility set in the branch above, so the icon and price are only
            // colored when a value line is shown.
            if (dividerView.getVisibility() == View.VISIBLE) {
                val iColor = if (discountEnabled) Color.parseColor("#F7D675") else ContextCompat.getColor(itemContext, R.color.vip_store_white_40)
                iconView.setColorFilter(iColor, PorterDuff.Mode.SRC_IN)
                priceView.setTextColor(iColor)
            }
        } else {
            // Non-trial cards without positive combo points hide both the content and the divider.
            if (pointsInfo != null && pointsInfo.points > 0) {
                contentBinding.setVisibility(View.VISIBLE)
                subtitleView.typeface = context.resources.getFont(R.font.vip_font_medium)
                subtitleView.setText(pointsInfo.totalPointsText)
                if (pointsInfo.pointsValueText.length > 0) {
                    dividerView.setVisibility(View.VISIBLE)
                    priceView.setText(pointsInfo.pointsValueText)
                    val pointsColor = ContextCompat.getColor(context, if (discountEnabled) R.color.vip_store_golden else R.color.vip_store_white_40)
                    iconView.setColorFilter(pointsColor, PorterDuff.Mode.SRC_IN)
                    priceView.setTextColor(pointsColor)
                } else {
                    dividerView.setVisibility(View.GONE)
                }
            } else {
                contentBinding.setVisibility(View.GONE)
                dividerView.setVisibility(View.GONE)
            }
        }
        originalPriceView.typeface = context.resources.getFont(if (singleCard) R.font.vip_font_bold else R.font.vip_font_regular)
        // Trials show the repository's zero price; other products show offerPrice, or price when
        // offerPrice is empty.
        val strOfferPrice = if (isTrial) repository.trialZeroPrice(productBean) else productBean.offerPrice.ifEmpty { productBean.price }
        originalPriceView.text = strOfferPrice
        val tagView = cardViewHolder.tagView
        // The tag is shown only for free-trial products.
        val tagVisibility = if (isTrial) View.VISIBLE else View.GONE
        tagView.setVisibility(tagVisibility)
        // This runs after the points coloring, so a gradient from the style replaces the solid
        // price color, and the icon takes the gradient's first color.
        if (discountEnabled && vipProductAdapter.style != null) {
            val style = vipProductAdapter.style!!.selectedText
            if (style != null) {
                val goldenColor = ContextCompat.getColor(context, R.color.vip_store_golden)
                val gradientIntArr = style.colors
                AppUtils.applyGradientText(priceView, gradientIntArr, style.angle, goldenColor)
                iconView.setColorFilter(gradientIntArr.first(), PorterDuff.Mode.SRC_IN)
            }
        }
        val descriptionView = cardViewHolder.descriptionView
        // The struck-through guide price is never shown on trial cards, even if showGuidePrice is
        // true.
        if (showGuidePrice && !isTrial) {
            descriptionView.setVisibility(View.VISIBLE)
            descriptionView.setText(productBean.guideVipPrice)
            // OR-ed in so other paint flags are kept.
            descriptionView.setPaintFlags(descriptionView.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        } else {
            descriptionView.setVisibility(View.GONE)
        }
        val discountFont = context.resources.getFont(if (singleCard) R.font.vip_font_bold else R.font.vip_font_medium)
        val discountView = cardViewHolder.discountView
        discountView.typeface = discountFont
        if (!discountEnabled) {
            discountView.setVisibility(View.GONE)
        } else if (isTrial || !showGuidePrice || productBean.guideVipPriceAmountMicros == 0L) {
            discountView.setVisibility(View.VISIBLE)
            discountView.setText(context.getString(2131820913))
            if (singleCard) {
                val layoutParams = discountView.getLayoutParams()
                // The selected label sizes to its text and gets horizontal padding.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                discountView.setLayoutParams(layoutParams)
                // Symmetric horizontal padding comes from a dimension resource.
                val dimensionPixelSize = context.resources.getDimensionPixelSize(2131100148)
                discountView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0)
            }
            cardViewHolder.applyDiscountStyle()
        } else {
            discountView.setVisibility(View.VISIBLE)
            // The single layout builds the text inline, e.g. 50 gives "-50%"; the other layout
            // formats the number through a string resource.
            val discountPercent = repository.discountPercent(productBean)
            discountView.setText(if (singleCard) {
            "-" + discountPercent + "%" } else context.getString(2131821060, discountPercent.toString()))
            cardViewHolder.applyDiscountStyle()
        }
        // A new dispatcher is attached on every bind so the listener always points at the product
        // currently shown.
        val onItemClickListener = ClickDispatcher(15, vipProductAdapter, productBean)
        cardViewHolder.frame.setOnClickListener(onItemClickListener)
    }
}
