/*
 * Opens the ratio crop screen for a filled slot, working from the slot's original image rather
 * than its current, possibly cropped, path.
 */
package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.crop.NativeCropActivity

internal class StageCropLambda(
    private val activity: NativeTemplateCreateActivity,
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val cropPath = activity.imagePaths[index] ?: return
        if (cropPath.isBlank()) return
        // When no original path is recorded, or it is blank, ifBlank falls back to the slot's
        // current path.
        val sourcePath = activity.slotOriginalPaths[index].orEmpty().ifBlank { activity.imagePaths[index].orEmpty() }
        // If the file isn't ready locally, a toast reports it and no crop is launched.
        if (!isLocalFileReady(sourcePath)) {
            Toast.makeText(activity, R.string.template_create_image_not_downloaded, Toast.LENGTH_SHORT).show()
            return
        }
        activity.currentPickIndex = index
        val aspectRatio = getOrientedImageSize(sourcePath)
        val cropKey = activity.getTemplateCreateKey(index)
        activity.cropLauncher.launch(
            NativeCropActivity.createRatioCropIntent(activity, sourcePath, aspectRatio, cropKey),
        )
    }
}
