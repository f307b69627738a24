/*
 * Handles clicks on a purchase row or on its action button by passing the holder's current adapter
 * position to onItemClick. Both click types call the same callback.
 */
package com.sysalor.quickart.ui.activity.purchase

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PurchaseItemClickListener(
    val holder: PlainPurchaseViewHolder,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val pos = holder.bindingAdapterPosition
        // Clicks that arrive while the holder has no adapter position are ignored.
        if (pos == RecyclerView.NO_POSITION) return
        when (type) {
            0 -> {
                // Click on item
                holder.onItemClick(pos)
            }
            else -> {
                // Click on action button
                holder.onItemClick(pos)
            }
        }
    }
}
