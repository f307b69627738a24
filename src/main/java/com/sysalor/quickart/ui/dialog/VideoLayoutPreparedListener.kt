/*
 * Once the player is prepared, loops it, sizes the ProcessDialog's videoView inside its
 * FrameLayout parent from the video's width and height, then starts the given VideoView.
 */
package com.sysalor.quickart.ui.dialog

import android.media.MediaPlayer
import android.widget.FrameLayout
import android.widget.VideoView
import video.VideoSizeRunnable

class VideoLayoutPreparedListener(private val dialog: ProcessDialog, private val videoView: VideoView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.apply {
            isLooping = true
            val videoWidth = this.videoWidth
            val videoHeight = this.videoHeight
            dialog.videoView?.also {
                val container = it.parent as? FrameLayout

                if (container != null) {
                    val runnable = VideoSizeRunnable(videoWidth, container, it, videoHeight, 1)
                    // With the container already measured, sizing runs at once; otherwise it is
                    // posted so it runs after layout gives the container a nonzero size.
                    if (container.width > 0 && container.height > 0) {
                        runnable.run()
                    } else {
                        container.post(runnable)
                    }
                }
            }
        }
        videoView.start()
    }
}
