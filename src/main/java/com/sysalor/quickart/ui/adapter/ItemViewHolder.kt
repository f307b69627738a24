/*
 * Holds one list row's icon, title, subtitle and container views, found once when the holder is
 * constructed so they are not looked up again on each bind.
 */
package com.sysalor.quickart.ui.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.sysalor.quickart.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    val icon: ImageView = itemView.findViewById(R.id.iv_icon)
    val titleText: AppCompatTextView = itemView.findViewById(R.id.tv_name)
    val subtitleText: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle1)
    val container: View = itemView.findViewById(R.id.layout_container)
}
