/*
 * Opens the ratio crop screen for a slot's image at the activity's selected ratio, doing nothing
 * for empty or missing slots.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.crop.NativeCropActivity

internal class PhotoStageSlotCrop(
    private val activity: NativeTemplateCreateActivity
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        var imagePath = activity.imagePaths.get(index)
        // A missing entry is treated as blank, so both cases return before the current pick index
        // is changed.
        if (imagePath == null) {
            imagePath = ""
        }
        val safeImagePath = imagePath
        if (safeImagePath.isBlank()) {
            return
        }
        activity.currentPickIndex = index
        activity.cropLauncher.launch(
            NativeCropActivity.createRatioCropIntent(
                activity,
                safeImagePath,
                activity.selectedRatio
            )
        )
    }
}
