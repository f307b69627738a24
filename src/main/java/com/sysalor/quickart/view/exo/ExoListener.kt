package com.sysalor.quickart.view.exo

/** Playback events of a SimpleExoPlayerView (its videoStateListener), sent by ExoPlayerListener. */
interface ExoListener {
    fun onPlay()

    fun onPause()

    fun onEnded()
}
