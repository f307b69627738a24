package com.sysalor.quickart.ui.activity.gallery

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves a photo taken with the camera to the gallery, then continues with its path. */
suspend fun NativeSelectPictureActivity.onPictureTaken(path: String, file: File) {
    // Saving runs off the main thread and completes before either handler sees the path.
    withContext(Dispatchers.IO) { saveCameraImageToGallery(file) }
    if (functionType.isVideoSwapFace()) {
        handleSelectVideoSwapFaceAction(path)
    } else {
        handleSelectAction(path)
    }
}
