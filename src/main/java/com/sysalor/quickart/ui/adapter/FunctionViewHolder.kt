package com.sysalor.quickart.ui.adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.FunctionItemBinding

/**
 * Views of one function tile, taken from the binding once. Each cast throws ClassCastException at
 * construction if the layout's view has another type.
 */
class FunctionViewHolder(binding: FunctionItemBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    val logo: AppCompatImageView = binding.ivLogo
    val iconArea: FrameLayout = binding.flIconArea
    val title: TextView = binding.tvTitle as TextView
    val mask: AppCompatImageView = binding.tvMask as AppCompatImageView
    val normalText: AppCompatTextView = binding.tvNormal as AppCompatTextView
    val topTip: FrameLayout = binding.flTopTip as FrameLayout
}
