package com.sysalor.quickart.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.databinding.MaterialAdItemBinding

import com.sysalor.quickart.widget.GradientShaderTextView

/**
 * Holder for MaterialMixedAdapter rows; parent is the container that ad rows empty and refill.
 */
class MaterialItemViewHolder(binding: MaterialAdItemBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    val image = binding.ivImage as AppCompatImageView
    val title = binding.tvTitle as AppCompatTextView
    val proTag = binding.ivProTag as AppCompatImageView
    val newTag = binding.ivNewTag as CardView
    val autoCreate = binding.tvAutoCreate as GradientShaderTextView
    val parent = binding.clParent as ConstraintLayout

    val aimodelIcon = binding.ivAimodelIcon as AppCompatImageView
}
