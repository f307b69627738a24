/*
 * Uploads one element image, then records the result against its local path and redraws the photo
 * stage, unless the path was deselected meanwhile, in which case orphaned uploads are cleared
 * instead.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.R

internal suspend fun elementUploadTask(activity: NativeTemplateCreateActivity, uploadPath: String) {
    val uploadUrl = activity.uploadLocalImage(uploadPath)
    val stillSelected = activity.imagePaths.values.contains(uploadPath)
    // The image was removed while it was uploading
    if (!stillSelected) {
        activity.removeOrphanedUploads()
        activity.refreshPhotoStage()
        return
    }
    if (!uploadUrl.isBlank()) {
        activity.imageUploadPathMap.put(uploadPath, uploadUrl)
        activity.uploadedImageUrlCache.put(uploadPath, uploadUrl)
    } else {
        // A blank URL counts as failure: only the path map gets the "fail" marker, and the URL
        // cache gets no entry.
        activity.imageUploadPathMap.put(uploadPath, "fail")
        android.widget.Toast.makeText(
            activity,
            R.string.anal_template_create_picture_material_upload_failed,
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
    activity.refreshPhotoStage()
}
