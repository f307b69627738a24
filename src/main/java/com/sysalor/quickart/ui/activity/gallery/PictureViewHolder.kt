/*
 * Holds one album-list row; its item view is binding.a, which must be a LinearLayout or the cast
 * throws.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class PictureViewHolder(
    val adapter: AlbumListAdapter,
    val binding: androidx.work.impl.model.l_2,
) : RecyclerView.ViewHolder(binding.a as LinearLayout)
