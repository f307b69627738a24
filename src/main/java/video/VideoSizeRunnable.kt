package video

import android.view.View
import android.widget.FrameLayout

/**
 * Sizes a video view inside its container from the video's own size. Kind 1 fits the whole video
 * in the container (letterbox), centred; any other kind fills the container (centre crop).
 */
class VideoSizeRunnable(
    private val videoWidth: Int,
    private val container: FrameLayout,
    private val videoView: View,
    private val videoHeight: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (videoWidth <= 0 || videoHeight <= 0 || container.width <= 0 || container.height <= 0) return
        val scaleX = container.width.toFloat() / videoWidth
        val scaleY = container.height.toFloat() / videoHeight
        val scale = if (kind == 1) minOf(scaleX, scaleY) else maxOf(scaleX, scaleY)
        val lp = (videoView.layoutParams as? FrameLayout.LayoutParams)
            ?: FrameLayout.LayoutParams(0, 0)
        lp.width = (videoWidth * scale).toInt()
        lp.height = (videoHeight * scale).toInt()
        lp.gravity = android.view.Gravity.CENTER
        videoView.layoutParams = lp
    }
}
