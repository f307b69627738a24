package com.sysalor.quickart.ui.activity.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.R

/**
 * The one header row above the recommended materials when a search finds nothing ("No effects
 * found"); it takes no space while [showHeader] is false.
 */
class SearchEmptyHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var showHeader = false

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_empty_header, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.visibility = if (showHeader) View.VISIBLE else View.GONE
    }
}
