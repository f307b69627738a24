/*
 * Gets image details for a path; a null result passes through unchanged.
 */
package com.sysalor.quickart.ui.activity

internal fun NativeAiVideoFragment.loadImageInfo(path: String): ImageInfo? {
    return processImageFile(path)
}
