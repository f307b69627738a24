package com.sysalor.quickart.ui.activity.gallery

import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.databinding.NativeGalleryHeaderBinding

/**
 * Header ViewHolder; just a binding wrapper. Per-screen header content is bound by
 * the `onHeaderBind` callback on [MediaAdapter].
 */
class HeaderViewHolder(val binding: NativeGalleryHeaderBinding) :
    RecyclerView.ViewHolder(binding.root)
