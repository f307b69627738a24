/*
 * Holds a video page's player and control views, plus per-page flags that the play, seek and chip
 * listeners read and write.
 */
package com.sysalor.quickart.ui.activity.studio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.sysalor.quickart.view.exo.SimpleExoPlayerView

internal class VideoMediaHolder(
    page: FrameLayout,
    wrapper: FrameLayout,
    @JvmField val player: SimpleExoPlayerView,
    @JvmField val overlayPlayBtn: ImageView,
    @JvmField val seekBar: SeekBar,
    @JvmField val tvTime: TextView,
    @JvmField val soundBtn: ImageView,
    @JvmField val chip: LinearLayout,
    @JvmField val chipModelText: TextView,
) : MediaPageHolder(page, wrapper) {
    @JvmField
    var chipFadeIn: Runnable? = null

    @JvmField
    var chipFadeOut: Runnable? = null

    /**
     * The play state that a finished manual seek restores.
     */
    @JvmField
    var playing = false

    @JvmField
    var muted = false

    @JvmField
    var hasAudio = false

    /**
     * When true, the next tap plays from zero instead of toggling; a tap or manual seek clears it.
     */
    @JvmField
    var restartPending = false

    /**
     * True from the start to the end of a seek bar touch.
     */
    @JvmField
    var seeking = false

    @JvmField
    var finished = false
}
