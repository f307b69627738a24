/*
 * Gives FunctionListAdapter direct references to a tile's views so each bind can restyle them
 * without searching the layout.
 */
package com.sysalor.quickart.ui.adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.FunctionItemBinding

/**
 * Views of one function tile, taken from the binding once.
 */
class FunctionViewHolder(binding: FunctionItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val logo: AppCompatImageView = binding.ivLogo
    val iconArea: FrameLayout = binding.flIconArea
    val title: TextView = binding.tvTitle
    /**
     * The mask and topTip are shown or hidden together by FunctionListAdapter according to the
     * function kind and whether it was tapped.
     */
    val mask: AppCompatImageView = binding.tvMask
    val normalText: AppCompatTextView = binding.tvNormal
    val topTip: FrameLayout = binding.flTopTip
}
