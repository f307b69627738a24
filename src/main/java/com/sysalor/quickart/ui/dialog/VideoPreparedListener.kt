/*
 * Runs once the VideoView's media is prepared. It turns on looping, then starts playback through
 * the VideoView rather than through mp. Any non-zero kind leaves the player's volume as it was.
 */
package com.sysalor.quickart.ui.dialog

import android.media.MediaPlayer
import android.widget.VideoView

/** 视频准备好后循环播放；kind 为 0 时静音。 */
internal class VideoPreparedListener(val videoView: VideoView, val kind: Int) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        when (kind) {
            0 -> {
                mp.isLooping = true
                // Left and right channel volumes range from 0 to 1, so zero on both mutes the
                // sound while the video keeps playing.
                mp.setVolume(0f, 0f)
                videoView.start()
            }
            else -> {
                mp.isLooping = true
                videoView.start()
            }
        }
    }
}
