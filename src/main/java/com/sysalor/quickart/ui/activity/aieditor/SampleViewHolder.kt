/*
 * Holds the bound reference-item layout for a list row, using its root as the row view.
 */
package com.sysalor.quickart.ui.activity.aieditor

import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityAiEditorReferenceItemBinding

class SampleViewHolder(
    val binding: ActivityAiEditorReferenceItemBinding,
) : RecyclerView.ViewHolder(binding.root)
