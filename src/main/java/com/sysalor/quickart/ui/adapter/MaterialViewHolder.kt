package com.sysalor.quickart.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import viewbinding.MaterialItemBinding

import com.sysalor.quickart.widget.GradientShaderTextView

/**
 * Holder for one grid item of MaterialAdapter; each cast throws if the layout holds a different
 * widget type.
 */
class MaterialViewHolder(binding: MaterialItemBinding)
    : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    val image = binding.ivImage as AppCompatImageView
    val title = binding.tvTitle as AppCompatTextView
    val proTag = binding.ivProTag as AppCompatImageView
    val newTag = binding.ivNewTag as CardView
    val autoCreate = binding.tvAutoCreate as GradientShaderTextView
    val aimodelIcon = binding.ivAimodelIcon as AppCompatImageView
}
