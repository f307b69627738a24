/*
 * Holds a video page's player view and play button, plus mutable per-item playback state.
 */
package com.sysalor.quickart.ui.activity.studio

import android.widget.FrameLayout
import android.widget.ImageView

import com.sysalor.quickart.view.exo.SimpleExoPlayerView

/** 视频 item 绑定引用 */
internal class VideoPageViewHolder(
    page: FrameLayout,
    wrapper: FrameLayout,
    val player: SimpleExoPlayerView,
    val playButton: ImageView,
) : PageViewHolder(page, wrapper) {
    var playing: Boolean = false
    /**
     * RecyclerView reuses holders, so these fields keep their values from the previous binding
     * unless reset.
     */
    var hideRunnable: Runnable? = null
}
