package com.sysalor.quickart.ui.activity.aieditor

import androidx.recyclerview.widget.RecyclerView
import databinding.AppUserKey

/**
 * Holds the binding so binds need no repeated view lookups.
 */
class SampleViewHolder(
    val binding: AppUserKey,
) : RecyclerView.ViewHolder(binding.root)
