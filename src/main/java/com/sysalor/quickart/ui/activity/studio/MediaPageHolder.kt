/*
 * Sealed base for the media page holders, such as image and video; the page layout becomes the
 * RecyclerView item view.
 */
package com.sysalor.quickart.ui.activity.studio

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

internal sealed class MediaPageHolder(
    val page: FrameLayout,
    @JvmField val wrapper: FrameLayout,
) : RecyclerView.ViewHolder(page)
