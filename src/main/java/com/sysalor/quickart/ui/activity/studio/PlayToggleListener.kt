/*
 * Handles a tap on a video page: it restarts the clip from zero if a restart is pending, otherwise
 * toggles play and pause, then replays the chip fade.
 */
package com.sysalor.quickart.ui.activity.studio

import android.view.View

internal class PlayToggleListener(
    private val holder: VideoMediaHolder,
    private val chipFade: Runnable,
    private val animate: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when {
            // A pending restart is checked before the playing flag, so a tap plays from the start
            // even if the flag is stale.
            holder.restartPending -> {
                holder.restartPending = false
                holder.player.seekTo(0)
                holder.player.play()
            }
            holder.playing -> holder.player.pause()
            else -> holder.player.play()
        }
        StudioPreviewAdapter.startChipAnimation(holder, chipFade, animate)
    }
}
