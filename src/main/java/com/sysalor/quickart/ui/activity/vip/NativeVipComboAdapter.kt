package com.sysalor.quickart.ui.activity.vip

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import benefits.ComboSpec
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.model.VipProductBean

/**
 * The VIP page's plan cells (one per product: price line; the selected one highlighted).
 * [comboSpec] is the sale page's config styling; null keeps the default colours.
 */
class NativeVipComboAdapter(
    private val onSelect: (Int) -> Unit,
) : RecyclerView.Adapter<NativeVipComboAdapter.Holder>() {

    var comboSpec: ComboSpec? = null

    var items: List<VipProductBean> = emptyList()
        private set
    var selected = 0
        private set

    fun submit(products: List<VipProductBean>, selectedIndex: Int) {
        items = products
        selected = selectedIndex
        notifyDataSetChanged()
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tv = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(24, 24, 24, 24)
        }
        return Holder(tv)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = items[position]
        val activity = holder.text.context as? NativeVipActivity
        holder.text.text = activity?.priceLine(product) ?: product.price
        val isSelected = position == selected
        val spec = comboSpec
        val bg = when {
            spec != null && isSelected -> spec.selectedBackground.colors.firstOrNull()
            spec != null -> spec.unselectedBackground.colors.firstOrNull()
            else -> null
        } ?: holder.text.context.getColor(if (isSelected) R.color.paywall_combo_selected else R.color.paywall_combo_unselected)
        holder.text.setBackgroundColor(bg)
        val textColor = spec?.takeIf { isSelected }?.selectedText?.colors?.firstOrNull() ?: 0xFFFFFFFF.toInt()
        holder.text.setTextColor(textColor)
        holder.text.isSelected = isSelected
        holder.text.setOnClickListener { onSelect(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size
}
