/*
 * Holds one purchase row binding and forwards clicks on the row and on its action button, tagged 0
 * and 1, to onItemClick.
 */
package com.sysalor.quickart.ui.activity.purchase

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemPurchaseBinding

class PlainPurchaseViewHolder(
    val binding: ItemPurchaseBinding,
    val onItemClick: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener(PurchaseItemClickListener(this, 0))
        binding.actionButton.setOnClickListener(PurchaseItemClickListener(this, 1))
    }
}
