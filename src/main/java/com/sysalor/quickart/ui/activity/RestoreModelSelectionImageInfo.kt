/*
 * Runs processImageFile on a stored reference image path on the IO dispatcher; null means
 * processing failed.
 */
package com.sysalor.quickart.ui.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun NativeAiVideoFragment.restoreModelSelectionImageInfo(
    referenceImagePath: String,
): SelectedImageInfo? = withContext(Dispatchers.IO) {
    processImageFile(referenceImagePath)
}
