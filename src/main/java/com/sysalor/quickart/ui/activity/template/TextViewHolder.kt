package com.sysalor.quickart.ui.activity.template

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSearchWordBinding

/**
 * Holds one search word; the item's root is its text view.
 */
class TextViewHolder(val binding: ItemSearchWordBinding) : RecyclerView.ViewHolder(binding.text)
