/*
 * Ties SimpleExoPlayerView's Surface to the TextureView's SurfaceTexture. A new texture triggers
 * updateSurface, a resize reapplies video scaling, and destruction detaches and releases the
 * Surface.
 */
package com.sysalor.quickart.view.exo

import android.graphics.SurfaceTexture
import android.view.TextureView

class TextureListener(private val playerView: SimpleExoPlayerView) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        playerView.updateSurface()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        playerView.applyVideoScale()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        playerView.player?.setVideoSurface(null)
        playerView.surface?.release()
        playerView.surface = null
        playerView.surfaceTexture = null
        // Returning true lets TextureView release the SurfaceTexture itself, so only the reference
        // is cleared here.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
