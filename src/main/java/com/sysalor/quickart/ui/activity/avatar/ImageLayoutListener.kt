package com.sysalor.quickart.ui.activity.avatar

import android.view.View
import android.widget.ImageView
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity

/**
 * Layout-change listener shared by two call sites, selected by [kind]:
 * 0 re-fits the drawable of the [AvatarFacePickerDialog] image view;
 * any other value forwards the event to [NativeVipActivity.logFlickerLayoutChange].
 */
class ImageLayoutListener(
    val target: Any,
    val kind: Int,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when (kind) {
            0 -> {
                // Kind 0 must be attached to an ImageView; any other view throws ClassCastException here.
                val iv = v as ImageView
                val drawable = iv.drawable
                // An ImageView can lay out before its image is set, so a null drawable is skipped
                // rather than fitted.
                if (drawable != null) {
                    AvatarFacePickerDialog.applyCenterCropMatrix(iv, drawable)
                }
            }

            else -> {
                // Every non-zero kind lands here and expects target to be a String.
                NativeVipActivity.logFlickerLayoutChange(
                    target as String,
                    v,
                    left,
                    top,
                    right,
                    bottom,
                    oldLeft,
                    oldTop,
                    oldRight,
                    oldBottom,
                )
            }
        }
    }
}
