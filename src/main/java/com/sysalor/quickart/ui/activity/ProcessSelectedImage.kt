/*
 * Hands a selected image's URI string to processImageFile and returns its SelectedImageInfo.
 */
package com.sysalor.quickart.ui.activity

private suspend fun NativeAiVideoFragment.processSelectedImage(uri: String): SelectedImageInfo {
    return processImageFile(uri)
}
