package com.sysalor.quickart.ui.activity.gallery

import com.sysalor.quickart.ui.activity.avatar.AvatarFaceDetectors

/**
 * Returns the paths AvatarFaceDetectors.splitFaces produces, unchanged.
 */
internal suspend fun splitVideoFaces(activity: NativeSelectPictureActivity, path: String): List<String> =
    AvatarFaceDetectors.splitFaces(activity, path)
