/*
 * Stores the crop view bound at a slot index into the activity's fusion edit views, keyed by that
 * index.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.widget.NativeCropImageView

internal class PhotoStageFusionViewBound(
    private val activity: NativeTemplateCreateActivity
) : (Int, NativeCropImageView) -> Unit {
    override operator fun invoke(index: Int, view: NativeCropImageView) {
        activity.fusionEditViews.put(index, view)
    }
}
