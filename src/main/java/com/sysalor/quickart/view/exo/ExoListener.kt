package com.sysalor.quickart.view.exo

<<<<<<< HEAD
/** Playback events of a SimpleExoPlayerView (its videoStateListener). Written from its callers. */
interface ExoListener {
    fun onPlaybackStarted()

    fun onPlaybackPaused()

    fun onPlaybackEnded()
=======
/** Playback events of a SimpleExoPlayerView (its videoStateListener), sent by ExoPlayerListener. */
interface ExoListener {
    fun onPlay()

    fun onPause()

    fun onEnded()
>>>>>>> main
}
