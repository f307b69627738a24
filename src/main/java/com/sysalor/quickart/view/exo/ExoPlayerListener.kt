/*
 * Translates Media3 player callbacks into state on SimpleExoPlayerView. It switches between the
 * cover image and the texture view, forwards play, pause and end events to videoStateListener,
 * restarts looping videos and retries failed URLs. It starts background caching once loading stops
 * or playback moves on automatically to the next item. It also records video size and whether
 * audio tracks exist, then notifies the view's listeners. Several callbacks return early once the
 * view is released.
 */
package com.sysalor.quickart.view.exo

import android.view.View
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerListener(
    val playerView: SimpleExoPlayerView,
    val exoPlayer: ExoPlayer // 需要引用实际的ExoPlayer实例
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Shows the video surface once frames can render. onPlay fires here only when playback
            // is requested, and onIsPlayingChanged can fire it again.
            Player.STATE_READY -> {
                playerView.coverImage?.visibility = View.GONE
                playerView.textureView?.visibility = View.VISIBLE
                if (playerView.player?.playWhenReady == true) {
                    playerView.videoStateListener?.onPlay()
                }
            }

            Player.STATE_ENDED -> {
                // Looping restarts from position 0 and skips onEnded, leaving the texture view
                // visible.
                if (playerView.isLoop) {
                    exoPlayer.seekTo(0)
                    exoPlayer.play()
                } else {
                    // With suppressCoverToggle set, the texture view stays shown instead of the
                    // cover.
                    if (!playerView.suppressCoverToggle) {
                        playerView.coverImage?.visibility = View.VISIBLE
                        playerView.textureView?.visibility = View.GONE
                    }
                    playerView.videoStateListener?.onEnded()
                }
            }

            Player.STATE_BUFFERING -> {
                if (!playerView.suppressCoverToggle) {
                    playerView.coverImage?.visibility = View.VISIBLE
                    playerView.textureView?.visibility = View.GONE
                }
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // 检查当前播放器是否有效（未被释放）
        if (playerView.released) {
            return
        }

        // 统一根据 isPlaying 的布尔值来触发不同的回调
        if (isPlaying) {
            // 只要正在播放（无论是从 BUFFERING 到 READY，还是从 PAUSED 到 READY），都调用 onPlay()
            playerView.videoStateListener?.onPlay()
        } else {
            // 只要不再播放（无论是暂停、播放结束还是因 Ready=false 而停止），都调用 onPause()
            playerView.videoStateListener?.onPause()
        }
    }

    /**
     * Every error, whatever its message, shows the cover and then retries playback.
     */
    override fun onPlayerError(error: PlaybackException) {
        when {
            error.message?.contains("404") == true -> {
            }

            error.message?.contains("Response code") == true -> {
            }

            error.message?.contains("Source error") == true -> {
            }

            else -> {
            }
        }

        // 显示占位图
        playerView.coverImage?.visibility = View.VISIBLE
        playerView.textureView?.visibility = View.GONE

        // 重试播放
        playerView.currentUrl?.let { url ->
            if (url.isNotEmpty()) {
                // Retries with the same URL, autoplay and loop settings, and only when currentUrl
                // is non-empty.
                SimpleExoPlayerView.handleVideoSetupError(
                    playerView,
                    url,
                    playerView.autoPlay,
                    playerView.isLoop,
                )
            }
        }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        if (!isLoading) {
            // 当视频不再加载时，启动后台缓存
            SimpleExoPlayerView.startBackgroundCaching(playerView)
        }
    }

    override fun onRenderedFirstFrame() {
        if (playerView.released) {
            return
        }
        playerView.renderedFirstFrameListener?.invoke()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        playerView.videoWidth = videoSize.width
        playerView.videoHeight = videoSize.height
        // Stores the new dimensions first so applyVideoScale works from them.
        playerView.applyVideoScale()
    }

    override fun onTracksChanged(tracks: Tracks) {
        if (playerView.released) {
            return
        }
        // True if any track group is audio, whether or not it is selected.
        val hasAudio = tracks.groups.any { it.type == C.TRACK_TYPE_AUDIO }
        playerView.audioTrackState = hasAudio
        playerView.audioTrackListener?.invoke(hasAudio)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            // 一个视频播放结束，另一个视频准备开始播放
            // 在这里启动后台缓存
            SimpleExoPlayerView.startBackgroundCaching(playerView)
        }
    }
}
