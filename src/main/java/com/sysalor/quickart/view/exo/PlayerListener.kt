/*
 * Maps ExoPlayer callbacks onto SimpleExoPlayerView. It swaps visibility between the cover view
 * and the texture view, and forwards playing, paused and completed events to the view's
 * videoStateListener. It also stores reported video sizes before asking the view to rescale.
 * Looping is done here by seeking back to 0 and playing again when playback ends.
 * suppressCoverToggle keeps the cover hidden on ending and buffering, but an error always brings
 * it back.
 */
package com.sysalor.quickart.view.exo

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

class PlayerListener(
    private val playerView: SimpleExoPlayerView,
    private val player: ExoPlayer
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                playerView.coverView?.visibility = View.GONE
                playerView.textureView?.visibility = View.VISIBLE
                // READY reports onPlaying even while paused, and onIsPlayingChanged may report it
                // again, so listeners can see repeats.
                playerView.videoStateListener?.onPlaying()
            }

            Player.STATE_ENDED -> {
                if (playerView.looping) {
                    player.seekTo(0)
                    player.play()
                } else {
                    if (!playerView.suppressCoverToggle) {
                        playerView.coverView?.visibility = View.VISIBLE
                        playerView.textureView?.visibility = View.GONE
                    }
                    playerView.videoStateListener?.onCompleted()
                }
            }

            Player.STATE_BUFFERING -> {
                if (!playerView.suppressCoverToggle) {
                    playerView.coverView?.visibility = View.VISIBLE
                    playerView.textureView?.visibility = View.GONE
                }
            }

            Player.STATE_IDLE -> { }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Once the view is released, play and pause changes are no longer forwarded.
        if (playerView.released) return
        if (isPlaying) {
            playerView.videoStateListener?.onPlaying()
        } else {
            playerView.videoStateListener?.onPaused()
        }
    }

    override fun onPlayerError(error: PlaybackException) {

        when {
            error.message?.contains("404") == true -> {}
            error.message?.contains("Response code") == true -> {}
            error.message?.contains("Source error") == true -> {}
            else -> {}
        }
        playerView.coverView?.visibility = View.VISIBLE
        playerView.textureView?.visibility = View.GONE

        // A retry through handleVideoSetupError happens only for a non-empty URL, reusing the
        // view's current autoPlay and looping settings.
        playerView.videoUrl?.let { url ->
            if (url.isNotEmpty()) {
                playerView.handleVideoSetupError(url, playerView.autoPlay, playerView.looping)
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        playerView.videoWidth = videoSize.width
        playerView.videoHeight = videoSize.height
        playerView.applyVideoScale()
    }
}
