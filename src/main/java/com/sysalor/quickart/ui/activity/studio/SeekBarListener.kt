/*
 * Drives video seeking from the seek bar. It updates the time label during drags and flags the
 * holder as seeking while touched. On release it seeks the player and restores play or pause.
 */
package com.sysalor.quickart.ui.activity.studio

import android.widget.SeekBar

internal class SeekBarListener(
    private val holder: VideoMediaHolder,
    private val adapter: StudioPreviewAdapter,
    private val animate: Boolean,
    private val chipFade: Runnable,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the label; progress set from code is skipped here.
        if (fromUser) {
            holder.tvTime.text = StudioPreviewAdapter.formatProgress(progress.toLong(), holder.player.durationMs)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        holder.seeking = true
        StudioPreviewAdapter.startChipAnimation(holder, chipFade, animate)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        holder.seeking = false
        // A manual seek clears any pending restart.
        holder.restartPending = false
        holder.player.seekTo(seekBar.progress.toLong())
        // Re-applies the state held in playing after the seek, so a paused clip stays paused.
        if (holder.playing) {
            holder.player.play()
        } else {
            holder.player.pause()
        }
        StudioPreviewAdapter.startChipAnimation(holder, chipFade, animate)
    }
}
