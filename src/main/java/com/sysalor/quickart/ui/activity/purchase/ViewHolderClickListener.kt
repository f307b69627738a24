package com.sysalor.quickart.ui.activity.purchase

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// type 0 is the item root, 1 the item frame; both report the clicked position
class ViewHolderClickListener(
    private val holder: PurchaseViewHolder,
    private val type: Int
) : View.OnClickListener {
    /**
     * Both click types take the same path: a holder whose bindingAdapterPosition is NO_POSITION
     * (unbound or being removed) reports nothing.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> { val pos = holder.bindingAdapterPosition; if (pos != RecyclerView.NO_POSITION) holder.onItemClick(pos) }
            else -> { val pos = holder.bindingAdapterPosition; if (pos != RecyclerView.NO_POSITION) holder.onItemClick(pos) }
        }
    }
}
