package com.sysalor.quickart.ui.activity.template

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.thinkingdata.strategy.core.result.a_2

/**
 * binding.b must be an AppCompatTextView, or the cast throws.
 */
class TextViewHolder(val binding: a_2) : RecyclerView.ViewHolder(binding.b as AppCompatTextView)
