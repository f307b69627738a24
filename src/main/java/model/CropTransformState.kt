package model

import android.graphics.RectF

/** Where the free crop stood when it was confirmed: the crop frame, the shown image's bounds, its scale and angle (view coordinates). */
class CropTransformState {
    var cropRect = RectF()
    var currentImageRect = RectF()
    var currentScale = 1f
    var currentAngle = 0f
}
