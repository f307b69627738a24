package app.vip.adapter

import android.graphics.Color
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

class VipProductAdapter(
    val onSelect: (VipProductBean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var style: ComboSpec? = null

    var loading = false
    val products = ArrayList<VipProductBean>()
    var placeholderCount = 3

    // Placeholder cards are shown while loading and no products are available yet.
    val mask: Boolean
        get() = loading && products.isEmpty()

    fun selectProductById(str: String) {
        // Exactly the products whose id equals str are marked selected; an unknown id clears every
        // selection. The whole list is rebound because any card may change.
        products.forEach { it.select = it.id == str }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (mask) placeholderCount else products.size

    /**
     * The single-card layout is chosen only when exactly one card is shown, whether that card is a
     * placeholder or a real product; any other count, including zero, uses view type 0.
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
        val cardViewHolder = holder as CardViewHolder
        val isMask = mask
        val itemView = cardViewHolder.itemView
        // While loading with no products, positions do not index into products, so this branch
        // must return before the products[position] lookup below.
        if (isMask) {
            val context = itemView.context
            val vipProductAdapter = cardViewHolder.item
            val pickActive = cardViewHolder.selected
            // In placeholder mode the last placeholder is drawn as highlighted, unless the holder
            // is the selected one; with the default count of 3 that is position 2.
            val highlightLast = !pickActive && position == vipProductAdapter.placeholderCount - 1
            // The style is reset before each bind because holders are recycled and earlier
            // gradients, filters and visibilities would otherwise carry over.
            cardViewHolder.resetStyle()
            cardViewHolder.updateBackground(highlightLast)
            val offeringStyle = vipProductAdapter.style
            val darkText = offeringStyle != null && offeringStyle.isDarkText
            val colorMap = ContextCompat.getColor(context, R.color.vip_store_white_80)
            val typeExpandCs = context.resources.getFont(R.font.vip_font_bold)
            val optionViewTitle = cardViewHolder.titleView
            optionViewTitle.typeface = typeExpandCs
            optionViewTitle.setTextColor(if (darkText) Color.parseColor("#E6313132") else colorMap)
            // Placeholder titles follow position: 0 is week, 1 is month, and every later position
            // is year, so more than three placeholders repeat the year title.
            optionViewTitle.text = if (pickActive) "--" else NativeVipRepository.cycleUnitTitle(
                when (position) {
                    0 -> "week"
                    1 -> "month"
                    else -> "year"
                },
            )
            cardViewHolder.contentView.setVisibility(View.VISIBLE)
            val profileItemBackground = context.resources.getFont(R.font.vip_font_medium)
            val optionViewPrice = cardViewHolder.subtitleView
            optionViewPrice.typeface = profileItemBackground
            optionViewPrice.setTextColor(colorMap)
            optionViewPrice.text = "--"
            cardViewHolder.dividerView.setVisibility(View.VISIBLE)
            val string = context.getString(2131821084, "\$--")
            val tagTextView = cardViewHolder.priceView
            tagTextView.text = string
            if (!pickActive) {
                val parseColor = Color.parseColor(if (highlightLast) "#F7D675" else "#9A9A9C")
                tagTextView.setTextColor(parseColor)
                cardViewHolder.iconView.setColorFilter(parseColor, PorterDuff.Mode.SRC_IN)
            }
            val imageViewCheck = context.resources.getFont(if (pickActive) R.font.vip_font_bold else R.font.vip_font_regular)
            val headersPair = cardViewHolder.originalPriceView
            headersPair.typeface = imageViewCheck
            val colorRow = if (pickActive) colorMap else if (darkText) Color.parseColor("#B3313132") else ContextCompat.getColor(  
                context,  
                R.color.vip_store_white_70,  
            )
            headersPair.setTextColor(colorRow)
            headersPair.text = "--"
            cardViewHolder.descriptionView.setVisibility(8)
            cardViewHolder.discountView.setVisibility(8)
            val viewUserGradientBorder = cardViewHolder.frame
            // Placeholders clear any click listener left over from a recycled product card, so a
            // placeholder can never trigger a selection.
            viewUserGradientBorder.setOnClickListener(null as View.OnClickListener?)
            viewUserGradientBorder.setClickable(false)
            return
        }
        val productBean = products[position]
        val context2 = itemView.context
        val select = productBean.select
        val temp = productBean.offerFreeTrialDay > 0
        val pairEquals = productBean.offerPrice.length > 0
        val discountEnabled = productBean.guideVipPrice.length > 0
        // pricesVisible is true only when both a guide price and an offer price exist; the
        // strike-through guide price is then hidden in favour of the offer.
        val pricesVisible = discountEnabled && pairEquals
        // The guide price is struck through only when it is higher than the actual price in micros
        // and no offer price is present, e.g. guide 9990000 against price 4990000.
        val hasNextTextData = discountEnabled && productBean.guideVipPriceAmountMicros > productBean.priceAmountMicros && !pricesVisible
        cardViewHolder.resetStyle()
        cardViewHolder.updateBackground(select)
        val colorParams = ContextCompat.getColor(context2, R.color.vip_store_white_80)
        val vipProductAdapter2 = cardViewHolder.item
        val offeringStyle2 = vipProductAdapter2.style
        val darkText2 = offeringStyle2 != null && offeringStyle2.isDarkText
        val firstAnswer = if (darkText2) {
            Color.parseColor("#E6313132")
        } else {
            colorParams
        }
        val isAnswer = cardViewHolder.selected
        val contentSpacing = if (isAnswer) {
            colorParams
        } else if (darkText2) {
            Color.parseColor("#B3313132")
        } else {
            ContextCompat.getColor(context2, R.color.vip_store_white_70)
        }
        val optionViewTitle2 = cardViewHolder.titleView
        optionViewTitle2.setTextColor(firstAnswer)
        val optionViewPrice2 = cardViewHolder.subtitleView
        optionViewPrice2.setTextColor(colorParams)
        val headersPair2 = cardViewHolder.originalPriceView
        headersPair2.setTextColor(contentSpacing)
        optionViewTitle2.typeface = context2.resources.getFont(R.font.vip_font_bold)
        optionViewTitle2.setText(if (temp) {
            context2.getString(2131821365, java.lang.String.valueOf(productBean.offerFreeTrialDay))
        } else if (pairEquals) {
            context2.getString(2131820912)
        } else {
            NativeVipRepository.cycleUnitTitle(productBean.cycleUnit)
        })
        val repository = NativeVipRepository
        val pointsInfo = repository.getComboPoints(productBean)
        val imageViewCheck2 = cardViewHolder.iconView
        val contentBinding = cardViewHolder.contentView
        val dividerView = cardViewHolder.dividerView
        val tagTextView2 = cardViewHolder.priceView
        if (temp) {
            val context3 = cardViewHolder.itemView.context
            val productPointsConfig = repository.getProductPointsConfig(productBean.id)
            // A missing points config counts as zero trial points, which falls through to the
            // combo points or to "--".
            val pointTrialNumber = productPointsConfig?.pointTrialNumber ?: 0
            contentBinding.setVisibility(View.VISIBLE)
            optionViewPrice2.typeface = context3.resources.getFont(R.font.vip_font_medium)
            if (pointTrialNumber > 0) {
                optionViewPrice2.setText(repository.formatPoints(pointTrialNumber))
                dividerView.setVisibility(View.VISIBLE)
                tagTextView2.setText(repository.trialPointsValueText(productBean))
            } else if (pointsInfo != null && pointsInfo.points > 0) {
                optionViewPrice2.setText(pointsInfo.totalPointsText)
                if (pointsInfo.pointsValueText.length > 0) {
                    dividerView.setVisibility(View.VISIBLE)
                    tagTextView2.setText(pointsInfo.pointsValueText)
                } else {
                    dividerView.setVisibility(View.GONE)
                }
            } else {
                optionViewPrice2.setText("--")
                dividerView.setVisibility(View.GONE)
            }
            // The icon and price tint are applied only when some branch above made the divider
            // visible, so a hidden divider leaves the reset colours in place.
            if (dividerView.getVisibility() == View.VISIBLE) {
                val iColor = if (discountEnabled) Color.parseColor("#F7D675") else ContextCompat.getColor(context3, R.color.vip_store_white_40)
                imageViewCheck2.setColorFilter(iColor, PorterDuff.Mode.SRC_IN)
                tagTextView2.setTextColor(iColor)
            }
        } else {
            if (pointsInfo != null && pointsInfo.points > 0) {
                contentBinding.setVisibility(View.VISIBLE)
                optionViewPrice2.typeface = context2.resources.getFont(R.font.vip_font_medium)
                optionViewPrice2.setText(pointsInfo.totalPointsText)
                if (pointsInfo.pointsValueText.length > 0) {
                    dividerView.setVisibility(View.VISIBLE)
                    tagTextView2.setText(pointsInfo.pointsValueText)
                    val color2 = ContextCompat.getColor(context2, if (discountEnabled) R.color.vip_store_golden else R.color.vip_store_white_40)
                    imageViewCheck2.setColorFilter(color2, PorterDuff.Mode.SRC_IN)
                    tagTextView2.setTextColor(color2)
                } else {
                    dividerView.setVisibility(View.GONE)
                }
            } else {
                contentBinding.setVisibility(View.GONE)
                dividerView.setVisibility(View.GONE)
            }
        }
        headersPair2.typeface = context2.resources.getFont(if (isAnswer) R.font.vip_font_bold else R.font.vip_font_regular)
        // A trial card shows the trial zero price; otherwise an empty offer price falls back to
        // the regular price.
        val strOfferPrice = if (temp) repository.trialZeroPrice(productBean) else productBean.offerPrice.ifEmpty { productBean.price }
        headersPair2.text = strOfferPrice
        val tagTextView3 = cardViewHolder.tagView
        // 0 and 8 are View.VISIBLE and View.GONE: the tag is shown only for free-trial products.
        val stringHuman = if (temp) 0 else 8
        tagTextView3.setVisibility(stringHuman)
        // A gradient from the selected-text style overrides the solid tint set earlier, and the
        // icon takes a single colour derived from the same gradient array.
        if (discountEnabled && vipProductAdapter2.style != null) {
            val style = vipProductAdapter2.style!!.selectedText
            if (style != null) {
                val color3 = ContextCompat.getColor(context2, R.color.vip_store_golden)
                val gradientIntArr = style.colors
                AppUtils.applyGradientText(tagTextView2, gradientIntArr, style.angle, color3)
                imageViewCheck2.setColorFilter(gradientIntArr.first(), PorterDuff.Mode.SRC_IN)
            }
        }
        val optionViewPrice22 = cardViewHolder.descriptionView
        if (hasNextTextData && !temp) {
            optionViewPrice22.setVisibility(View.VISIBLE)
            optionViewPrice22.setText(productBean.guideVipPrice)
            // 16 is Paint.STRIKE_THRU_TEXT_FLAG, OR-ed in so other paint flags are kept.
            optionViewPrice22.setPaintFlags(optionViewPrice22.getPaintFlags() or 16)
        } else {
            optionViewPrice22.setVisibility(View.GONE)
        }
        val imageViewCheck3 = context2.resources.getFont(if (isAnswer) R.font.vip_font_bold else R.font.vip_font_medium)
        val headersPair3 = cardViewHolder.discountView
        headersPair3.typeface = imageViewCheck3
        if (!discountEnabled) {
            headersPair3.setVisibility(View.GONE)
        } else if (temp || !hasNextTextData || productBean.guideVipPriceAmountMicros == 0L) {
            headersPair3.setVisibility(View.VISIBLE)
            headersPair3.setText(context2.getString(2131820913))
            if (isAnswer) {
                val layoutParams = headersPair3.getLayoutParams()
                // -2 is WRAP_CONTENT, so the selected label sizes to its text and gets horizontal
                // padding.
                layoutParams.width = -2
                headersPair3.setLayoutParams(layoutParams)
                val dimensionPixelSize = context2.resources.getDimensionPixelSize(2131100148)
                headersPair3.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0)
            }
            cardViewHolder.applyDiscountStyle()
        } else {
            headersPair3.setVisibility(View.VISIBLE)
            val discountPercent = repository.discountPercent(productBean)
            headersPair3.setText(if (isAnswer) {
            // The selected card shows the compact "-N%" form, while the unselected card uses the
            // formatted string resource.
            "-" + discountPercent + "%" } else context2.getString(2131821060, discountPercent.toString()))
            cardViewHolder.applyDiscountStyle()
        }
        // A new dispatcher is attached on every bind, so each click refers to the product
        // currently bound to this holder.
        val onItemClickListener = ClickDispatcher(15, vipProductAdapter2, productBean)
        cardViewHolder.frame.setOnClickListener(onItemClickListener)
    }
}
