/*
 * Holds a card and its thumbnail, badge and apply label, looked up by child index in the order
 * InspirationAdapter adds them, so the casts fail if that order changes.
 */
package com.sysalor.quickart.ui.activity

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class MaterialViewHolder(
    val adapter: InspirationAdapter,
    val container: FrameLayout,
) : RecyclerView.ViewHolder(container) {
    val thumbnail: AppCompatImageView = container.getChildAt(0) as AppCompatImageView
    val badge: AppCompatTextView = container.getChildAt(1) as AppCompatTextView
    val actionText: AppCompatTextView = container.getChildAt(2) as AppCompatTextView
}
