/*
 * Holds one purchase row's binding and sends clicks on the row root or its frame to onItemClick as
 * adapter positions, skipping NO_POSITION. formatCount renders counts with US digit grouping.
 */
package com.sysalor.quickart.ui.activity.purchase

import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.model.ItemPurchaseNativeInAppNativeBinding
import java.util.Locale
import com.sysalor.quickart.attribution.ProtoFieldHelper

class PurchaseViewHolder(
    val binding: ItemPurchaseNativeInAppNativeBinding,
    val onItemClick: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.rootView) {

    init {
        binding.rootView.setOnClickListener(ViewHolderClickListener(this, 0))
        binding.itemFrame.setOnClickListener(ViewHolderClickListener(this, 1))
    }

    companion object {
        fun formatCount(count: Int): String {
            // The pattern "%,d" under Locale.US groups thousands with commas, so 12345 is written
            // as 12,345.
            return ProtoFieldHelper.formatArgsLocalized(arrayOf<Any?>(count), 1, Locale.US, "%,d", "format(...)")
        }
    }
}
