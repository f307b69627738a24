/*
 * Removes the fusion edit view at a slot index, but only when the stored view is this same
 * instance, so a newer view bound there survives.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.widget.NativeCropImageView

internal class PhotoStageFusionViewUnbound(
    private val activity: NativeTemplateCreateActivity
) : (Int, NativeCropImageView) -> Unit {
    override operator fun invoke(index: Int, view: NativeCropImageView) {
        if (activity.fusionEditViews.get(index) === view) {
            activity.fusionEditViews.remove(index)
        }
    }
}
