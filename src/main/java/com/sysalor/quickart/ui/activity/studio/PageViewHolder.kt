/*
 * Base holder for preview pages: page becomes the RecyclerView item view, and wrapper is a second
 * layout kept alongside it.
 */
package com.sysalor.quickart.ui.activity.studio

import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

internal abstract class PageViewHolder(
    val page: FrameLayout,
    val wrapper: FrameLayout,
) : RecyclerView.ViewHolder(page)
