/*
 * Processes the source image on the IO dispatcher, then stores the result as the fragment's
 * selection and refreshes the preview, the upload visibility and the generate button, in that
 * order.
 */
package com.sysalor.quickart.ui.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ReprocessSelectedImageJob(
    private val token: Int,
    private val fragment: NativeAiVideoFragment,
    private val sourcePath: String
) {
    suspend operator fun invoke() {
        // A null result ends the job without touching the fragment.
        val processed = withContext(Dispatchers.IO) {
            fragment.processImageFile(sourcePath)
        } ?: return
        // Drop the result if a newer reprocess started or another image was selected meanwhile
        if (token != fragment.reprocessImageToken || sourcePath != fragment.selectedOriginalImagePath) return
        // Path and size are stored before rendering, so renderSelectedImage and the later updates
        // see the new values.
        fragment.selectedImagePath = processed.path
        fragment.selectedImageWidth = processed.width
        fragment.selectedImageHeight = processed.height
        fragment.renderSelectedImage(processed)
        fragment.updateUploadVisibility()
        fragment.updateGenerateButtonState()
    }
}
