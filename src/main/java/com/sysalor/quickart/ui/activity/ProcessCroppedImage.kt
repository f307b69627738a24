/*
 * Hands a cropped image's URI string to processCroppedImageFile and returns its SelectedImageInfo.
 */
package com.sysalor.quickart.ui.activity

private suspend fun NativeAiVideoFragment.processCroppedImage(resultUri: String): SelectedImageInfo {
    return processCroppedImageFile(resultUri)
}
