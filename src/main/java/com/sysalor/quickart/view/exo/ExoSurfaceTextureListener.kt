/*
 * Keeps the view's Surface in step with its TextureView's SurfaceTexture, and rescales the video
 * whenever the texture appears or changes size. On destruction it pauses playback, detaches and
 * releases the Surface, and clears the view's references.
 */
package com.sysalor.quickart.view.exo

import android.graphics.SurfaceTexture
import android.view.TextureView

class ExoSurfaceTextureListener(
    val playerView: SimpleExoPlayerView
) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        playerView.updateSurface()
        playerView.applyVideoScale()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // 销毁前停掉 Media3
        if (!playerView.released) {
            runCatching {
                playerView.player?.pause()
            }
            playerView.seekPending = true
        }

        // 切断 Player 与 Surface，再释放
        playerView.player?.setVideoSurface(null)
        playerView.surface?.release()
        playerView.surface = null
        playerView.surfaceTexture = null
        // Returning true tells TextureView to release the SurfaceTexture itself, so only
        // references are cleared here.
        return true
    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        playerView.applyVideoScale()
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Do nothing
    }
}
