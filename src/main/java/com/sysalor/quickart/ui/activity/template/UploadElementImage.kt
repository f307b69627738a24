/*
 * Uploads one element image and records the resulting URL against its local path.
 */
package com.sysalor.quickart.ui.activity.template

import android.widget.Toast
import com.sysalor.quickart.R

internal suspend fun uploadElementImage(activity: NativeTemplateCreateActivity, uploadPath: String) {
    val uploadedUrl = activity.uploadLocalImage(uploadPath)
    // If the slot was cleared or replaced during the upload, the result is discarded and leftover
    // uploads are removed.
    if (uploadPath !in activity.imagePaths.values) {
        activity.removeOrphanedUploads()
        activity.refreshPhotoStage()
        return
    }
    // A blank URL counts as a failure.
    if (uploadedUrl.isNotBlank()) {
        activity.imageUploadPathMap[uploadPath] = uploadedUrl
        activity.uploadedImageUrlCache[uploadPath] = uploadedUrl
    } else {
        // Marker for a failed upload
        activity.imageUploadPathMap[uploadPath] = "fail"
        Toast.makeText(activity, R.string.tip_upload_img_failed, Toast.LENGTH_SHORT).show()
    }
    activity.refreshPhotoStage()
}
