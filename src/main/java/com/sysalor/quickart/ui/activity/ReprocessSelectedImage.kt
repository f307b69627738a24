/*
 * Processes the chosen source image off the main thread, then updates the selected image only if
 * nothing newer has superseded the request.
 */
package com.sysalor.quickart.ui.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reprocess selected image if still pending.
 *
 * 仍处于等待状态时重新处理已选参考图。
 */
internal suspend fun NativeAiVideoFragment.reprocessSelectedImage(token: Int, sourcePath: String) {
    // A null result from processImageFile leaves all state untouched.
    val processed =
        withContext(Dispatchers.IO) { processImageFile(sourcePath) } ?: return
    // The token or the original path changes when a newer request starts, so a stale result is
    // dropped here.
    if (token != reprocessImageToken || sourcePath != selectedOriginalImagePath) return
    manualCropPreviewPath = ""
    selectedImagePath = processed.path
    selectedImageWidth = processed.width
    selectedImageHeight = processed.height
    renderSelectedImage(processed)
    updateUploadVisibility()
    updateGenerateButtonState()
}
