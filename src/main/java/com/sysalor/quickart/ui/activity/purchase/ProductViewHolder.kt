/*
 * Row holder for a product list. Both the whole row and an inner FrameLayout report the tapped
 * adapter position through onItemClick.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.model.s_2
import java.util.Locale

class ProductViewHolder(
    val binding: s_2,
    val onItemClick: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.a as LinearLayout) {

    companion object {
        @JvmStatic
        fun formatCount(count: Int): String = String.format(Locale.US, "%,d", count)
    }

    init {
        itemView.setOnClickListener {
            // NO_POSITION, which is returned while the item is removed or awaiting layout, is
            // skipped so no stale index reaches the callback.
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onItemClick)
        }
        (binding.b as FrameLayout).setOnClickListener {
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onItemClick)
        }
    }
}
