/*
 * Fits the video into the TextureView with a scale matrix about the view centre, doing nothing
 * while the view has no size.
 */
package com.sysalor.quickart.view.exo

import android.graphics.Matrix
import android.view.TextureView
import kotlin.math.max
import kotlin.math.min

class ScaleTask(
    private val textureView: TextureView,
    private val scaleMode: SimpleExoPlayerView.VideoScaleMode,
    private val videoWidth: Int,
    private val videoHeight: Int
) : Runnable {
    override fun run() {
        val viewWidth = textureView.width.toFloat()
        val viewHeight = textureView.height.toFloat()

        if (viewWidth <= 0 || viewHeight <= 0) return

        val scale = if (scaleMode == SimpleExoPlayerView.VideoScaleMode.CENTER_CROP) {
            // 视频铺满，裁剪缩放比例
            max(viewWidth / videoWidth, viewHeight / videoHeight)
        } else {
            // 视频包含，适应缩放比例
            min(viewWidth / videoWidth, viewHeight / videoHeight)
        }

        // TextureView stretches the frame to the view, so dividing by the view size undoes that
        // stretch. For example, 1920x1080 video in a 1080x1080 view with CENTER_CROP gives scale
        // 1, scaleX 1.78 and scaleY 1.
        val scaleX = videoWidth * scale / viewWidth
        val scaleY = videoHeight * scale / viewHeight

        val matrix = Matrix()
        matrix.setScale(scaleX, scaleY, viewWidth / 2, viewHeight / 2)

        textureView.setTransform(matrix)
        textureView.invalidate()
    }
}
