/*
 * Caches the views of one mixed-list row from MaterialAdItemBinding for MaterialMixedAdapter,
 * which uses it for both material and ad rows. Fields are copied once at construction, so every
 * binding field must be assigned before the holder is created.
 */
package com.sysalor.quickart.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.databinding.MaterialAdItemBinding

import com.sysalor.quickart.widget.GradientShaderTextView

class MaterialItemViewHolder(binding: MaterialAdItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val image: AppCompatImageView = binding.ivImage
    val title: AppCompatTextView = binding.tvTitle
    val proTag: AppCompatImageView = binding.ivProTag
    val newTag: CardView = binding.ivNewTag
    val autoCreate: GradientShaderTextView = binding.tvAutoCreate
    /**
     * The container that ad rows empty and refill with the ad view.
     */
    val parent: ConstraintLayout = binding.clParent

    val aimodelIcon: AppCompatImageView = binding.ivAimodelIcon
}
