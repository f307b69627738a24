/*
 * Holds one history swatch's card and inner color view, which the adapter resizes and colors.
 */
package com.lornelio.colorpicker

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HistoryColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView: RadiusCardView = itemView.findViewById(R.id.card_view)
    val view: View = itemView.findViewById(R.id.view)
}
