/*
 * Takes the overlay and gesture image view from a UCropView and turns off gesture rotation when
 * created.
 */
package com.sysalor.quickart.ui.activity.crop

import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.UCropView

class CropViewRefs(uCropView: UCropView) {
    val overlayView: OverlayView = uCropView.overlayView
    val cropImageView: GestureCropImageView = uCropView.cropImageView.apply { setRotateEnabled(false) }
}
