/*
 * Forwards ExoPlayer events to MusicPlayer: the end of the media rewinds to the range start, each
 * play or pause change updates playingFlow and starts or stops periodicRunnable, and an error
 * clears the playing flag.
 */
package com.sysalor.quickart.ui.activity.musicmv.audio

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

internal class PlaybackStateListener(
    private val player: MusicPlayer,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            MusicPlayer.rewindToStart(player)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        player.playingFlow.value = isPlaying
        player.handler.run {
            // Removing first keeps at most one pending copy on the handler. On pause, the current
            // position is published so observers see where playback stopped.
            removeCallbacks(player.periodicRunnable)
            if (isPlaying) {
                post(player.periodicRunnable)
            } else {
                player.positionFlow.value = player.player.currentPosition
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        error.errorCodeName
        player.playingFlow.value = false
    }
}
