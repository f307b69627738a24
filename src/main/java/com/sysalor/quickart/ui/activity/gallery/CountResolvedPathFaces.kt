package com.sysalor.quickart.ui.activity.gallery

/** Counts faces in an already-resolved image path. */
internal suspend fun NativeSelectPictureActivity.countResolvedPathFaces(resolvedPath: String): Int =
    faceCount(resolvedPath)
