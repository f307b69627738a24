/*
 * Routes a view's layout changes. Mode 0 passes every change, with the player view, to
 * MusicMvCreateActivity.onBackgroundLayoutChange; any other mode rescales the player's video.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.view.View
import com.sysalor.quickart.view.exo.SimpleExoPlayerView

/**
 * 将 View 局部 OnLayoutChangeListener 分派到正确的处理逻辑
 */
class PlayerLayoutChangeListener(val playerView: SimpleExoPlayerView, val mode: Int): View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (mode) {
            0 -> MusicMvCreateActivity.onBackgroundLayoutChange(playerView, v,left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            // 仅在尺寸变化时通知播放器视图
            else -> if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // Example: going from 1080x600 to 1080x720 rescales, but a move that keeps the
                // same size does not.
                playerView.applyVideoScale()
            }
        }
    }
}
