package com.sysalor.quickart.ui.activity.aieditor

import androidx.recyclerview.widget.RecyclerView
import databinding.BannerFunctionsBinding

/**
 * Holds the binding so binds need no repeated view lookups.
 */
class SampleViewHolder(
    val binding: BannerFunctionsBinding,
) : RecyclerView.ViewHolder(binding.root)
