/*
 * Handles pinch-to-zoom for two kinds of crop views, chosen by a mode fixed at construction. In
 * mode 0 the gesture factor is turned into a clamped absolute scale on a NativeCropImageView's
 * image matrix, and the view is redrawn. Any other mode passes the raw factor and two of the
 * view's own values straight to a GestureCropImageView.
 */
package com.sysalor.quickart.ui.widget

import android.view.ScaleGestureDetector
import android.view.View
import com.yalantis.ucrop.view.GestureCropImageView
import kotlin.math.min

class ImageScaleListener(
    private val view: View,
    private val mode: Int
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    // Mode 0 scales a NativeCropImageView; any other mode forwards to uCrop's GestureCropImageView.
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return when (mode) {
            0 -> {
                val cropImageView = view as NativeCropImageView
                val bitmap = cropImageView.bitmap ?: return false
                // Only X scale is read, since postScale below always applies the same factor to
                // both axes.
                val matrixValues = FloatArray(9)
                cropImageView.imageMatrix.getValues(matrixValues)
                val currentScale = matrixValues[android.graphics.Matrix.MSCALE_X]
                val minScale = cropImageView.calculateMinScale(bitmap)
                val maxScale = cropImageView.calculateMaxScale(bitmap)
                // The zoom cap is the smaller of the view's max scale and eight times its min
                // scale. Example: min 0.5, max 10 gives a cap of 4, so current 1 times factor 5
                // ends at 4.
                val upperScale = minScale * 8f
                val targetScale = 
                    (currentScale * detector.scaleFactor).coerceIn(
                        minScale,
                        min(maxScale, upperScale)
                    )
                // postScale multiplies the existing matrix, so it needs the ratio (4 / 1 = 4 in
                // the example). A zero current scale falls back to 1 to avoid dividing by zero.
                val relativeScale = 
                    if (currentScale == 0f) 1f else targetScale / currentScale
                cropImageView.imageMatrix.postScale(
                    relativeScale,
                    relativeScale,
                    detector.focusX,
                    detector.focusY
                )
                // Scaling about the focus point also moves the image, so translation is clamped
                // again afterwards.
                cropImageView.clampMatrixTranslation()
                cropImageView.invalidate()
                true
            }

            else -> {
                val scaleFactor = detector.scaleFactor
                val gestureCropImageView = view as GestureCropImageView
                // The factor is passed through here with no clamping in this listener.
                gestureCropImageView.h(
                    scaleFactor,
                    gestureCropImageView.E,
                    gestureCropImageView.F
                )
                true
            }
        }
    }
}
