/*
 * Caches six views from MaterialItemBinding once at construction, so binding a row reads fields
 * instead of searching the layout. Unlike MaterialItemViewHolder, it exposes no parent container
 * for swapping a row's content.
 */
package com.sysalor.quickart.ui.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import viewbinding.MaterialItemBinding

import com.sysalor.quickart.widget.GradientShaderTextView

/**
 * Holder for one grid item of MaterialAdapter.
 */
class MaterialViewHolder(binding: MaterialItemBinding)
    : RecyclerView.ViewHolder(binding.root) {
    val image: AppCompatImageView = binding.ivImage
    val title: AppCompatTextView = binding.tvTitle
    val proTag: AppCompatImageView = binding.ivProTag
    val newTag: CardView = binding.ivNewTag
    val autoCreate: GradientShaderTextView = binding.tvAutoCreate
    val aimodelIcon: AppCompatImageView = binding.ivAimodelIcon
}
