package com.sysalor.quickart.view.exo

/** Playback events of a SimpleExoPlayerView (its videoStateListener). Written from its callers. */
interface ExoListener {
    fun onPlaybackStarted()

    fun onPlaybackPaused()

    fun onPlaybackEnded()
}
