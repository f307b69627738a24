/*
 * Shows in-app purchase products in a RecyclerView, using one row layout for every row, chosen by
 * useAlternateLayout. onCreateViewHolder inflates that layout and wraps it in a holder whose click
 * callback maps a reported position back to the product in items. onBindViewHolder fills the icon,
 * points, bonus row, discount label and prices from that product. Only the native layout shows
 * double-point state, through a gradient, a badge and a Double label. Callers fill items and set
 * the flag directly, and nothing here calls notify, so the caller must trigger a refresh.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.model.ItemPurchaseNativeInAppNativeBinding
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.purchase.PurchaseViewHolder.Companion.formatCount
import app.databinding.ItemPurchaseBinding

internal class NativeInAppPurchaseAdapter(
    internal val onItemClick: (IapProductEntity) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers fill this list directly; getItemCount and both click callbacks read it, so any index
     * a holder reports must still exist here when it is clicked.
     */
    val items = ArrayList<IapProductEntity>()
    /**
     * Read on every getItemViewType call, so all rows share one layout; false gives the plain
     * layout.
     */
    var useAlternateLayout = false

    // 0: 原生内购布局，1: 普通布局
    override fun getItemViewType(position: Int): Int = if (useAlternateLayout) { 0 } else { 1 }

    /**
     * The viewType only ever comes from getItemViewType, so the two branches cover every case.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            PurchaseViewHolder(
                binding = ItemPurchaseNativeInAppNativeBinding.bind(inflater.inflate(R.layout.item_purchase_native_in_app_native, parent, false)),
                onItemClick = { position -> onItemClick.invoke(items[position]) }
            )
        } else {
            PlainPurchaseViewHolder(
                binding = ItemPurchaseBinding.bind(inflater.inflate(R.layout.item_purchase, parent, false)),
                onItemClick = { position -> onItemClick.invoke(items[position]) }
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each branch must set or reset every view it touches, because recycled views keep the state
     * of the last row bound to them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val product = items[position]

        if(holder is PurchaseViewHolder) {
            with(holder.binding) {
                val context = root.context
                // The icon is found by name from the position, so position 0 looks up
                // ic_point_1_press; when no such drawable exists, the id is 0 and the previous
                // image stays.
                val drawableResId = context.resources.getIdentifier("ic_point_${position + 1}_press", "drawable", context.packageName)
                if (drawableResId != 0) {
                    imageView.setImageResource(drawableResId)
                }

                val isDoublePointActive = product.isDoublePoint
                val pointsRawValue = product.points

                // 设置积分单个数值及颜色
                pointsText.apply {
                    // When double points are active the shown value is doubled, so 150 points
                    // display as 300.
                    if (isDoublePointActive) {
                        val doubledPoints = pointsRawValue * 2
                        text = formatCount(doubledPoints)

                        // 创建渐变色
                        val textWidth = paint.measureText(text.toString()).coerceAtLeast(1f)
                        paint.shader = LinearGradient(
                            0f, 0f, textWidth, 0f,
                            intArrayOf(
                                0xFF4CD8FF.toInt(),
                                0xFFFF97D6.toInt(),
                                0xFFFFCB5B.toInt()
                            ),
                            null,
                            Shader.TileMode.CLAMP
                        )
                    } else {
                        text = formatCount(pointsRawValue)
                        // The shader must be cleared here, or a recycled row would keep the
                        // gradient and ignore the text colour.
                        paint.shader = null  // 移除渐变
                        setTextColor(ContextCompat.getColor(context, R.color.color_FF25953D))
                    }
                }

                // 处理赠送积分翻倍
                val promoRawValue = product.pointPromoNumber
                // This reads the same isDoublePoint flag, so double points also switch the bonus
                // badge and the discount label.
                val isDoublePromoActive = product.isDoublePoint

                // The bonus row appears only for a positive promo number; zero or a negative value
                // hides it entirely.
                if (promoRawValue > 0) {
                    bonusRow.visibility = View.VISIBLE
                    countText.text = formatCount(product.count)
                    pointPromoText.text = formatCount(promoRawValue)
                    bonusLabel.visibility = View.VISIBLE

                    if (isDoublePromoActive) {
                        doubleBadge.visibility = View.VISIBLE
                        bonusBadge.background =
                            ContextCompat.getDrawable(context, R.drawable.ic_iap_bonus_double_bg)
                    } else {
                        doubleBadge.visibility = View.GONE
                        bonusBadge.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_iap_bonus_bg
                        )
                    }

                } else {
                    bonusRow.visibility = View.GONE
                }


                // 处理折扣标签，双倍积分时显示 Double
                val guidePrice = product.guidePrice
                // A non-empty guide price equal to the VIP price does not count as a discount.
                val hasDiscount = guidePrice.isNotEmpty() && guidePrice != product.vipPrice
                if (hasDiscount || isDoublePromoActive) {
                    val guideText = guideText
                    guideText.visibility = View.VISIBLE
                    // Double takes priority over the percentage; a null discountPercent is shown
                    // as -- in the discount string.
                    val discountText: String = if (isDoublePromoActive) {
                        "Double"
                    } else {
                        context.getString(R.string.discount_off, product.discountPercent?.toString() ?: "--")
                    }
                    guideText.text = discountText
                } else {
                    guideText.visibility = View.GONE
                }
                cardBackground.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_iap_card_normal)

                // VIP价格及划线原价
                val priceText: TextView = priceText
                val priceStrikeText: TextView = strikeText
                // The struck-through guide price appears only when a guide price exists; the VIP
                // display price is shown either way.
                if (guidePrice.isNotEmpty()) {
                    priceText.text = product.displayVipPrice
                    priceStrikeText.visibility = View.VISIBLE
                    priceStrikeText.text = guidePrice
                    priceStrikeText.paintFlags =
                        priceStrikeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                } else {
                    priceText.text = product.displayVipPrice
                    priceStrikeText.visibility = View.GONE
                }
            }
        } else if(holder is PlainPurchaseViewHolder) {
            // This plain layout has no double-point handling: points are never doubled and no
            // gradient or badge is set.
            with(holder.binding) {
                val context = root.context
                val drawableResId = context.resources.getIdentifier(
                    "ic_point_${position + 1}_press",
                    "drawable",
                    context.packageName
                )
                if (drawableResId != 0) {
                    imageView.setImageResource(drawableResId)
                }

                // This formats with the default locale's grouping, so in English locales 12000
                // becomes 12,000.
                pointsText.text = "%,d".format(product.points)

                // 处理赠送积分
                val promoRawValue = product.pointPromoNumber

                if (promoRawValue > 0) {
                    bonusRow.visibility = View.VISIBLE
                    countText.text = "%,d".format(product.count)
                    pointPromoText.text = "%,d".format(promoRawValue)
                } else {
                    bonusRow.visibility = View.GONE
                }


                // 处理折扣标签
                val guidePrice = product.guidePrice
                val hasDiscount = guidePrice.isNotEmpty() && guidePrice != product.vipPrice
                // Unlike the native branch, only a real price difference shows the label here.
                if (hasDiscount) {
                    val guideText = guideText
                    guideText.visibility = View.VISIBLE
                    val discountRate = product.discountPercent
                    guideText.text = context.getString(R.string.discount_off, discountRate?.toString() ?: "--")
                } else {
                    guideText.visibility = View.GONE
                }
                cardBackground.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_iap_card_normal)

                // VIP价格及划线原价
                val priceText: TextView = priceText
                val priceStrikeText: TextView = strikeText
                if (guidePrice.isNotEmpty()) {
                    priceText.text = product.displayVipPrice
                    priceStrikeText.visibility = View.VISIBLE
                    priceStrikeText.text = guidePrice
                    priceStrikeText.paintFlags =
                        priceStrikeText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                } else {
                    priceText.text = product.displayVipPrice
                    priceStrikeText.visibility = View.GONE
                }
            }
        }

    }

}
