package com.sysalor.quickart.ui.activity.gallery

import com.sysalor.quickart.ui.activity.avatar.FaceSplitter

/**
 * Returns the paths FaceSplitter.splitFaces produces, unchanged.
 */
internal suspend fun splitVideoFaces(activity: NativeSelectPictureActivity, path: String): List<String> =
    FaceSplitter().splitFaces(activity, path)
